package com.zennobex.android.facebook;

/**
 * The result is true whenever the dialog returned values, even if it also reported an error.
 */
public interface FacebookInviteFriendsCallback {
    /**
     * InviteFriends邀请结果
     *
     * @param result true:成功;false:失败
     */
    void onFBInviteResult(Boolean result);
}
