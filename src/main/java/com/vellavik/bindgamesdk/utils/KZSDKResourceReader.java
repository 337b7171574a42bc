package com.vellavik.bindgamesdk.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the SDK code needs no R class of its own. An unknown
 * name gives 0.
 */
public class KZSDKResourceReader {

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
