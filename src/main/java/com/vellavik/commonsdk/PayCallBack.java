package com.vellavik.commonsdk;

/**
 * The result of one payment: status, product id, order id and user data joined by ':'.
 */
public interface PayCallBack {

	public void onSuccess(String result);

	public void onFail(String result);
}
