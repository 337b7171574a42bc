package com.vellavik.commonsdk;

import android.util.Log;

import com.vellavik.commonsdk.platform.KZActivityStubImpl;
import com.vellavik.commonsdk.platform.KZChargerImpl;
import com.vellavik.commonsdk.platform.KZExtDataListenerImpl;
import com.vellavik.commonsdk.platform.KZUserManagerImpl;

/**
 * The channel proxy every caller shares: the Google Play channel's charger, activity stub, ext
 * data listener and user manager behind one KZCommonProxy.
 */
public class KZChannelProxy extends KZCommonProxy {

	private static KZChannelProxy instance;

	private KZChannelProxy(KZActivityStubImpl stub) {
		super(new KZChargerImpl(), stub, new KZExtDataListenerImpl());
		setKZUserManager(KZUserManagerImpl.getInstance(stub));
	}

	public static synchronized KZChannelProxy getInstance() {
		if (instance == null) {
			instance = new KZChannelProxy(new KZActivityStubImpl());
		}
		return instance;
	}

	/**
	 * Google Play has no phone binding, so the answer is always "not bound".
	 */
	public void isBoundPhone(String guid, BoundCallBack callBack) {
		Log.d(KZConfig.TAG, "isBoundPhone: this channel has no phone binding, guid=" + guid);
		callBack.onBoundResult(false);
	}

	/**
	 * Google Play has no push service: the alias and tags are only logged.
	 */
	public void setAliasAndTags(String alias, String tags) {
		Log.d(KZConfig.TAG, "setAliasAndTags: this channel has no push service, alias=" + alias + ";tags=" + tags);
	}
}
