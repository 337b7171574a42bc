/*
 * Starts a Google Play purchase from a game payment request by handing every request field to
 * GooglePlayPlatform.payPurchase.
 */
package com.vellavik.commonsdk.platform;

import android.app.Activity;

import com.vellavik.commonsdk.KZCharger;
import com.vellavik.commonsdk.KZPayParams;
import com.vellavik.commonsdk.utils.PlatformFactory;

/**
 * Google Play's charger: the purchase runs through GooglePlayPlatform, priced in yuan.
 */
public class KZChargerImpl implements KZCharger {

	@Override
	public void pay(Activity activity, KZPayParams params) {
		// The amount goes from fen to a yuan string: 1250 fen gives "12.5" and 5000 fen gives
		// "50"; the other fields pass through as given.
		PlatformFactory.getInstance(activity).getGooglePlayPlatform().payPurchase(
				params.getProductId(), params.getMoney().toRMBYuanString(),
				params.getProductName(), params.getProductDesc(), params.getUserId(),
				params.getChannelId(), params.getCallBackUrl(), params.getCallBackInfo(),
				params.getPayCallBack());
	}
}
