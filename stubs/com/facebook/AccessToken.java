package com.facebook;

import android.content.SharedPreferences;

/**
 * Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, kept in the app's
 * preferences so that a session outlives the activity.
 */
public class AccessToken {
	private static final String KEY = "access_token";

	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		String token = preferences().getString(KEY, null);
		return token == null ? null : new AccessToken(token);
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		preferences().edit().putString(KEY, accessToken == null ? null : accessToken.token).apply();
	}

	private static SharedPreferences preferences() {
		return FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.AccessToken", 0);
	}
}
