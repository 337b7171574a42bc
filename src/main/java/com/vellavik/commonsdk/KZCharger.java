package com.vellavik.commonsdk;

import android.app.Activity;

/**
 * The channel's payment, called by KZCommonProxy.pay on the UI thread.
 */
public interface KZCharger {

	public void pay(Activity activity, KZPayParams params);
}
