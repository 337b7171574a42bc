/*
 * Lazily builds one GooglePlayPlatform and hands it to every caller. Both the factory and the
 * platform are created on first request under synchronized methods, so concurrent first calls
 * still share one instance.
 */
package com.vellavik.commonsdk.utils;

import android.app.Activity;
import android.content.Context;

import com.vellavik.commonsdk.platform.googlePlay.Constants;
import com.vellavik.commonsdk.platform.googlePlay.GooglePlayPlatform;

/**
 * Holds the process's one GooglePlayPlatform, built on the first activity that asks for it.
 */
public class PlatformFactory {

	private static PlatformFactory instance;

	/**
	 * Set from the first getInstance caller only; it is cast to Activity when the platform is
	 * built, so that first context must be an Activity.
	 */
	private Context context;
	private GooglePlayPlatform googlePlayPlatform;

	private PlatformFactory(Context context) {
		this.context = context;
	}

	/**
	 * Any context passed after the first call is ignored.
	 */
	public static synchronized PlatformFactory getInstance(Context context) {
		if (instance == null) {
			instance = new PlatformFactory(context);
		}
		return instance;
	}

	public synchronized GooglePlayPlatform getGooglePlayPlatform() {
		if (googlePlayPlatform == null) {
			// Constants.GooglePay_RequestURL is passed as the platform's second argument.
			googlePlayPlatform = new GooglePlayPlatform((Activity) context, Constants.GooglePay_RequestURL);
		}
		return googlePlayPlatform;
	}
}
