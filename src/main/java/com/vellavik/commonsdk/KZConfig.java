/*
 * Holds the log tag that SDK classes pass to android.util.Log.
 */
package com.vellavik.commonsdk;

public class KZConfig {
	public static final String TAG = "vellavik";
}
