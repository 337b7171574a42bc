/*
 * Declares the channel's login and logout, whose results reach the game through the KZUserListener
 * given to setUserListener.
 */
package com.vellavik.commonsdk;

import android.app.Activity;

/**
 * Channel-specific login and logout, injected into KZCommonProxy.
 */
public interface KZUserManager {

	public void login(Activity context, String channel, Object customParams);

	public void logout(Activity context, String channel, Object customParams);

	public void setUserListener(Activity context, KZUserListener listener);
}
