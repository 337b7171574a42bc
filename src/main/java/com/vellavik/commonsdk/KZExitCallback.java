package com.vellavik.commonsdk;

public interface KZExitCallback {

	/** The channel has no exit screen: the game shows its own. */
	public void onNo3rdExiterProvide();

	/** The channel's exit screen confirmed: the game quits. */
	public void onExit();
}
