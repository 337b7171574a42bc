/*
 * Singleton user manager that sends login and logout to the Google Play platform and keeps the
 * game's user listener. setUserListener fetches the platform and hands the listener to it. login
 * and logout fetch the platform themselves if it is still unset. The onTest methods report a fixed
 * user or a failure straight to the stored listener, so setUserListener must run before them.
 */
package com.vellavik.commonsdk.platform;

import android.app.Activity;
import android.util.Log;

import com.vellavik.commonsdk.KZConfig;
import com.vellavik.commonsdk.KZUser;
import com.vellavik.commonsdk.KZUserListener;
import com.vellavik.commonsdk.KZUserManager;
import com.vellavik.commonsdk.Var;
import com.vellavik.commonsdk.platform.googlePlay.GooglePlayPlatform;
import com.vellavik.commonsdk.utils.KZUtils;
import com.vellavik.commonsdk.utils.PlatformFactory;

public class KZUserManagerImpl implements KZUserManager {

	private static KZUserManagerImpl instance;

	private GooglePlayPlatform googlePlayPlatform;
	private KZUserListener listener;
	private Object customParams;
	private KZActivityStubImpl stub;

	private KZUserManagerImpl(KZActivityStubImpl stub) {
		this.stub = stub;
	}

	/**
	 * Creates the instance with double-checked locking on KZUserManager.class. Only the first
	 * call's stub is kept; later arguments are ignored.
	 */
	public static KZUserManagerImpl getInstance(KZActivityStubImpl stub) {
		if (instance == null) {
			synchronized (KZUserManager.class) {
				if (instance == null) {
					instance = new KZUserManagerImpl(stub);
				}
			}
		}
		return instance;
	}

	@Override
	public void login(Activity context, String channel,
			Object customParams) {
		if (googlePlayPlatform != null) {
			Log.d(KZConfig.TAG, "LOGIN");
			Log.d(KZConfig.TAG, "LOGIN----" + googlePlayPlatform.toString());
			// customParams is converted with toString, so a null value throws here and in the
			// branch below.
			googlePlayPlatform.login(customParams.toString());
		} else {
			googlePlayPlatform = PlatformFactory.getInstance(context)
					.getGooglePlayPlatform();
			googlePlayPlatform.login(customParams.toString());
		}
	}

	@Override
	public void logout(Activity context, String channel,
			Object customParams) {
		if (googlePlayPlatform != null) {
			Log.d(KZConfig.TAG, "logout");
			googlePlayPlatform.logout();
		} else {
			googlePlayPlatform = PlatformFactory.getInstance(context)
					.getGooglePlayPlatform();
			googlePlayPlatform.logout();
		}
	}

	@Override
	public void setUserListener(Activity context, KZUserListener listener) {
		// Keep the listener for the login success and failure callbacks.
		this.listener = listener;
		Log.d(KZConfig.TAG, "context===" + context);
		googlePlayPlatform = PlatformFactory.getInstance(context)
				.getGooglePlayPlatform();
		Log.d(KZConfig.TAG, "googlePlayPlatform===" + googlePlayPlatform);
		googlePlayPlatform.setKZUserListener(listener);
	}

	public void onTestLoginSuccess(Activity context) {
		// Builds a test user with a fixed token and channel user id, stores it in Var.user and
		// KZUtils, then notifies the listener with the customParams field.
		KZUser user = new KZUser(KZUtils.getChannel(context), "token_test",
				KZUtils.getProductCode(context));
		user.setChannelUserId("channel_123456");
		user.setChannelLabel(KZUtils.getChannelLabel(context));
		Var.user = user;
		KZUtils.setLoginedUser(user);
		Log.d("examplesdk", "testsdk onlogin success");
		listener.onLoginSuccess(user, customParams);
	}

	public void onTestLoginFail(Activity context) {
		listener.onLoginFailed("fail", customParams);
	}

}
