package com.vellavik.commonsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import com.vellavik.commonsdk.KZConfig;
import com.vellavik.commonsdk.KZUser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class KZUtils {

	/** Whether login results are also sent to Unity with UnitySendMessage. */
	public static boolean UnityCallBack = false;

	private static KZUser loginedUser;

	public static String getChannel(Context context) {
		return getManifestMeta(context, "KZGAME_CHANNEL_CODE");
	}

	public static String getProductCode(Context context) {
		return getManifestMeta(context, "KZGAME_PRODUCT_CODE");
	}

	public static String getChannelLabel(Context context) {
		return getManifestMeta(context, "KZGAME_CHANNEL_LABEL");
	}

	public static void setLoginedUser(KZUser user) {
		loginedUser = user;
	}

	/**
	 * Reads assets/config.xml: each child of the root element becomes a key, its text the value.
	 */
	public static Map<String, String> getConfigInfo(InputStream in) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		String key = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				key = parser.getDepth() == 2 ? parser.getName() : null;
				if (key != null) {
					config.put(key, "");
				}
			} else if (event == XmlPullParser.TEXT && key != null) {
				config.put(key, parser.getText().trim());
			} else if (event == XmlPullParser.END_TAG) {
				key = null;
			}
		}
		in.close();
		return config;
	}

	/**
	 * A meta-data value of the application in AndroidManifest.xml, or null when it is missing.
	 */
	public static String getManifestMeta(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get(name) != null) {
				return String.valueOf(meta.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(KZConfig.TAG, "getManifestMeta", e);
		}
		return null;
	}

	/**
	 * Ends the game's activity; the process is left to the system.
	 */
	public static void exitGame(Activity activity) {
		activity.finish();
	}
}
