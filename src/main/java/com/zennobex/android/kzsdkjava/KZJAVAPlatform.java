/*
 * Wraps a channel SDK proxy for login, payment, exit and device details behind one shared instance
 * that game code calls with plain strings. init stores the Activity that later calls pass to the
 * proxy and to system services, and registers one listener with the proxy. That listener's
 * callbacks update the login flag and forward to the listener stored by the latest login call. Pay
 * and exit results likewise forward to the callback stored by the newest payPurchase or exit call.
 * The channel code comes from manifest metadata, and IMEI and MAC come from system services.
 */
package com.zennobex.android.kzsdkjava;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vellavik.commonsdk.BoundCallBack;
import com.vellavik.commonsdk.KZChannelProxy;
import com.vellavik.commonsdk.KZExitCallback;
import com.vellavik.commonsdk.KZUser;
import com.vellavik.commonsdk.KZUserListener;
import com.vellavik.commonsdk.PayCallBack;
import com.vellavik.commonsdk.utils.KZUtils;
import com.vellavik.kzmobgamesdk.activity.KZMobGameInstance;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KZJAVAPlatform {
    public static String TAG = "KZJAVAPlatform";
    /**
     * Created on the first getInstance call and then reused for the life of the process; the null
     * check has no locking.
     */
    private static KZJAVAPlatform instance = null;

    public static KZJAVAPlatform getInstance() {
        if ( instance == null ) {
            instance = new KZJAVAPlatform();
        }

        return instance;
    }

    /**
     * Passed to the proxy and to system-service lookups; it stays null until init runs.
     */
    Activity mActivity = null;
    /**
     * Reported by isLogin as 1 or 0. Only the proxy's success callback sets it true; failure,
     * logout callbacks, logout() and init clear it.
     */
    boolean mIsLogined = false;

    public void init(Activity activity){
        mActivity = activity;
        mIsLogined = false;
        Log.d(TAG,"===init");
        KZChannelProxy.getInstance().onCreate(mActivity);
        KZChannelProxy.getInstance().applicationInit(mActivity);

        setUserListener();
    }

    public void setUserListener(){
        Log.d(TAG,"===setUserListenermActivity="+mActivity);
        // Each callback acts only when its userInfo or logoutInfo argument is non-null; on null,
        // mIsLogined stays as it was and nothing is forwarded.
        KZChannelProxy.getInstance().setUserListener(mActivity, new KZUserListener() {

            @Override
            public void onLoginFailed(String result, Object userInfo) {
                //登陆失败时回调
                Log.d(TAG, "===onLoginFailed");
                if (userInfo != null) {
                    mIsLogined = false;

                    // 在这里执行登录失败后的逻辑
                    userListener.onLoginFailed("--loginFailed0",loginParams);
                }
            }

            @Override
            public void onLoginSuccess(KZUser user, Object userInfo) {
                //登陆成功时回调
                Log.d(TAG, "===onLoginSuccess");
                if (userInfo != null) {
                    mIsLogined = true;

                    // 在这里执行登录成功后的逻辑
                    userListener.onLoginSuccess(user, KZChannelProxy.getInstance().getToken());
                }
            }

            @Override
            public void onLogout(String logoutInfo) {
                //登出成功时回调
                Log.d(TAG, "===onLogout");
                if (logoutInfo != null) {
                    mIsLogined = false;
                    
                    // 在这里执行注销后的逻辑
                    userListener.onLogout(logoutInfo);
                }
            }

        });
        Log.d(TAG,"===setUserListener/End");
    }
    /**
     * Game-side listener that the proxy callbacks forward to; every login call replaces it.
     */
    private KZUserListener userListener;
    private String loginParams = "";
    public void login(String param, KZUserListener userListener) {
        loginParams = param;
        this.userListener = userListener;
        Log.d(TAG,"======login///java///param==="+param);
        Log.d(TAG,"mIsLogined==="+mIsLogined);
        // When already logged in, only the params and listener are stored and no channel login
        // starts, so this call brings no callback.
        if (!mIsLogined) {
            KZChannelProxy.getInstance().login(mActivity, param);
        }
    }

    public String getToken() {
        Log.d(TAG,"======getToken///java");
        return KZChannelProxy.getInstance().getToken();
    }

    public String getChannelCode() {
        Log.d(TAG,"======getChannelCode///java");
        // Read from the app manifest metadata; payPurchase sends the same key's value with each
        // payment.
        return KZUtils.getManifestMeta(mActivity, "KZGAME_CHANNEL_CODE");
    }

    public void logout() {
        Log.d(TAG,"======logout///java");
        // The flag is cleared before the channel confirms, and cleared again in onLogout when its
        // info is non-null.
        mIsLogined = false;
        KZChannelProxy.getInstance().logout(mActivity, "登出");
    }

    public int isLogin() {
        Log.d(TAG,"======isLogin///java");
        return mIsLogined ? 1 : 0;
    }

    /**
     * serverId and serverName go out under zoneId and zoneName, parytName goes out under
     * partyName, and _id is always enterServer.
     */
    public void setInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String balance, String vip, String parytName) {
        Log.d(TAG,"======setInfo///java"+"roleId="+roleId+"roleName="+roleName+"roleLevel="+roleLevel+"serverId="+serverId+"serverName="+serverName+"balance="+balance+"vip="+vip+"parytName="+parytName);
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("_id", "enterServer");
        datas.put("roleId", roleId);
        datas.put("roleName", roleName);
        datas.put("roleLevel", roleLevel);
        datas.put("zoneId", serverId);
        datas.put("zoneName", serverName);
        datas.put("balance", balance);
        datas.put("vip", vip);
        datas.put("partyName", parytName);
        // Example: roleId "7" and vip "2" give a JSON object holding _id enterServer, roleId 7,
        // vip 2 and the other keys; key order depends on the HashMap.
        JSONObject obj = new JSONObject(datas);
        KZChannelProxy.getInstance().setExtData(mActivity, obj.toString());
    }
    /**
     * Holds the callback of the newest payment; a second payPurchase made before the first one
     * reports replaces it, so both results reach the newer callback.
     */
    private PayCallBack PaycallBack;
    //call back
    public void payPurchase(String productid, String name, String productDesc,
    	      String count, String price, String uid, String cburl, String userdata, PayCallBack callBack) {
        PaycallBack = callBack;
        Log.d(TAG,"======payPurchase///java"+"productid="+productid+"name="+name+"productDesc="+productDesc+"count="+count+"price="+price+"uid="+uid+"cburl="+cburl+"userdata="+userdata);
        // The proxy takes a different order: price, name, count, userdata, cburl, productid,
        // productDesc, uid, then the manifest channel code.
        KZChannelProxy.getInstance().pay(mActivity, price, name, count, userdata, cburl, productid, productDesc, uid, KZUtils.getManifestMeta(mActivity, "KZGAME_CHANNEL_CODE"), new PayCallBack(){
    		@Override
    		public void onSuccess(String result) {
                Log.d(TAG,"===onSuccess");
                // A null result is dropped, so the caller gets neither success nor fail for it.
                if (result != null) {
                    PaycallBack.onSuccess(result);
                    // 支付成功后的回调函数
                }
    		}
    		@Override
    		public void onFail(String result) {
                Log.d(TAG,"===onFail");
                if (result != null) {
                    PaycallBack.onFail(result);
                    // 支付失败后的回调函数
                }
    		}
    	});
    }

    /**
     * Set by the latest exit call; both proxy exit events forward to it.
     */
    private KZExitCallback exiCallback;
    public void exit(KZExitCallback callback) {
        exiCallback = callback;
        Log.d(TAG,"======exit///java");
        // The stored callback is assigned just above, before the proxy can call back.
        KZChannelProxy.getInstance().exit(mActivity, new KZExitCallback(){
             /**
	         * 当游戏的广告界面和退出界面都没有提供时，调用此方法
	         */
	        @Override
	        public void onNo3rdExiterProvide(){
                Log.d(TAG,"调用游戏的退出界面");
	            //游戏自己实现退出界面
                exiCallback.onNo3rdExiterProvide();
	        }

	        /**
	         * 当需要退出游戏时，由接入层通知游戏
	         */
	        @Override
	        public void onExit(){
                Log.d(TAG,"调用渠道的退出");
	            //游戏真正要退出
                exiCallback.onExit();
	        }
        } );
    }

    public void goneTouchView() {
        Log.d(TAG,"===goneTouchView");
        // Static calls that do not use mActivity.
        KZMobGameInstance.goneTouchView();
    }

    public void visibleTouchView() {
        Log.d(TAG,"===visibleTouchView");
        KZMobGameInstance.visibleTouchView();
    }

    public void isBoundPhone(String guid, BoundCallBack callBack) {
        // Passes straight through; the answer arrives on callBack, not as a return value.
        KZChannelProxy.getInstance().isBoundPhone(guid,callBack);
    }

    public void setAliasAndTags(String alias, String tags) {
        KZChannelProxy.getInstance().setAliasAndTags(alias,tags);
    }

    public String getIMEI() {
        // Needs the Activity from init; the device id is returned as the system gives it, which
        // may be null.
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        Log.d("KZActivity","IMEI:" + imei);
        return imei;
    }

    public String getMacAddress() {
        // Stays empty when the Wi-Fi service is unavailable; otherwise the connection info's MAC
        // is returned unchanged.
        String macss = "";
        WifiManager mWifimanager = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
        if (mWifimanager != null) {
            WifiInfo wifiInfo = mWifimanager.getConnectionInfo();
            String macAddress = wifiInfo.getMacAddress();
            Log.d("KZActivity","MacAddress:" + macAddress);
            macss = wifiInfo.getMacAddress();
        }
        return macss;
    }
}
