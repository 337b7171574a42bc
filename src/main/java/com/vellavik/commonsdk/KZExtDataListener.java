/*
 * Declares how a channel is handed the game's extended data string.
 */
package com.vellavik.commonsdk;

import android.app.Activity;

public interface KZExtDataListener {

	public void setExtData(Activity activity, String data);
}
