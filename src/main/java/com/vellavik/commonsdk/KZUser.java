package com.vellavik.commonsdk;

/**
 * A user logged in through the channel: the channel's id and label, the channel's user id, the
 * login token and the game's product code.
 */
public class KZUser {
	private String channelId;
	private String token;
	private String productCode;
	private String channelUserId;
	private String channelLabel;

	public KZUser(String channelId, String token, String productCode) {
		this.channelId = channelId;
		this.token = token;
		this.productCode = productCode;
	}

	public String getChannelID() {
		return channelId;
	}

	public String getToken() {
		return token;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	public String getChannelLabel() {
		return channelLabel;
	}

	public void setChannelLabel(String channelLabel) {
		this.channelLabel = channelLabel;
	}
}
