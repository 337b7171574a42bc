/*
 * Maps each host lifecycle callback onto the single GooglePlayPlatform that PlatformFactory holds,
 * so that the store's billing work follows the game activity's life.
 */
package com.vellavik.commonsdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.vellavik.commonsdk.KZActivityStub;
import com.vellavik.commonsdk.platform.googlePlay.GooglePlayPlatform;
import com.vellavik.commonsdk.utils.PlatformFactory;

/**
 * Forwards the host activity's lifecycle to the Google Play platform, which applicationInit
 * creates. The hooks the platform has no use for do nothing.
 */
public class KZActivityStubImpl implements KZActivityStub {

	/**
	 * Looks the platform up on every call; PlatformFactory builds it once, on the first activity
	 * it ever received, and later activities reuse that instance.
	 */
	private GooglePlayPlatform platform(Activity activity) {
		return PlatformFactory.getInstance(activity).getGooglePlayPlatform();
	}

	@Override
	public void applicationInit(Activity activity) {
		// Called only for its side effect, so the platform exists before onStart or onResume reach
		// it.
		platform(activity);
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
		platform(activity).onStart();
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		platform(activity).onResume();
	}

	@Override
	public void onPause(Activity activity) {
		platform(activity).onPause();
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		platform(activity).onDestroy();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The buy screen's result comes back here, and the request and result codes pass to the
		// platform unchanged.
		platform(activity).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void applicationDestroy(Activity activity) {
		// Runs the same platform teardown as onDestroy.
		platform(activity).onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
