/*
 * Carries one purchase request from the game to KZCharger.pay, and KZChargerImpl reads every
 * getter to start a Google Play purchase. Only the constructor sets the fields and there are no
 * setters, so a request stays as built.
 */
package com.vellavik.commonsdk;

/**
 * One payment as the game asked for it. The count is not kept: a Google Play purchase buys one item.
 */
public class KZPayParams {
	/**
	 * Kept in fen; KZChargerImpl turns it into a yuan string before it reaches the platform.
	 */
	private KZMoney money;
	private String productName;
	private String callBackInfo;
	private String callBackUrl;
	/**
	 * Receives the payment's outcome; this class only carries it along.
	 */
	private PayCallBack payCallBack;
	private String channelId;
	private String productId;
	private String productDesc;
	private String userId;

	/**
	 * The count argument is accepted for the shared signature but is not stored.
	 */
	public KZPayParams(KZMoney money, String productName, String count, String callBackInfo,
			String callBackUrl, PayCallBack payCallBack, String channelId, String productId,
			String productDesc, String userId) {
		this.money = money;
		this.productName = productName;
		this.callBackInfo = callBackInfo;
		this.callBackUrl = callBackUrl;
		this.payCallBack = payCallBack;
		this.channelId = channelId;
		this.productId = productId;
		this.productDesc = productDesc;
		this.userId = userId;
	}

	public KZMoney getMoney() {
		return money;
	}

	public String getProductName() {
		return productName;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public PayCallBack getPayCallBack() {
		return payCallBack;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getUserId() {
		return userId;
	}
}
