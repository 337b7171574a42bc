package com.vellavik.commonsdk;

/**
 * Login and logout results of the channel, as the game hears them.
 */
public interface KZUserListener {

	public void onLoginSuccess(KZUser user, Object customParams);

	public void onLoginFailed(String result, Object customParams);

	public void onLogout(String result);
}
