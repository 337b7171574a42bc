package com.vellavik.bindgamesdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtils {

	public static DisplayMetrics getScreenDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getDisplayWidth(Context context) {
		return getScreenDisplayMetrics(context).widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return getScreenDisplayMetrics(context).heightPixels;
	}

	/**
	 * The screen resolution as width*height in pixels, e.g. 1080*1920.
	 */
	public static String getScreenDisplayMetrice(Context context) {
		DisplayMetrics dm = getScreenDisplayMetrics(context);
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * The screen density in dots per inch.
	 */
	public static String getDeviceMetric(Context context) {
		return String.valueOf(getScreenDisplayMetrics(context).densityDpi);
	}

	public static String getLocalTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date());
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static String getMobileOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * The pairs as one JSON object of strings, the request's "data" field. A pair with a null
	 * value is left out.
	 */
	public static String paramsToJson(List<NameValuePair> params) {
		JSONObject json = new JSONObject();
		try {
			for (NameValuePair param : params) {
				json.put(param.getName(), param.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * True only for a JSON object, the one answer form the callers parse.
	 */
	public static boolean checkIsJsonString(String text) {
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
