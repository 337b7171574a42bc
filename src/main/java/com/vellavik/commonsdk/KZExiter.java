/*
 * Declares the channel's exit step, which answers through a KZExitCallback.
 */
package com.vellavik.commonsdk;

import android.app.Activity;

public interface KZExiter {

	public void exit(Activity activity, KZExitCallback callback);
}
