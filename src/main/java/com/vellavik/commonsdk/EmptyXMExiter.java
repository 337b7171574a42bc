package com.vellavik.commonsdk;

import android.app.Activity;

/**
 * For channels without an exit screen: the game shows its own.
 */
public class EmptyXMExiter implements KZExiter {

	@Override
	public void exit(Activity activity, KZExitCallback callback) {
		callback.onNo3rdExiterProvide();
	}
}
