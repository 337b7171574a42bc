package com.zennobex.android.facebook;

/**
 * On success, loginresult is the JSON string from getToken(). Cancel and error both pass "" for
 * each argument, so a listener cannot tell them apart.
 */
public interface FacebookLoginCallback {
    /**
     * Login登入
     * @param loginresult 登入的结果
     * @param unionid 附加信息
     */
    void onFBLoginSuccess(String loginresult, Object unionid);

    /**
     * Login登入失败
     * @param loginresult 登入的结果
     * @param unionid 附加信息
     */
    void onFBLoginFailed(String loginresult, Object unionid);

    /**
     * Logout登出
     * @param loginresult 登出的结果
     */
    void onFBLogout(String loginresult);
}
