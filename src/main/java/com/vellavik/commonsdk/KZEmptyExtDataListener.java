package com.vellavik.commonsdk;

import android.app.Activity;

/**
 * For channels that take no extended data.
 */
public class KZEmptyExtDataListener implements KZExtDataListener {

	@Override
	public void setExtData(Activity activity, String data) {
	}
}
