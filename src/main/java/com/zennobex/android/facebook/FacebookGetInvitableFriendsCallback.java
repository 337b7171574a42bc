/*
 * Callback that receives the result of an invitable-friends request as one string.
 */
package com.zennobex.android.facebook;

public interface FacebookGetInvitableFriendsCallback {
    /**
     * 获取用户可邀请的好友列表
     * @param friendsresult 获取的好友列表
     */
    void onFBGetInvitableFriendsResult(String friendsresult);
}
