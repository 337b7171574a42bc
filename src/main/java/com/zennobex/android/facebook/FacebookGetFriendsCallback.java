package com.zennobex.android.facebook;

/**
 * Results arrive as a JSON array string, "" on a failed request, or a message starting with
 * "error:" when there is no token.
 */
public interface FacebookGetFriendsCallback {
    /**
     * 获取用户的好友列表
     * @param frindsresult 获取的好友列表
     */
    void onFBGetFriendsResult(String frindsresult);
}
