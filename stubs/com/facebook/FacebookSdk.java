package com.facebook;

import android.content.Context;

import com.facebook.internal.Utility;

/** Stand-in for the Facebook SDK's FacebookSdk: holds the app's context and its Facebook app id. */
public class FacebookSdk {
	private static Context applicationContext;
	private static String applicationId;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
		applicationId = Utility.getMetadataApplicationId(context);
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static String getApplicationId() {
		return applicationId;
	}
}
