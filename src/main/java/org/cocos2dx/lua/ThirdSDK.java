/*
 * Bridges a Cocos2d-x Lua game to Android platform SDKs: login, purchases, Facebook friends and
 * sharing, account binding, event tracking, and forwarding of activity lifecycle events. All
 * members are static, and setContext must run first, since nearly every method uses the stored
 * activity and the FacebookPlatform it creates. Lua passes in callback function ids, which are
 * retained through Cocos2dxLuaJavaBridge. The SDK work is posted to the UI thread, and the results
 * handled here reach Lua through runOnGLThread. The pay, back-key, bind and share ids live in
 * static fields that go back to -1 once released, so each of these flows holds at most one pending
 * callback.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.vellavik.bindgamesdk.data.KZBindGameInstance;
import com.vellavik.commonsdk.KZChannelProxy;
import com.vellavik.commonsdk.PayCallBack;
import com.vellavik.commonsdk.platform.googlePlay.GooglePlayPlatform;
import com.zennobex.android.facebook.FacebookGetFriendsCallback;
import com.zennobex.android.facebook.FacebookGetInvitableFriendsCallback;
import com.zennobex.android.facebook.FacebookPlatform;
import com.zennobex.android.kzsdkjava.KZJAVAPlatform;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ThirdSDK {
    /**
     * Activity set by setContext; used for thread posting, starting intents and initialising each
     * SDK.
     */
    private static AppActivity context;
    /**
     * Shared by every purchase; -1 means no pay callback is registered.
     */
    private static int payLuaFunctionId = -1;
    /**
     * One-shot: keyBackPressed clears it before calling, so Lua must register again after each
     * press.
     */
    private static int keyboardBackLuaFunctionId = -1;
    /**
     * Set by binding and cleared by bindingCallback once the result has been delivered.
     */
    private static int bindLuaFunctionId = -1;

    /**
     * Share-completion callback; set by showShare and reset to -1 after it fires once.
     */
    private static int successLuaFunctionID = -1;

    /**
     * Within this class it is only ever set to true, by setUserInfo; it is public so other code
     * can read it.
     */
    public static boolean enterGameHomeAfterSetUserInfo = false;
    private static FacebookPlatform facebookPlatform = null;


    /**
     * Calling this again replaces both the activity and the FacebookPlatform instance that later
     * calls use.
     */
    public static void setContext(AppActivity ctx) {
        context = ctx;

        facebookPlatform = new FacebookPlatform(context);

        KZJAVAPlatform.getInstance().init(context);
    }


    /**
     * The three IDs are retained here; a login that hands them to no ThirdCallBack releases the
     * fail and logout IDs. Platform work runs on the UI thread, and the result reaches Lua through
     * onCMLogSuccess or ThirdCallBack.
     */
    public static void login(final String loginWay, final int loginLuaFunctionID, final int loginFailLuaFunctionID, final int logoutLuaFunctionID) {
        // Retained on the calling thread before posting, so the ids stay valid until the runnable
        // picks a branch; branches that finish at once release the two they do not use.
        Cocos2dxLuaJavaBridge.retainLuaFunction(loginLuaFunctionID);
        Cocos2dxLuaJavaBridge.retainLuaFunction(loginFailLuaFunctionID);
        Cocos2dxLuaJavaBridge.retainLuaFunction(logoutLuaFunctionID);
        context.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("cocos", "runOnUiThread " + loginWay + " ");
                Log.d("cocos", "FunctionIDs " + loginLuaFunctionID + " " + loginFailLuaFunctionID + " " + logoutLuaFunctionID + " ");
                // An existing Facebook session is reused: its token goes straight to Lua and no
                // login dialog opens.
                if (loginWay.equals("FB")) {
                    if (facebookPlatform.isLogined()) {
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(loginFailLuaFunctionID);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(logoutLuaFunctionID);
                        onCMLogSuccess(facebookPlatform.getToken(), loginLuaFunctionID);
                    } else {
                        String[] permissions = new String[]{"public_profile", "user_friends"};
                        facebookPlatform.login(permissions, new ThirdCallBack(context, loginLuaFunctionID, loginFailLuaFunctionID, logoutLuaFunctionID));
                    }
                }
                // Unlike loginBinding, an active session is logged out first, so this path always
                // runs a fresh login.
                if (loginWay.equals("GO")) {
                    if (1 == KZJAVAPlatform.getInstance().isLogin()) {
                        Log.d("cocos", "GO  Logout....");
                        KZJAVAPlatform.getInstance().logout();
                    }
                    Log.d("cocos", "GOOOOOOOOOOO");
                    KZJAVAPlatform.getInstance().login(loginWay, new ThirdCallBack(context, loginLuaFunctionID, loginFailLuaFunctionID, logoutLuaFunctionID));
                }

                if (loginWay.equals("CM")) {
                    Log.d("cocos", "CMMMMMMMMMMMMMM");
                    // Guest login: the device id stands in for an account token; without the phone
                    // permission the Android id does.
                    String IMEI = "null";
                    try {
                        TelephonyManager m_telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        IMEI = m_telephonyManager.getDeviceId();
                    } catch (Exception e) {
                        IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    // Example: a device id of abc123 gives
                    // {"sdk":"new","type":"android_tourist","token":"","deviceid":"abc123","timestamp":""}.
                    // If getDeviceId returns null, string concatenation puts the text null in that
                    // field.
                    final String token = "{\"sdk\":\"new\",\"type\":\"android_tourist\",\"token\":\"\",\"deviceid\":" + "\"" + IMEI + "\"" + ",\"timestamp\":\"\"}";
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(loginFailLuaFunctionID);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(logoutLuaFunctionID);
                    onCMLogSuccess(token, loginLuaFunctionID);
                }
            }
        });
    }

    /**
     * Same retain and release rules as login, with the branches reversed: FB always opens the
     * login flow, and GO reuses an active session's token instead of logging out. There is no CM
     * branch here.
     */
    public static void loginBinding(final String loginWay, final int loginLuaFunctionID, final int loginFailLuaFunctionID, final int logoutLuaFunctionID) {
        Cocos2dxLuaJavaBridge.retainLuaFunction(loginLuaFunctionID);
        Cocos2dxLuaJavaBridge.retainLuaFunction(loginFailLuaFunctionID);
        Cocos2dxLuaJavaBridge.retainLuaFunction(logoutLuaFunctionID);
        context.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("cocos", "runOnUiThread " + loginWay + " ");
                Log.d("cocos", "FunctionIDs " + loginLuaFunctionID + " " + loginFailLuaFunctionID + " " + logoutLuaFunctionID + " ");
                if (loginWay.equals("FB")) {
                    String[] permissions = new String[]{"public_profile", "user_friends"};
                    facebookPlatform.login(permissions, new ThirdCallBack(context, loginLuaFunctionID, loginFailLuaFunctionID, logoutLuaFunctionID));
                }
                if (loginWay.equals("GO")) {
                    Log.d("cocos", "GOOOOOOOOOOO");
                    if (1 == KZJAVAPlatform.getInstance().isLogin()) {
                        Log.d("cocos", "GO isLogin");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(loginFailLuaFunctionID);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(logoutLuaFunctionID);
                        onCMLogSuccess(KZJAVAPlatform.getInstance().getToken(), loginLuaFunctionID);
                    } else {
                        KZJAVAPlatform.getInstance().login(loginWay, new ThirdCallBack(context, loginLuaFunctionID, loginFailLuaFunctionID, logoutLuaFunctionID));
                    }
                }
            }
        });
    }

    /**
     * Ends whichever of the two sessions is active; no Lua callback is involved.
     */
    public static void logoutBinding() {
        Log.d("cocos", "Go Logout..");
        context.runOnUiThread(new Runnable() {
            public void run() {
                if (1 == KZJAVAPlatform.getInstance().isLogin()) {
                    Log.d("cocos", "GO  Logout....");
                    KZJAVAPlatform.getInstance().logout();
                }
                if (facebookPlatform.isLogined()) {
                    facebookPlatform.logout();
                }
            }
        });
    }

    /**
     * Posts to the GL thread because Lua runs there. The token string is passed through to Lua
     * unchanged.
     */
    public static void onCMLogSuccess(final String token, final int loginLuaFunctionID) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("cocos", "login fired in OpenGL");
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginLuaFunctionID, token);
            }
        });
    }


    /**
     * Every argument is ignored; the only effect is raising the flag.
     */
    public static void setUserInfo(String roleId, String roleName, String roleLevel,
                                   String serverId, String serverName, String balance,
                                   String vip, String parytName) {
        enterGameHomeAfterSetUserInfo = true;
    }


    /**
     * One pay callback is shared by every purchase and by both outcomes. It stays retained until
     * setCallbackNull or the next setCallback releases it.
     */
    public static void setCallback(final int luaFunctionId) {
        // Releasing first means the previous id is freed before the field is overwritten, so
        // re-registering does not leave the old one retained.
        setCallbackNull();
        payLuaFunctionId = luaFunctionId;
        Cocos2dxLuaJavaBridge.retainLuaFunction(payLuaFunctionId);
    }

    public static void setCallbackNull() {
        Cocos2dxLuaJavaBridge.releaseLuaFunction(payLuaFunctionId);
        payLuaFunctionId = -1;
    }


    /**
     * Both outcomes send the raw SDK result string to the same pay callback, so Lua must tell
     * success from failure by its content.
     */
    public static void purchase(final String productid, final String name,
                                final String productDesc, final String count,
                                final String price, final String uid, final String cburl, final String userdata) {
        Log.d("cocos", "userdata:" + userdata);

        // The app label is resolved on the calling thread; e.g. label "MyGame" and description
        // "100 gems" give "MyGame 100 gems".
        int stringId = context.getApplicationInfo().labelRes;
        final String appName = context.getString(stringId);
        final String descWithName = appName + " " + productDesc;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                KZJAVAPlatform.getInstance().payPurchase(productid, name, descWithName, count, price, uid, cburl, userdata, new PayCallBack() {
                    @Override
                    public void onFail(final String result) {
                        Log.d("cocos", "result===" + result);
                        Log.d("cocos", "payLuaFunctionId===" + payLuaFunctionId);
                        context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is read when this runs, not when the purchase started,
                                // so a setCallback or setCallbackNull in between changes which
                                // callback, if any, gets the result.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payLuaFunctionId, result);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final String result) {
                        Log.d("cocos", "result===" + result);
                        Log.d("cocos", "payLuaFunctionId===" + payLuaFunctionId);
                        context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Identical to the failure path; the result string is the only
                                // difference Lua sees.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payLuaFunctionId, result);
                            }
                        });
                    }
                });
            }

        });

    }

    public static String deviceInfo() {
        return DeviceInfo.deviceInfo(context);
    }

    /**
     * Runs on the calling thread; any app that handles ACTION_VIEW for the URI may open it.
     */
    public static void openUrl(final String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    /**
     * Tries fbUrl first, e.g. a scheme only the Facebook app handles, and opens the web url
     * instead if starting the first intent throws.
     */
    public static void openFanpage(String fbUrl, String url) {
        try {
            Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
            context.startActivity(facebookAppIntent);
        } catch (Exception ex) {
            Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(facebookAppIntent);
        }
    }

    /**
     * Blocking name lookup on the calling thread; returns the textual address chosen by getByName,
     * or "" when the host cannot be resolved.
     */
    public static String getIpByHostname(final String hostname) {
        String ip = "";
        try {
            InetAddress addr = InetAddress.getByName(hostname);
            ip = addr.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }


    /**
     * Registers the same appId and appSecret for WeChat friends and moments, with different Id and
     * SortId, then shows the one-key share panel. The retained callback is used only on
     * completion.
     */
    private static void showShare(final int successCallbackID, final String content, final String imgUrl, final String url, final String appId, final String appSecret) {
        successLuaFunctionID = successCallbackID;
        Cocos2dxLuaJavaBridge.retainLuaFunction(successLuaFunctionID);
        ShareSDK.initSDK(context);
        HashMap<String, Object> wechat = new HashMap<String, Object>();
        wechat.put("Id", "4");
        wechat.put("SortId", "4");
        wechat.put("AppId", appId);
        wechat.put("AppSecret", appSecret);
        wechat.put("BypassApproval", "false");
        wechat.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechat);
        HashMap<String, Object> WechatMoment = new HashMap<String, Object>();
        WechatMoment.put("Id", "5");
        WechatMoment.put("SortId", "5");
        WechatMoment.put("AppId", appId);
        WechatMoment.put("AppSecret", appSecret);
        WechatMoment.put("BypassApproval", "false");
        WechatMoment.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, WechatMoment);
        OnekeyShare oks = new OnekeyShare();
        oks.setText("");
        oks.setTitle(content);
        oks.setImageUrl(imgUrl);
        oks.setUrl(url);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                // onComplete is posted to the GL thread so Lua is called there; the id is called
                // once with an empty string, released, and cleared.
                context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(successLuaFunctionID, "");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(successLuaFunctionID);
                        successLuaFunctionID = -1;
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.show(ThirdSDK.context);
    }

    public static void hideTouchView() {
    }


    /**
     * Simply overwrites the field; keyBackPressed consumes the id on the next press.
     */
    public static void setKeyBackCallback(final int backCallbckLuaId) {
        keyboardBackLuaFunctionId = backCallbckLuaId;
        Cocos2dxLuaJavaBridge.retainLuaFunction(keyboardBackLuaFunctionId);
    }

    /**
     * Does nothing when no callback is registered, i.e. the field is -1.
     */
    public static void keyBackPressed() {
        Log.d("cocos", "current keyPressed callback " + keyboardBackLuaFunctionId);
        
        if (keyboardBackLuaFunctionId != -1) {
            // Taken at the press, so a second press before the GL thread runs finds none.
            final int backLuaFunctionId = keyboardBackLuaFunctionId;
            keyboardBackLuaFunctionId = -1;

            context.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(backLuaFunctionId, "");
                    // Released after the call because the field no longer references it.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(backLuaFunctionId);
                }
            });
        }
    }

    public static void setPushTag(final String areaId, final String userId) {
    }

    /**
     * Stores the callback, then opens the binding dialog on the UI thread; the result comes back
     * through bindingCallback.
     */
    public static void binding(final int callbackId, final String sourceId, final String roleId, final String areaId) {
        bindLuaFunctionId = callbackId;
        Cocos2dxLuaJavaBridge.retainLuaFunction(bindLuaFunctionId);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KZBindGameInstance.initKZMobGameInstance(context);
                KZBindGameInstance.setKZBindGameInterface(context);
                // Game parameters are passed as the fixed id "306" plus the area, source and role
                // ids received from Lua.
                KZBindGameInstance.initGameParams("306", areaId, sourceId, roleId);
                KZBindGameInstance.startDialog(context);
            }
        });
    }

    /**
     * The status is sent as decimal text, e.g. 1 becomes "1"; the bind id is then released and the
     * field reset.
     */
    public static void bindingCallback(final int statusId) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String status = String.valueOf(statusId);
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(bindLuaFunctionId, status);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(bindLuaFunctionId);
                bindLuaFunctionId = -1;
            }
        });
    }

    /**
     * Returns the channel code from KZJAVAPlatform; logged for diagnosis.
     */
    public static String getChannelId() {
        String channelId = KZJAVAPlatform.getInstance().getChannelCode();
        Log.d("cocos", "KZJAVAPlatform.getInstance().getChannelCode() = " + channelId);
        return channelId;
    }

    public static String getPackageId() {
        String packageId = context.getPackageName();
        Log.d("cocos", "context.getPackageName() = " + packageId);
        return packageId;
    }

    public static void setData(String intentstr, String extrastr) {

    }

    /**
     * Fixed identifier returned to Lua; no SDK is consulted.
     */
    public static String getSDKType() {
        return "OSA";
    }

    /**
     * The lifecycle methods below forward the activity's events to KZChannelProxy together with
     * the stored context.
     */
    public static void onStart() {
        KZChannelProxy.getInstance().onStart(context);
    }

    public static void onPause() {
        KZChannelProxy.getInstance().onPause(context);
    }

    public static void onStop() {
        KZChannelProxy.getInstance().onStop(context);
    }

    public static void onRestart() {
        KZChannelProxy.getInstance().onRestart(context);
    }

    public static void onDestroy() {
        KZChannelProxy.getInstance().onDestroy(context);
    }

    /**
     * Facebook is resumed before the channel proxy.
     */
    public static void onResume() {
        facebookPlatform.onResume();
        KZChannelProxy.getInstance().onResume(context);
    }

    /**
     * Each result goes to both Facebook and the channel proxy, whatever its requestCode.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookPlatform.handleActivityResult(requestCode, resultCode, data);
        KZChannelProxy.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * The callback id is called once with the friend JSON and then released.
     */
    public static void fbGetFriends(final int fbGetFriendsLuaFunctionID) {
        Log.d("cocos", "fbGetInvitableFriends");
        facebookPlatform.getFriends(new FacebookGetFriendsCallback() {
            @Override
            public void onFBGetFriendsResult(String jsonResult) {

                Log.d("cocos", "" + jsonResult.length());
                Log.d("cocos", jsonResult);

                // Unescapes JSON-escaped slashes before handing the text to Lua, e.g. a\/b becomes
                // a/b.
                final String rs = jsonResult.replace("\\/", "/");
                context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fbGetFriendsLuaFunctionID, rs);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(fbGetFriendsLuaFunctionID);
                    }
                });
            }
        });
    }


    /**
     * Same flow as fbGetFriends, but for the invitable-friends query.
     */
    public static void fbGetInvitableFriends(final int fbGetInvitableFriendsLuaFunctionID) {
        Log.d("cocos", "fbGetInvitableFriends");
        facebookPlatform.getInvitableFriends(new FacebookGetInvitableFriendsCallback() {
            @Override
            public void onFBGetInvitableFriendsResult(String jsonResult) {

                Log.d("cocos", "" + jsonResult.length());
                Log.d("cocos", jsonResult);

                // Same slash unescaping as in fbGetFriends.
                final String rs = jsonResult.replace("\\/", "/");
                context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fbGetInvitableFriendsLuaFunctionID, rs);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(fbGetInvitableFriendsLuaFunctionID);
                    }
                });

            }
        });
    }

    /**
     * Posted to the GL thread rather than the UI thread; the null third argument means no result
     * handler is passed.
     */
    public static void fbInviteFriends(final String userId, final String msg) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                facebookPlatform.inviteFriends(userId, msg, null);
            }
        });
    }

    /**
     * The event title and value are passed unchanged to GooglePlayPlatform on the GL thread.
     */
    public static void KocTrackEvent(final String eventTitle, final String eventValue) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("cocos", "KoctrackEvent");
                GooglePlayPlatform.instance.trackEvent(eventTitle, eventValue);
            }
        });
    }

    /**
     * The sum is parsed on the calling thread, so malformed text throws NumberFormatException here
     * before anything is posted; e.g. "4.99" becomes 4.99.
     */
    public static void KocTrackRechargeEvent(final String eventName, final String currency, final String asum, final String purchaseData, final String dataSignature) {
        final Double sum = Double.parseDouble(asum);

        // Receipt fields go under the keys purchaseData and dataSignature, as passed to
        // eventWithReceipt.
        final HashMap<String, String> receiptObject = new HashMap<String, String>();
        receiptObject.put("purchaseData", purchaseData);
        receiptObject.put("dataSignature", dataSignature);

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("cocos", "KocTrackRechargeEvent");
                GooglePlayPlatform.instance.eventWithReceipt(eventName, currency, sum, receiptObject);
            }
        });
    }

    /**
     * Shares directly when a Facebook session exists; otherwise it starts a login whose callback
     * object carries the share fields.
     */
    public static void fbShare(final String title, final String desc, final String url, final String img) {

        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d("cocos", "FB share api");

                if (facebookPlatform.isLogined()) {
                    facebookPlatform.share(title, desc, url, img);
                } else {

                    Log.d("cocos", "FB share login");
                    String[] permissions = new String[]{"public_profile", "user_friends"};
                    // The share fields are set on the callback before login starts, so they are in
                    // place by the time login reports back.
                    ThirdCallBack fbCallBack = new ThirdCallBack(context, 999, 999, 999);
                    fbCallBack.title = title;
                    fbCallBack.desc = desc;
                    fbCallBack.url = url;
                    fbCallBack.img = img;
                    facebookPlatform.login(permissions, fbCallBack);
                }
            }
        });
    }

    /**
     * Opens a chooser for ACTION_SEND with the address as the single recipient; the body reads
     * e.g. "UID: 42\nUser Name: Bob\nServer: S1".
     */
    public static void SendEMail(final String userId, final String playername, final String server, final String address) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] reciver = {address};

                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("plain/text");
                myIntent.putExtra(Intent.EXTRA_EMAIL, reciver);
                myIntent.putExtra(Intent.EXTRA_TEXT, "UID: " + userId + "\nUser Name: " + playername + "\nServer: " + server);
                context.startActivity(Intent.createChooser(myIntent, "mail test"));
            }
        });
    }
}
