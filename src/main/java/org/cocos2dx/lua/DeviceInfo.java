/*
 * Builds one pipe-separated line describing the device for the Lua side: maker and model, IMEI,
 * Wi-Fi MAC, screen size, OS name and release, three fixed "null" id slots, and the channel id
 * from ThirdSDK. The IMEI, MAC and screen-size lookups catch any exception and fall back to the
 * text "null".
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	public static String deviceInfo(Activity context) {

		String registerDevice = getDeviceString();

		String deviceLisence = getIMEI(context);
		String deviceAddress = getMacAddresss(context);

		String resolution = getResolution(context);
		String deviceOS = "Android";
		String OSVersion = getOSVersion();
		String OpenUDID = "null";
		String ADUDID = "null";
		String APPUDID = "null";
		String CHANNEL = getChannel();
        // Joins ten fields with |, e.g. "maker
        // model|imei|mac|1080x1920px|Android|9|null|null|null|channel"; a null IMEI or MAC is
        // formatted as null.
        return String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
				registerDevice, deviceLisence, deviceAddress, resolution,
				deviceOS, OSVersion, OpenUDID, ADUDID, APPUDID,CHANNEL);
	}

	private static String getDeviceString() {
		return android.os.Build.MANUFACTURER + " "
				+ android.os.Build.MODEL;
	}

	private static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	private static String getIMEI(Activity context) {
		String IMEI = "null";
		// Any exception, such as a missing phone-state permission, is swallowed and "null" is
		// kept.
		try {
			TelephonyManager m_telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = m_telephonyManager.getDeviceId();
		} catch (Exception e) {
		}
		return IMEI;
	}

	private static String getMacAddresss(Activity context) {
		String mac = "null";

		try {
			WifiManager m_WifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			mac = m_WifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}

		return mac;
	}

	private static String getResolution(Activity context) {

		String r = "null";

		try {
			int w = context.getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			int h = context.getWindow().getWindowManager().getDefaultDisplay()
					.getHeight();
			// Width and height in pixels from the default display; for example, 1080 and 1920 give
			// 1080x1920px.
			r = w + "x" + h + "px";
		} catch (Exception e) {
		}

		return r;

	}

    private static String getChannel() {
        return ThirdSDK.getChannelId();

    }

}
