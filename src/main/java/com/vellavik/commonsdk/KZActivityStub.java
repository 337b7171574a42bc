/*
 * Declares the lifecycle hooks a channel implements: application start and end, each Activity
 * callback, activity results and new intents.
 */
package com.vellavik.commonsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * The channel's side of the host activity's lifecycle, forwarded by KZCommonProxy.
 */
public interface KZActivityStub {

	public void applicationInit(Activity activity);

	public void onCreate(Activity activity);

	public void onStart(Activity activity);

	public void onStop(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onRestart(Activity activity);

	public void onDestroy(Activity activity);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public void applicationDestroy(Activity activity);

	/**
	 * Unlike the other hooks, it gets only the intent, not the activity.
	 */
	public void onNewIntent(Intent intent);
}
