/*
 * Checks three rules with plain JUnit and no Android runtime. Request pairs turn into one JSON
 * object, only a JSON object counts as an answer, and error codes map to their message text.
 */
package com.vellavik.bindgamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

/** The rules the bind requests and answers rest on. */
public class BindRulesTest {

	@Test
	public void requestPairsBecomeOneJsonObject() throws Exception {
		// Quotes, ampersands, equals signs, spaces and non-ASCII text must come back unchanged
		// after JSON parsing.
		String data = SystemUtils.paramsToJson(Arrays.<NameValuePair>asList(
				new BasicNameValuePair("account", "a\"b&c=d"), new BasicNameValuePair("password", "密码 1")));
		JSONObject json = new JSONObject(data);
		assertEquals("a\"b&c=d", json.getString("account"));
		assertEquals("密码 1", json.getString("password"));
	}

	@Test
	public void onlyAJsonObjectIsAnAnswer() {
		assertTrue(SystemUtils.checkIsJsonString("{\"error\":\"0\"}"));
		// A JSON array, an HTML error page and an empty reply are all rejected.
		assertFalse(SystemUtils.checkIsJsonString("[{\"error\":\"0\"}]"));
		assertFalse(SystemUtils.checkIsJsonString("<html>502 Bad Gateway</html>"));
		assertFalse(SystemUtils.checkIsJsonString(""));
	}

	@Test
	public void everyErrorCodeHasItsMessage() {
		assertEquals("账号或密码错误", ErrorTip.getErroStringById("200402"));
		assertEquals("该账号已绑定其他角色", ErrorTip.getErroStringById("200501"));
		assertEquals("该角色未绑定账号", ErrorTip.getErroStringById("200502"));
		// An unknown code falls back to a generic message with the code in parentheses.
		assertEquals("未知错误(999)", ErrorTip.getErroStringById("999"));
	}
}
