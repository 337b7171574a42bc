package com.vellavik.commonsdk;

public interface BoundCallBack {

	/** Whether the given user has a phone number bound to the account. */
	public void onBoundResult(boolean isBound);
}
