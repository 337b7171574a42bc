package com.vellavik.bindgamesdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages for the bind API's error codes. The codes KZBindGameDialog turns into screens (0,
 * 200410, 200500, 200504) never come here.
 */
public class ErrorTip {
	private static final Map<String, String> TIPS = new HashMap<String, String>();
	static {
		TIPS.put("200402", "账号或密码错误");
		TIPS.put("200501", "该账号已绑定其他角色");
		TIPS.put("200502", "该角色未绑定账号");
	}

	public static String getErroStringById(String id) {
		String tip = TIPS.get(id);
		if (tip == null) {
			tip = "未知错误(" + id + ")";
		}
		return tip;
	}
}
