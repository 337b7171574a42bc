/*
 * Wraps the Facebook SDK for one Activity, covering login, logout, token lookup, friend lists, app
 * invites, friend requests and link sharing. Login, invite, friend-request and share calls post a
 * message to a Handler bound to the constructing thread, so their SDK dialogs always open on that
 * thread. Friend lists are fetched by AsyncTasks started on the UI thread. Each public call stores
 * its callback in a field that is read only when the result arrives. Login outcomes come back
 * through the CallbackManager set up in initSDK, so the Activity must forward onActivityResult to
 * handleActivityResult.
 */
package com.zennobex.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Facebook 平台相关api
 * <p/>
 * 使用：
 * 在Activity的onCreate中实例化，在onResume中调用 onResume() 方法;
 * 在Activity的onActivityResult中调用handleActivityResult方法
 */

public class FacebookPlatform {
    private final String TAG = "FacebookPlatform";

    private Activity mMainActivity = null;

    /**
     * Last invitable-friends JSON stored by requestInvitableFriends; update() sets it back to
     * null.
     */
    private String invitableFriends = null;
    private Handler mHandler = null;
    private boolean isGameCalled = false;

    /**
     * Message codes for mHandler; each code expects the msg.obj shape that its public method
     * builds.
     */
    private final int kLogin = 1;
    private final int kInvite = 2;
    private final int kShare = 3;
    private final int kInviteFriends = 4;

    /**
     * In the shown code, update() is the only place that touches this flag, and it only resets it
     * to false.
     */
    boolean mLoginStatusChanged = false;
    boolean mLoginStatus = false;
    /**
     * Each callback field is overwritten by the latest public call and read only when the
     * asynchronous result arrives; while a field is null, that result is dropped.
     */
    private FacebookLoginCallback mFacebookLoginCallback = null;
    private FacebookInviteFriendsCallback mInviteFriendsCallback = null;
    private FacebookGetInvitableFriendsCallback mInvitableFriendsCallback = null;
    private FacebookGetFriendsCallback mFriendsCallback = null;
    /**
     * Created in initSDK and holding the login callback; results reach it only through
     * handleActivityResult.
     */
    private CallbackManager callbackManager;

    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d(TAG, "shareCallback.Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, String.format("shareCallback.Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "shareCallback.Success result.getPostId():" + result.getPostId());
        }
    };

    /**
     * A Handler built without a Looper binds to the calling thread's Looper, so construct this on
     * the main thread, for example in onCreate.
     */
    public FacebookPlatform(Activity activity) {
        mMainActivity = activity;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case kLogin:
                        // obj is the permission list built by login().
                        doLogin((Collection<String>) msg.obj);
                        break;
                    case kInvite: {
                        // obj is {appLinkUrl, previewImageUrl}, in the order invite() builds it.
                        String[] arg = (String[]) msg.obj;
                        doInvite(arg[0], arg[1]);
                    }
                    break;
                    case kShare: {
                        String[] arg = (String[]) msg.obj;
                        // Four elements in share()'s order: title, desc, content url, image url.
                        doShare(arg[0], arg[1], arg[2], arg[3]);
                    }
                    break;
                    case kInviteFriends: {
                        String[] arg = (String[]) msg.obj;
                        // obj is {id, message} from inviteFriends().
                        doInviteFriends(arg[0], arg[1]);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        // Runs last, so callbackManager is non-null before any handleActivityResult call.
        initSDK();
    }

    /**
     * 在Activity的onResume中调用
     */
    public void onResume() {
        AppEventsLogger.activateApp(mMainActivity);
    }

    /**
     * 在Activity的onActivityResult中需调用它
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true when the CallbackManager handled the request; without this forwarding, the
        // login callback from initSDK is never reached.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 用户登录
     *
     * @param permissions 申请权限
     * @param facebookLoginCallback 处理回调
     */
    public void login(String[] permissions, FacebookLoginCallback facebookLoginCallback) {
        // The callback is stored before the message is posted, so it is in place when LoginManager
        // reports back.
        mFacebookLoginCallback = facebookLoginCallback;
        isGameCalled = true;
        // Arrays.asList needs a non-null array; posting moves the login start onto the handler's
        // thread.
        mHandler.obtainMessage(kLogin, Arrays.asList(permissions)).sendToTarget();
    }

    /**
     * 获取用户的好友
     *
     * @param myFriendsCallback 处理回调
     */
    public void getFriends(FacebookGetFriendsCallback myFriendsCallback) {
        mFriendsCallback = myFriendsCallback;
        // A null current token means not logged in; the callback is then answered at once, on the
        // caller's thread, with an "error:" string.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // The AsyncTask is created and executed on the UI thread.
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new FriendsReqTask(mMainActivity, new FriendsReqTask.Delegate() {
                        @Override
                        public void execute(String result) {
                            // The field is read when the task finishes, so whichever callback was
                            // passed most recently receives the result.
                            if (mFriendsCallback != null) {
                                mFriendsCallback.onFBGetFriendsResult(result);
                            }
                        }
                    }).execute(accessToken.getToken());
                }
            });
        } else {
            Log.d(TAG, "need to login first");
            if (mFriendsCallback != null) {
                mFriendsCallback.onFBGetFriendsResult("error:need to login first");
            }
        }
    }

    /**
     * 获取用户可以邀请的好友列表
     *
     * @param getInvitableFriendsCallback 处理回调
     */
    public void getInvitableFriends(FacebookGetInvitableFriendsCallback getInvitableFriendsCallback) {
        mInvitableFriendsCallback = getInvitableFriendsCallback;
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Executes on the UI thread so the AsyncTask inside is started there.
                    requestInvitableFriends(accessToken.getToken());
                }
            });
        } else {
            Log.d(TAG, "need to login first");
            if (mInvitableFriendsCallback != null) {
                mInvitableFriendsCallback.onFBGetInvitableFriendsResult("error:need to login first");
            }
        }
    }

    /**
     * 开始getInvitableFriends请求
     *
     * @param token Facebook的access token
     */
    public void requestInvitableFriends(String token) {
        // Public entry as well; when called directly, call it on the UI thread because it starts
        // an AsyncTask.
        if (token != null) {
            new ReqTask(mMainActivity, new ReqTask.Delegate() {
                @Override
                public void execute(String result) {
                    if (mInvitableFriendsCallback != null) {
                        mInvitableFriendsCallback.onFBGetInvitableFriendsResult(result);
                    }
                    // Stored after the callback runs; update() clears it.
                    invitableFriends = result;
                }
            }).execute(token);
        } else {
            Log.d(TAG, "need to login first, token null");
            if (mInvitableFriendsCallback != null) {
                mInvitableFriendsCallback.onFBGetInvitableFriendsResult("error:need to login first, token null");
            }
        }
    }

    /**
     * 用户登出
     */
    public void logout() {
        // Only clears the SDK login; no FacebookLoginCallback method is called here.
        LoginManager.getInstance().logOut();
    }

    /**
     * 获取Facebook的Accesstoken
     *
     * @return Facebook Accesstoken
     */
    public String getToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Log.i(TAG, "getToken():" + (accessToken != null ? "available" : ""));
        // With token abc this returns {"type":"facebook","token":"abc"}; with no token it returns
        // an empty string. The login success callback receives this same string.
        return accessToken != null ? "{\"type\":\"facebook\",\"token\":\"" + accessToken.getToken() + "\"}" : "";
    }

    /**
     * 是否已登录
     *
     * @return 是否已登录
     */
    public boolean isLogined() {
        AccessToken.getCurrentAccessToken();
        // Logged in exactly when the SDK holds a current access token.
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * 邀请好友
     *
     * @param id      一个ID
     * @param message 邀请的消息
     * @param inviteFriendsCallback 处理回调
     */
    public void inviteFriends(String id, String message, FacebookInviteFriendsCallback inviteFriendsCallback) {
        mInviteFriendsCallback = inviteFriendsCallback;
        // id later becomes the recipient passed to setTo on the request dialog.
        mHandler.obtainMessage(kInviteFriends, new String[]{id, message}).sendToTarget();
    }

    /**
     * 邀请
     * @param appLinkUrl applink的url
     * @param previewImageUrl 一般游戏图标的url
     */
    public void invite(String appLinkUrl, String previewImageUrl) {
        mHandler.obtainMessage(kInvite, new String[]{appLinkUrl, previewImageUrl}).sendToTarget();
    }

    /**
     * 分享
     * @param title 分享游戏的标题
     * @param desc  分享内容的描述
     * @param contentrul 分享内容的link
     * @param imageurl   分享内容的图片的link
     */
    public void share(String title, String desc, String contentrul, String imageurl) {
        mHandler.obtainMessage(kShare, new String[]{title, desc, contentrul, imageurl}).sendToTarget();
    }

    /**
     * Resets the status flag and discards the stored invitable-friends result, so a later read
     * sees null until the next request completes.
     */
    public void update() {
        if (mLoginStatusChanged) {
            mLoginStatusChanged = false;
        }
        if (invitableFriends != null) {
            invitableFriends = null;
        }
    }

    private void initSDK() {
        // The SDK is initialised with the application context before the CallbackManager is
        // created and the LoginManager callback is registered.
        FacebookSdk.sdkInitialize(mMainActivity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // A single registration serves every later login() call; each outcome is routed to
        // whatever mFacebookLoginCallback holds at that moment.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "LoginManager.onSuccess");
                        if (mFacebookLoginCallback != null) {
                            final String token = getToken();
                            // The first argument is getToken()'s JSON string; the extra argument
                            // is always an empty string.
                            mFacebookLoginCallback.onFBLoginSuccess(token, "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "LoginManager.onCancel");
                        if (mFacebookLoginCallback != null) {
                            // Cancel and error both report failure with two empty strings, so the
                            // caller cannot tell them apart; only the log differs.
                            mFacebookLoginCallback.onFBLoginFailed("", "");
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, "LoginManager.onError", exception);
                        if (mFacebookLoginCallback != null) {
                            mFacebookLoginCallback.onFBLoginFailed("", "");
                        }
                    }
                });
    }


    private void doLogin(Collection<String> permissions) {
        Log.i(TAG, "login permissions:" + permissions);
        LoginManager.getInstance().logInWithReadPermissions(mMainActivity, permissions);
    }

    public void doInvite(String appLinkUrl, String previewImageUrl) {
        Log.i(TAG, "invite appLinkUrl:" + appLinkUrl + ",previewImageUrl:" + previewImageUrl);
        AppInviteContent.Builder builder = new AppInviteContent.Builder();
        // Null or empty arguments are left unset on the builder rather than passed through.
        if (!TextUtils.isEmpty(appLinkUrl)) {
            builder.setApplinkUrl(appLinkUrl);
        }
        if (!TextUtils.isEmpty(previewImageUrl)) {
            builder.setPreviewImageUrl(previewImageUrl);
        }
        AppInviteContent content = builder.build();
        AppInviteDialog.show(mMainActivity, content);
    }

    public void doInviteFriends(String id, String message) {
        Log.i(TAG, "invite id:" + id + ",message:" + message);
        Bundle params = new Bundle();
        // The invite text travels in the dialog's parameter bundle under the key "message".
        params.putString("message", message);
        WebDialog.RequestsDialogBuilder rdb = new WebDialog.RequestsDialogBuilder(mMainActivity, new Session(mMainActivity), params);
        rdb.setTo(id);
        WebDialog requestDialog = rdb.setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (mInviteFriendsCallback == null) {
                    Log.i(TAG, "No mInviteFriendsCallback");
                } else {
                    // Success is reported as true exactly when the dialog returned a non-null
                    // values bundle; the error argument is not consulted.
                    mInviteFriendsCallback.onFBInviteResult(values != null);
                    if (values != null) {
                        // Each returned key and its value are written to the verbose log.
                        Iterator<String> keys = values.keySet().iterator();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Log.v(TAG, key + "-->"
                                    + values.get(key));
                        }
                    }
                }
            }
        }).build();
        requestDialog.show();
    }

    public void doShare(String title, String desc, String contenturl, String imageurl) {
        Log.i(TAG, "share title:" + title + ",desc:" + desc + ",contenturl:" + contenturl+",imageurl:" + imageurl);
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            builder.setContentDescription(desc);
        }
        if (!TextUtils.isEmpty(contenturl)) {
            // Both URLs are converted with Uri.parse only when they are non-empty.
            builder.setContentUrl(Uri.parse(contenturl));
        }
        if (!TextUtils.isEmpty(imageurl)) {
            builder.setImageUrl(Uri.parse(imageurl));
        }
        ShareLinkContent linkContent = builder.build();
        ShareDialog.show(mMainActivity, linkContent);
    }
}
