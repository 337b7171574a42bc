/*
 * Connects an Android/Unity game to Google Sign-In, Google Play in-app billing, an MOLPayment
 * payment path and a Feature event tracker, all configured from assets/config.xml. For login,
 * login() starts the sign-in intent, and the host activity's forwarded onActivityResult routes the
 * outcome to loginSuccess or loginFaild, which build a session and notify KZUserListener and
 * Unity. For payment, payPurchase fills mCurPayInfo and posts kPay to mHandler. doRequestOrderId
 * then gets a payId from the pay server, and doPay starts either the Google Play flow or
 * MOLPayment. Google purchases are checked by a server receipt request, and results are queued in
 * mNotifyList and delivered through PayCallBack by notifyResult, which only does so once
 * startPurchase has run. Orders are kept in a file and polled for status by requestOrderInfo on a
 * Timer-driven loop.
 */
package com.vellavik.commonsdk.platform.googlePlay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.kochava.android.tracker.Feature;
import com.vellavik.commonsdk.KZConfig;
import com.vellavik.commonsdk.KZUser;
import com.vellavik.commonsdk.KZUserListener;
import com.vellavik.commonsdk.PayCallBack;
import com.vellavik.commonsdk.Var;
import com.vellavik.commonsdk.utils.KZUtils;
import com.jalbenex.payment.MOLPayment;
import com.jalbenex.payment.PaymentListener;
import com.zennobex.android.gpv3purchase.util.IabHelper;
import com.zennobex.android.gpv3purchase.util.IabResult;
import com.zennobex.android.gpv3purchase.util.Inventory;
import com.zennobex.android.gpv3purchase.util.Purchase;
import com.zennobex.android.gpv3purchase.util.SkuDetails;
import com.zennobex.android.jgxcore.JSONHttpRequest;
import com.zennobex.android.jgxcore.JSONHttpRequestListener;
import com.zennobex.android.jgxcore.JSONHttpRequestStub;
import com.unity3d.player.UnityPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because initGoogleLogin passes this object to
 * enableAutoManage as the failure listener. The constructor also stores itself in the static
 * instance field, so the last object built is the one reachable there.
 */
public class GooglePlayPlatform implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Name of the Unity object that receives UnitySendMessage calls, and the prefix of the
     * login-failure message. It stays null until SetSDKListening is called.
     */
    private String SDKListening;

    //Google登录参数
    private final static int RC_GET_TOKEN = 9002;
    /**
     * Read from the SERVER_CLIENT_ID config key. The empty default lets validateServerClientID run
     * even when config.xml failed to load.
     */
    private String serverClientId = "";
    /**
     * Session JSON built by getJsonStr after sign-in. It is null while logged out, and getToken
     * turns that null into an empty string.
     */
    private String Session;
    /**
     * Caller's params from the latest login() call, handed back unchanged to every login listener
     * callback.
     */
    private String loginParams;

    /**
     * Built in initGoogleLogin with enableAutoManage, so the Google API client follows the
     * FragmentActivity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;

    //Google支付参数
    public static int RC_REQUEST = 900913;

    private String TAG = KZConfig.TAG;

    /**
     * The order of the steps matters. configInfo must be parsed before initSDK, because the init
     * steps read it. initMessage must run before initSDK so that device and package fields are set
     * before saved orders are loaded. The activity must be a FragmentActivity, or the cast below
     * throws ClassCastException.
     */
    public GooglePlayPlatform(Activity activity,String CheckPayUrl) {
        Log.d(TAG, "===GooglePlayPlatform");
        instance = this;
        mActivity = activity;
        fmActivity = (FragmentActivity) activity;

        try {
            // Parses assets/config.xml into a key/value map. On any exception configInfo stays
            // null, and the init steps that guard on null skip their config reads.
            configInfo = KZUtils.getConfigInfo(mActivity.getResources().getAssets().open("config.xml"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "url===" + CheckPayUrl);
        // Only a non-null, non-empty URL replaces the static default. doRequestOrderId later
        // overwrites PayURL again with one of two Constants URLs, depending on MOLPay.
        if (CheckPayUrl !=null && !"".equals(CheckPayUrl)) {
            PayURL = CheckPayUrl;
            Log.d(TAG, "PayURL===" + PayURL);
        }
        initMessage();
        initSDK();
        // Created after initSDK. stubid is passed straight through to JSONHttpRequest.
        mJSONHttpRequest = new JSONHttpRequest(mActivity, stubid);
    }

    private FragmentActivity fmActivity;

    /**
     * Interval is given in seconds and stored in milliseconds for scheduleNextRequest, so "30"
     * becomes 30000. Input that is not numeric makes Integer.parseInt throw NumberFormatException,
     * and neither field changes if the first parse fails.
     */
    public void setIntervalAndCount(String Interval, String RequestCount){
        mRequestInterval = Integer.parseInt(Interval) * 1000;
        mTryRequestCount = Integer.parseInt(RequestCount);
        Log.v(TAG, "setIntervalAndCount()");
    }
    public void SetSDKListening(String sdkListening){
        this.SDKListening = sdkListening;
    }

    /**
     * Must be set before any login or logout result arrives, because loginCallBack and the
     * sign-out callback call this listener without a null check.
     */
    public void setKZUserListener(KZUserListener listener) {
        this.userListener = listener;
    }

    private KZUserListener userListener;

    /**
     * Collects the device fields sent with each order request. It takes the device id from
     * TelephonyManager and falls back to the Wi-Fi MAC address. It also reads the package name,
     * the version name and the app label.
     */
    private void initMessage(){
        TelephonyManager tel = (TelephonyManager) mActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tel != null) {
            try {
                // If this throws, for example because the phone-state permission is missing, the
                // catch uses the Wi-Fi MAC address instead.
                mIMEI = tel.getDeviceId();
            } catch (Exception e) {
                WifiManager wm = (WifiManager) mActivity
                        .getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    mIMEI = wm.getConnectionInfo().getMacAddress();
                }
            }
        }

        // Second fallback, for a device id call that returned null or an empty string without
        // throwing.
        if (TextUtils.isEmpty(mIMEI)) {
            WifiManager wm = (WifiManager) mActivity
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                mIMEI = wm.getConnectionInfo().getMacAddress();
            }
        }
        Log.d(TAG, "mIMEI===" + mIMEI);

        mPackageName = mActivity.getPackageName();

        try {
            // A failed package lookup leaves the version as "0", which is still sent as gversion.
            mGVersion = mActivity.getPackageManager().getPackageInfo(
                    mPackageName, 0).versionName;
        } catch (Exception e) {
            mGVersion = "0";
        }

        ApplicationInfo appInfo = mActivity.getApplicationInfo();
        AppName = (String) mActivity.getPackageManager().getApplicationLabel(
                appInfo);
    }

    /**
     * Sets up the login client, then the billing helper, the tracker and the MOL settings. It ends
     * with load(), which restores saved orders into mOrderList so they can be polled later.
     */
    private void initSDK() {

        initGoogleLogin();

        initGooglePay();

        initKochavaSDK();
        initMOL();
        load();
    }

    /**
     * Reads the server client id, builds sign-in options that request an ID token and the email
     * address, and builds the auto-managed client that getIdToken, logout and revokeAccess all
     * use.
     */
    public void initGoogleLogin() {

        Log.d(TAG, "===initGoogleLogin");
        if (configInfo != null) {
            serverClientId = configInfo.get("SERVER_CLIENT_ID");
            Log.d(TAG, "serverClientId===" + serverClientId);
        }

        // A bad id only shows a warning. Building the client still goes ahead with whatever value
        // was read.
        validateServerClientID();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(
                serverClientId).requestEmail().build();

        // Build a GoogleApiClient with access to GoogleSignIn.API and the
        // options above.
        mGoogleApiClient = new GoogleApiClient.Builder(fmActivity)
                .enableAutoManage(fmActivity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        Log.d(TAG, "Google init server_cilent_id==" + serverClientId);
        Log.d(TAG, "Google init finish!!");
    }

    /**
     * Holds the one loading dialog. showLoading replaces this reference, and hideProgressDialog
     * dismisses the dialog and nulls it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The empty default makes the TextUtils.isEmpty check in initMessage fall back to the MAC
     * address when nothing was read.
     */
    private String mIMEI = "";
    private String mPackageName = "";
    private String mGVersion = "";
    private Activity mActivity = null;
    private String AppName = "";

    private JSONHttpRequest mJSONHttpRequest = null;

    private final int stubid = 2;


    /**
     * Reads the public key and the purchase request code from config. A missing or non-numeric
     * GooglePlay_RC_REQUEST makes Integer.parseInt throw here, outside any try. Without config the
     * key stays empty and RC_REQUEST keeps its static default.
     */
    public void initGooglePay() {

        String base64EncodedPublicKey = "";
        if (configInfo != null) {
            base64EncodedPublicKey = configInfo.get("GooglePlay_PublicKey");
            Log.d(TAG, "base64EncodedPublicKey===" + base64EncodedPublicKey);
            RC_REQUEST = Integer.parseInt(configInfo.get("GooglePlay_RC_REQUEST"));
            Log.d(TAG, "RC_REQUEST===" + RC_REQUEST);
        }

        Log.d(TAG, "Creating IAB helper.");
        // One IabHelper serves the whole object. onDestroy disposes it and sets it to null, and
        // every listener checks for that null to drop late callbacks.
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // Setup finishes asynchronously. On success it queries owned purchases, so purchases left
        // unconsumed in an earlier run are sent for server verification again through
        // mGotInventoryListener.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
        // Called right away, not after setup finishes, so notifyResult can deliver results before
        // any login.
        startPurchase();
    }

    /**
     * Creates the Feature tracker that trackEvent and eventWithReceipt use. A KOCHAVA_DEBUG value
     * of exactly "true" turns on full debug, and any other value only turns on error debug.
     */
    public void initKochavaSDK() {

        Log.d(TAG, "===initKochavaSDK");
        if (configInfo != null) {
            Constants.KOCHAVA_APPID = configInfo.get("KOCHAVA_APPID");
            Constants.KOCHAVA_DEBUG = configInfo.get("KOCHAVA_DEBUG");
            Log.d(TAG, "KOCHAVA_APPID===" + Constants.KOCHAVA_APPID
                    + ";KOCHAVA_DEBUG===" + Constants.KOCHAVA_DEBUG);
        }

        kTracker = new Feature(mActivity, Constants.KOCHAVA_APPID);
        Log.d(TAG, "===initKochavaSDK///END");

        if (Constants.KOCHAVA_DEBUG.equals("true")) {
            Feature.enableDebug(true);
            Log.d(TAG, "===enableDebug");
        } else {
            Feature.setErrorDebug(true);
            Log.d(TAG, "===setErrorDebug");
        }
    }

    /**
     * Resets MOLPay and copies the MOL keys from config. When configInfo is null, the resulting
     * NullPointerException is swallowed, and the Constants values stay as they were.
     */
    public void initMOL(){
        MOLPay=false;
        try {
            Constants.SECRET_KEY = configInfo.get("SECRET_KEY");
            Constants.APPLICATION_CODE = configInfo.get("APPLICATION_CODE");
            Constants.PAY_DEBUG = configInfo.get("PAY_DEBUG");
        } catch (Exception e) {
        }
        // Test mode is switched on only for the exact string "true". Otherwise the payment SDK's
        // mode is left unchanged.
        if (Constants.PAY_DEBUG.equals("true")) {
            MOLPayment.setTestMode(true);
        }
    }

    /**
     * If the user is already logged in, this only sets mNeedNotifyLoginStatus and shows no sign-in
     * screen. Otherwise it starts the sign-in intent, whose result comes back through
     * onActivityResult.
     */
    public void login(String params) {

        Log.d(TAG, "===login");
        loginParams = params;
        if (mIsLogined) {
            mNeedNotifyLoginStatus = true;
        } else {
            getIdToken();
        }
    }

    /**
     * Clears the login flag and session at once, then signs out asynchronously. mIsLogout is set
     * after the request is queued, so the callback sees true unless it runs before that
     * assignment. In that case it skips the branch that sets status 2, then resets the flag and
     * calls onLogout.
     */
    public void logout() {

        Log.d(TAG, "===logout!!");
        // 清空信息
        mIsLogined = false;
        Session = null;

        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.d(TAG, "signOut:onResult:" + status);

                        // onLogout fires only on a successful sign-out. After a failed one, local
                        // state is already cleared but no listener is called.
                        if (status.getStatus().isSuccess()) {
                            Log.d(TAG, "退出成功！！" + status.getStatus().isSuccess());
                            // 如果不是从退出窗口过来的
                            if (!mIsLogout) {
                                loginStatus = 2;
                                mIsLogined = false;
                                mNeedNotifyLoginStatus = true;
                            }
                            mIsLogout = false;
                            userListener.onLogout("logout");
                        }
                    }
                });

        mIsLogout = true;
    }

    /**
     * Takes the Google account id and the ID token from onActivityResult. It stores them as the
     * session JSON and then reports status 1 through loginCallBack.
     */
    public void loginSuccess(String id, String Token) {

        Log.d(TAG, "loginSuccess");
        mIsLogined = true;

        mNeedNotifyLoginStatus = true;
        loginStatus = 1;
        Log.d(TAG, "setSession");
        Session = getJsonStr("googlenew", id, Token);
        Log.d(TAG, "setSession finish");
        loginCallBack(loginStatus);
    }

    /**
     * Reports status 0. It does not touch Session, so a session from an earlier login stays until
     * logout or revokeAccess clears it.
     */
    public void loginFaild() {

        Log.d(TAG, "loginFaild");
        mIsLogined = false;
        loginStatus = 0;
        mNeedNotifyLoginStatus = true;
        loginCallBack(loginStatus);
    }

    /**
     * Produces a JSON object with the keys type, uid, token and a fixed sign value. A
     * JSONException is only printed, and the string built so far is returned.
     */
    private String getJsonStr(String type, String uid, String token) {

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", type);
            jo.put("uid", uid);
            jo.put("token", token);
            jo.put("sign", "d61");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Always sends the status as a string to Unity's onLoginFinisch when KZUtils.UnityCallBack is
     * on. Status 1 or 2 builds a KZUser from the session token, stores it in Var and KZUtils, and
     * calls onLoginSuccess. Status 0 calls onLoginFailed. Any other value reaches only Unity.
     */
    public void loginCallBack(int result) {

        if (KZUtils.UnityCallBack) {
            UnityPlayer.UnitySendMessage(SDKListening, "onLoginFinisch", result + "");
        }

        if(result == 1){
            // The channel user id comes from getUserId, which returns the same fixed string for
            // every account.
            KZUser user = new KZUser(KZUtils.getChannel(mActivity), getToken(), KZUtils.getProductCode(mActivity));
            user.setChannelUserId(getUserId());
            user.setChannelLabel(KZUtils.getChannelLabel(mActivity));
            Var.user = user;
            KZUtils.setLoginedUser(user);
            userListener.onLoginSuccess(user, loginParams);
        }else if(result == 0){
            userListener.onLoginFailed(SDKListening + "--loginFailed"+ result, loginParams);
        } else if (result == 2) {
            KZUser user = new KZUser(KZUtils.getChannel(mActivity), getToken(), KZUtils.getProductCode(mActivity));
            user.setChannelUserId(getUserId());
            user.setChannelLabel(KZUtils.getChannelLabel(mActivity));
            Var.user = user;
            KZUtils.setLoginedUser(user);
            userListener.onLoginSuccess(user, loginParams);
        }

        // After a successful login this turns on result delivery in notifyResult again, in case
        // stopPurchase switched it off.
        if (mIsLogined) {
            startPurchase();
        }
    }

    /**
     * Starting an activity has to happen on the UI thread. The host activity must pass its
     * onActivityResult on to this class, so that the RC_GET_TOKEN result reaches the handling
     * code.
     */
    private void getIdToken() {

        Log.d(TAG, "===getIdToken!!");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent signInIntent = Auth.GoogleSignInApi
                        .getSignInIntent(mGoogleApiClient);
                fmActivity.startActivityForResult(signInIntent, RC_GET_TOKEN);
            }
        });
    }

    public boolean isLogined() {

        return mIsLogined;
    }

    /**
     * Returns the session JSON, or an empty string when nobody is logged in. loginCallBack uses it
     * as the KZUser token.
     */
    public String getToken() {

        Log.d(TAG, "===getToken");
        String SI = "";
        if (Session != null) {
            Log.d(TAG, "getSID");
            SI = Session;
        } else {
            Log.d(TAG, "getSI=== kong");
        }
        return SI;
    }

    public String getUserId() {

        Log.d(TAG, "===getUserId");
        return "GoogleUserid";
    }

    /**
     * Clears the local login state and revokes the app's granted access. Unlike logout, its
     * callback only logs, so no listener is told. mIsLogout stays true until a later sign-out
     * callback resets it.
     */
    public void revokeAccess() {

        Log.d(TAG, "revokeAccess!!");
        // 清空信息
        mIsLogined = false;
        Session = null;

        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {

                        Log.d(TAG, "revokeAccess:onResult:" + status);
                    }
                });

        mIsLogout = true;
    }

    /**
     * Only logs the failure. No login or listener state changes, so a login attempt after this
     * gets no callback unless the sign-in activity returns.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In)
        // will not be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * Checks that the trimmed id ends with the Google OAuth client suffix. If it does not, it logs
     * a warning and shows a long toast, and it never stops initialization.
     */
    private void validateServerClientID() {

        String suffix = ".apps.googleusercontent.com";
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with "
                    + suffix;

            Log.w(TAG, message);
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    // Google支付主要接口
    private IabHelper mHelper;
    /**
     * Maps an expanded SKU, with the package prefix added, back to the short id the caller passed.
     * SKU detail results can then report the id the caller asked for.
     */
    private Hashtable<String, String> mSkus = new Hashtable<String, String>();
    /**
     * Results of requestProductsInfo, read by polling. The three fields are a done flag, a result
     * of 1 or 0, and a flat array with four strings per SKU.
     */
    boolean mIsRequestDetailsDone = false;
    String[] mRequestDetailsInfos;
    int mRequestDetailsResult;
    /**
     * Message codes for mHandler. kPay starts an order request, kDetails queries SKU details, and
     * REQUESTORDERINFO polls order status.
     */
    private final int kPay = 1;
    private final int kDetails = 2;
    private final int REQUESTORDERINFO = 5;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this object. Order requests, detail queries and status polls all run there, and
     * the Timer thread comes back in only by posting REQUESTORDERINFO.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.getData().getString("attributionData");

            switch (msg.what) {
                case kPay:
                    doRequestOrderId();
                    break;
                case kDetails:
                    doRequestDetails((String[]) msg.obj);
                    break;
                // Posted by the TimerTask in scheduleNextRequest, which closes the polling loop.
                case REQUESTORDERINFO:
                    requestOrderInfo();
                default:
                    break;
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions
    // we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Called after billing setup. A failed query returns silently, and each owned purchase
        // goes to the server for receipt checking in doRequestOrderStatus.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            // Only purchases that are still unconsumed show up here. Purchases already consumed
            // through finishPurchase or payFinish are gone from the inventory.
            List<Purchase> purchaseList = inventory.getAllPurchases();
            for (Purchase p : purchaseList) {
                doRequestOrderStatus(p);
            }
        }

    };

    IabHelper.QuerySkuDetailsFinishedListener mQuerySkuDetailsFinishedListener = new IabHelper.QuerySkuDetailsFinishedListener() {
        // A result of 0 means success. Each SkuDetails is flattened into four slots: id, title,
        // price and description. With two SKUs the array has 8 entries, and the second SKU's id is
        // at index 4 and its description at index 7.
        public void onQuerySkuDetailsFinished(int result,
                                              ArrayList<SkuDetails> skuDetails) {
            Log.d(TAG, "Query sku details finished.");

            if (mHelper != null) {
                if (result == 0) {
                    mRequestDetailsResult = 1;
                    mRequestDetailsInfos = new String[skuDetails.size() * 4];
                    String[] infos = mRequestDetailsInfos;
                    int index = 0;
                    for (int i = 0; i < skuDetails.size(); ++i) {
                        String sku = skuDetails.get(i).getSku();
                        {
                            // Restores the caller's short id when doRequestDetails expanded it. A
                            // fully qualified SKU is reported unchanged.
                            String id = mSkus.get(sku);
                            if (id != null) {
                                sku = id;
                            }
                            infos[index++] = sku;
                            infos[index++] = skuDetails.get(i).getTitle();
                            infos[index++] = skuDetails.get(i).getPrice();
                            infos[index++] = skuDetails.get(i).getDescription();
                        }
                    }
                    // The mapping only serves one query, so it is cleared once that query's
                    // results are built.
                    mSkus.clear();
                    mIsRequestDetailsDone = true;
                } else {
                    mIsRequestDetailsDone = true;
                    mRequestDetailsResult = 0;
                    mRequestDetailsInfos = null;
                }
            }
        }
    };

    /**
     * Stub of the order-id request in flight. The listener compares by identity, so a response
     * from a request that was already replaced is ignored.
     */
    private JSONHttpRequestStub mRequestOrder = null;

    /**
     * Handles the reply to doRequestOrderId. On success the server's payId becomes the order id,
     * the order is saved, and the payment flow starts. Any other outcome hides the dialog and
     * reports failure, except a cancel.
     */
    private JSONHttpRequestListener mRequestOrderListener = new JSONHttpRequestListener() {
        @Override
        public void OnJSONRequestDone(JSONHttpRequestStub stub) {
            Log.d(TAG, "===OnJSONRequestDone");
            if (mRequestOrder == stub) {
                Log.d(TAG, "mRequestOrder == stub");
                mRequestOrder = null;
                JSONObject mOrderRespondJSON = stub.mJSONObject;
                // The server must return payId. It becomes the developer payload's orderid and the
                // key used for status polling.
                if (mOrderRespondJSON != null && mOrderRespondJSON.has("payId")) {
                    // This is the mCurPayInfo object that doRequestOrderId passed to request() as
                    // user data.
                    PayInfo info = (PayInfo) stub.mUserData;
                    try {
                        info.mOrderID = mOrderRespondJSON.getString("payId");
                    } catch (JSONException e) {
                        Log.d(TAG, "===payFailed///bbb");
                        Log.d(TAG, "", e);
                        hideProgressDialog();
                        payFailed("", mCurPayInfo.mUserData);
                        return;
                    }
                    // The order is stored and written to the history file before the purchase flow
                    // starts. If the app dies mid-payment, load() brings the order back for
                    // polling.
                    synchronized (mOrderList) {
                        mOrderList.put(mCurPayInfo.mOrderID, mCurPayInfo);
                        save();
                    }
                    hideProgressDialog();
                    doPay(info);
                } else {
                    Log.d(TAG, "===payFailed///aaa");
                    hideProgressDialog();
                    payFailed("", mCurPayInfo.mUserData);
                }
            }
        }

        @Override
        public void OnJSONRequestError(JSONHttpRequestStub stub, int error) {
            Log.d(TAG, "===OnJSONRequestError");
            mRequestOrder = null;
            hideProgressDialog();
            onError();
            payFailed("", mCurPayInfo.mUserData);
        }

        @Override
        public void OnJSONRequestCancel(JSONHttpRequestStub stub) {
            Log.d(TAG, "===OnJSONRequestCancel");
            mRequestOrder = null;
            hideProgressDialog();
        }
    };

    /**
     * User-facing texts for the loading dialog and network errors.
     */
    private static final class strings {
        public static String NetworkError = "Network error，please retry";
        public static String Connecting = "Connecting, please wait";
        public static String InitFailure = "InitFailure, the game will quit";
    }

    /**
     * Short toast with the application context, so it does not depend on the activity window.
     */
    void alert(String message) {
        Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a loading dialog that the user cannot dismiss. Exceptions from building or showing it
     * are swallowed, so the payment flow goes on without a dialog.
     */
    private void showLoading(String msg) {
        try {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Used only when the order request fails. It shows the network toast and then runs cancel().
     */
    private void onError() {
        ShowToast(strings.NetworkError);
        cancel();
    }

    public void ShowToast(String txt) {
        Toast.makeText(mActivity, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Name of the order history file in the app's internal files directory, shared by load and
     * save.
     */
    private String mHistoryFileName = "googlePlayhistory.dat";

    /**
     * Puts the current order back into mOrderList if it already has a server id. It does not call
     * save. It also cancels and forgets any order request in flight.
     */
    private void cancel() {
        if ((mCurPayInfo != null) && (!mCurPayInfo.mOrderID.equals(""))) {
            synchronized (mOrderList) {
                mOrderList.put(mCurPayInfo.mOrderID, mCurPayInfo);
            }
        }
        if (mRequestOrder != null) {
            mJSONHttpRequest.cancel(mRequestOrder);
            mRequestOrder = null;
        }
    }

    /**
     * The file holds an int count, then for each order two ints and five UTF strings, in the same
     * order save() writes them. A missing file or any read error is swallowed, and the orders read
     * so far stay. The fields that are not stored, among them mRequestCount, keep their defaults,
     * so a restored order is polled with no count limit.
     */
    private void load() {
        try {
            DataInputStream dis = new DataInputStream(new FileInputStream(
                    new File(mActivity.getFilesDir(), mHistoryFileName)));
            int n = dis.readInt();
            for (int i = 0; i < n; ++i) {
                PayInfo payinfo = new PayInfo();
                payinfo.mStatus = dis.readInt();
                payinfo.mServerStatus = dis.readInt();
                // A stored server status of -1 means no answer was ever received. It is turned
                // into STATUS_FAILED (0), which also makes requestOrderInfo poll the order.
                if (-1 == payinfo.mServerStatus) {
                    payinfo.mServerStatus = PayInfo.STATUS_FAILED;
                }
                payinfo.mProductId = dis.readUTF();
                payinfo.mOrderID = dis.readUTF();
                payinfo.mCBURL = dis.readUTF();
                payinfo.mChannelID = dis.readUTF();
                payinfo.mUserData = dis.readUTF();
                mOrderList.put(payinfo.mOrderID, payinfo);
            }
            dis.close();
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites the whole file from mOrderList. Callers hold the mOrderList lock. writeUTF rejects
     * null, which is why PayInfo defaults its strings to empty, and any exception here is
     * swallowed.
     */
    private void save() {
        try {
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(
                    new File(mActivity.getFilesDir(), mHistoryFileName)));
            dos.writeInt(mOrderList.size());
            Enumeration<PayInfo> enumeration = mOrderList.elements();
            if (enumeration != null) {
                PayInfo payinfo;
                while (enumeration.hasMoreElements()) {
                    payinfo = enumeration.nextElement();
                    dos.writeInt(payinfo.mStatus);
                    dos.writeInt(payinfo.mServerStatus);
                    dos.writeUTF(payinfo.mProductId);
                    dos.writeUTF(payinfo.mOrderID);
                    dos.writeUTF(payinfo.mCBURL);
                    dos.writeUTF(payinfo.mChannelID);
                    dos.writeUTF(payinfo.mUserData);
                }
            }
            dos.flush();
            dos.close();
        } catch (Exception e) {
        }
    }

    private PayCallBack callBack;
    /**
     * Static default endpoint. The constructor argument or doRequestOrderId may replace it, and
     * receipt and status requests reuse whatever value it last held.
     */
    public static String PayURL = "http://payment.example/pay/googleplay";


    /**
     * Builds the order request from mCurPayInfo and the device fields, picks the endpoint by
     * MOLPay, sends it, and shows the loading dialog until the listener hides it.
     */
    private void doRequestOrderId() {
        if (mRequestOrder != null) {
            mJSONHttpRequest.cancel(mRequestOrder);
        }
        List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();

        paramPairs.add(new BasicNameValuePair("model", "1"));
        paramPairs.add(new BasicNameValuePair("uid", mCurPayInfo.mUID));
        // price is sent only when userdata does not split into exactly three colon-separated
        // parts. "true:X:10" leaves price out, while "abc" sends it.
        if (mCurPayInfo.mUserData.split(":").length!=3) {
            paramPairs.add(new BasicNameValuePair("price", mCurPayInfo.mPrice));
        }
        paramPairs.add(new BasicNameValuePair("cburl", mCurPayInfo.mCBURL));
        paramPairs.add(new BasicNameValuePair("channel", mCurPayInfo.mChannelID));
        paramPairs.add(new BasicNameValuePair("device_type", "ANDK"));
        paramPairs.add(new BasicNameValuePair("pkgid", mPackageName));
        paramPairs.add(new BasicNameValuePair("imei", mIMEI));
        paramPairs.add(new BasicNameValuePair("gversion", mGVersion));
        paramPairs.add(new BasicNameValuePair("device_id", Build.MODEL));
        paramPairs.add(new BasicNameValuePair("osversion", Build.VERSION.SDK));

        // /MOL判断
        if (!MOLPay) {
            PayURL = Constants.GooglePay_RequestURL;
            paramPairs.add(new BasicNameValuePair("productid", mCurPayInfo.mProductId));
            paramPairs.add(new BasicNameValuePair("name", mCurPayInfo.mName));

        } else {
            PayURL = Constants.MOL_RequestURL;
            if(!TextUtils.isEmpty(mCurPayInfo.mProductId)) {
                paramPairs.add(new BasicNameValuePair("itemid", mCurPayInfo.mProductId));
            }
        }

        Log.d(TAG, "PayURL===" + PayURL + ";mCurPayInfo===" + mCurPayInfo);

        // The stub is kept so that a later order request or cancel() can cancel this one.
        mRequestOrder = mJSONHttpRequest.request(PayURL, paramPairs,
                mRequestOrderListener, mCurPayInfo);
        showLoading(strings.Connecting);
    }

    /**
     * Gate for notifyResult. While it is false, results pile up in mNotifyList.
     */
    private boolean mStarted = false;

    /**
     * Turns delivery on but does not flush the queue. Queued results go out on the next
     * notifyResult call.
     */
    public void startPurchase() {
        Log.d(TAG, "===startPurchase");

        mStarted = true;
    }

    public void stopPurchase() {
        Log.d(TAG, "===stopPurchase");
        mStarted = false;
    }

    /**
     * Maps an order id to its Google purchase, so finishPurchase can consume it once the result is
     * reported.
     */
    private Hashtable<String, Purchase> mPurchaseList = new Hashtable<String, Purchase>();
    /**
     * Results waiting for notifyResult. It is locked on itself, because the server listeners and
     * payFinish add to it.
     */
    private Vector<PayInfo> mNotifyList = new Vector<PayInfo>();
    /**
     * Purchases waiting to be consumed while the helper is busy. checkHelperAsyncInProgress swaps
     * it out for a new list.
     */
    private List<Purchase> mActionListConsumeAsync = new ArrayList<Purchase>();
    /**
     * IabHelper runs one asynchronous operation at a time. This flag keeps launchPurchaseFlow and
     * consumeAsync apart, and each completion clears it before the queued work runs.
     */
    private boolean mHelperAsyncInProgress = false;

    /**
     * Parsed developer payload. doPay writes a JSON object with orderid and userdata, and
     * getPayload reads it back.
     */
    private class Payload {
        String orderid;
        String userdata;
    }


    /**
     * Queues consumption of the purchase for that order and forgets it. An unknown id does
     * nothing. notifyResult calls this for every reported result, whether it succeeded or failed.
     */
    public void finishPurchase(String orderid) {
        Log.d(TAG, "doFinishPurchase orderid:" + orderid);
        Purchase p = mPurchaseList.get(orderid);
        if (p != null) {
            consumeAsync(p);
            synchronized (mPurchaseList) {
                mPurchaseList.remove(orderid);
            }
        }
    }

    /**
     * Posts the detail request to mHandler. The result is stored in mRequestDetailsInfos, not
     * returned.
     */
    public void requestProductsInfo(String[] skus) {
        mHandler.obtainMessage(kDetails, skus).sendToTarget();
    }

    /**
     * An id without a dot gets the package prefix: with package p.q, "gem" becomes "p.q.gem" and
     * is remembered in mSkus. An id containing a dot is used as is. A null or empty array, or an
     * exception, marks the request done with result 0.
     */
    private void doRequestDetails(String[] skus) {
        try {
            if (skus != null && skus.length > 0) {
                ArrayList<String> skulist = new ArrayList<String>();
                mSkus.clear();
                String sku;
                for (String id : skus) {
                    if (id.indexOf(".") < 0) {
                        sku = mPackageName + "." + id;
                        mSkus.put(sku, id);
                    } else {
                        sku = id;
                    }
                    skulist.add(sku);
                }
                mHelper.querySkuDetailsAsync(skulist,
                        mQuerySkuDetailsFinishedListener);
                return;
            }
        } catch (Exception e) {
        }

        mIsRequestDetailsDone = true;
        mRequestDetailsResult = 0;
        mRequestDetailsInfos = null;
    }

    /**
     * Keeps the callback for this and every later result, and replaces mCurPayInfo. A second call
     * before the first order request returns therefore overwrites the order being built.
     */
    public void payPurchase(final String productid, final String price,
                            final String name, final String desc, final String uid,
                            final String channel, final String cburl, final String userdata,
                            PayCallBack callBack) {

        this.callBack = callBack;

        Log.v(TAG, "payPurchase");
        mCurPayInfo = new PayInfo();
        mCurPayInfo.mProductId = productid;
        mCurPayInfo.mName = name;
        mCurPayInfo.mPrice = price;
        mCurPayInfo.mCBURL = cburl;
        mCurPayInfo.mDesc = desc;
        mCurPayInfo.mUID = uid;
        mCurPayInfo.mChannelID = channel;
        mCurPayInfo.mUserData = userdata;

        //MOL_pay;
        try {
            // Userdata of the form "true:CUR:RATE" selects MOL, taking the currency code from part
            // 1 and the virtual currency rate from part 2. Anything else selects Google Play. If
            // part 0 is "true" but later parts are missing, MOLPay stays true and the missing
            // fields keep their empty defaults. A null userdata throws, and the exception is
            // swallowed here.
            if (mCurPayInfo.mUserData.split(":")[0].equals("true")) {
                MOLPay =true;
                mCurPayInfo.CurrencyCode=mCurPayInfo.mUserData.split(":")[1];
                mCurPayInfo.VirtualCurrencyRate=mCurPayInfo.mUserData.split(":")[2];
            }else{
                MOLPay =false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "///mProductId===" + productid + "/mName=" + name
                + "/price=" + price + "/cburl=" + cburl + "/uid=" + uid
                + "/channel=" + channel + "/userdata=" + userdata);

        // The work moves to mHandler's thread, which runs doRequestOrderId.
        mHandler.sendEmptyMessage(kPay);
    }

    /**
     * Returns null when the payload is not valid JSON or lacks orderid or userdata. Callers then
     * report a failure with empty ids.
     */
    private Payload getPayload(Purchase purchase) {
        Payload pl = null;
        try {
            JSONObject param = new JSONObject(purchase.getDeveloperPayload());
            pl = new Payload();
            pl.orderid = param.getString("orderid");
            pl.userdata = param.getString("userdata");
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            pl = null;
        }
        return pl;
    }

    private PayInfo mCurPayInfo = null;
    /**
     * Orders keyed by server payId. It is saved to the history file, polled by requestOrderInfo,
     * and an entry is removed when the server reports STATUS_FINISH.
     */
    private Hashtable<String, PayInfo> mOrderList = new Hashtable<String, PayInfo>();

    /**
     * Starts payment for an order that already has a server id. Google Play uses info and sends
     * the result to mPurchaseFinishedListener. MOL uses mCurPayInfo and sends the result to
     * payFinish(boolean).
     */
    public void doPay(PayInfo info) {
        Log.d(TAG, "===doPay///MOLPay=" + MOLPay);
        if (!MOLPay) {
            // The payload carries the server order id and userdata. getPayload later reads them
            // back from the returned Purchase.
            JSONObject obj = new JSONObject();
            try {
                obj.put("orderid", info.mOrderID);
                obj.put("userdata", info.mUserData);
            } catch (JSONException e) {
                Log.d(TAG, "doPay", e);
            }
            String payload = obj.toString();

            // Same prefix rule as doRequestDetails, so a short id such as "gem" is bought as
            // "<package>.gem".
            if (info.mProductId.indexOf(".") < 0) {
                info.mProductId = mActivity.getPackageName()
                        + "." + info.mProductId;
            }

            // While a purchase or consumption is in progress, the new payment fails at once
            // instead of waiting.
            if (mHelperAsyncInProgress) {
                payFailed(info.mOrderID, info.mUserData);
            } else {
                try {
                    mHelperAsyncInProgress = true;
                    // The result arrives only after the host activity forwards onActivityResult
                    // with RC_REQUEST, which then reaches mHelper.handleActivityResult.
                    mHelper.launchPurchaseFlow(mActivity, info.mProductId,
                            RC_REQUEST, mPurchaseFinishedListener, payload);
                } catch (Exception e) {
                    Log.d(TAG, "===payFailed///ddd");
                    mHelperAsyncInProgress = false;
                    // The flag is cleared before the queue is checked, so purchases that were
                    // waiting for the failed launch are still consumed.
                    checkHelperAsyncInProgress();
                    payFailed(info.mOrderID, info.mUserData);
                    complain(e.getLocalizedMessage());
                }
            }
        }else{
            Log.d(TAG, "APPLICATION_CODE="+Constants.APPLICATION_CODE);
            MOLPayment molPayment = new MOLPayment(mActivity, Constants.SECRET_KEY,Constants.APPLICATION_CODE);
            PrintLog(mCurPayInfo.toString());
            Bundle inputBundle = new Bundle();
            inputBundle.putString("referenceId",mCurPayInfo.mOrderID);
            inputBundle.putString("customerId",mCurPayInfo.mUID);
            if(!TextUtils.isEmpty(mCurPayInfo.mDesc)) {
                inputBundle.putString("description", mCurPayInfo.mDesc);
            }
            // With a rate, the charge is in virtual currency named by mName. Without one, amount
            // is the price in hundredths, rounded half up. For "4.99" the float product is about
            // 498.99997, which rounds to 499.
            if(!TextUtils.isEmpty(mCurPayInfo.VirtualCurrencyRate)){
                inputBundle.putFloat("virtualCurrencyRate", Float.parseFloat(mCurPayInfo.VirtualCurrencyRate));
                inputBundle.putString("virtualCurrencyName", mCurPayInfo.mName);
            }else{
                float price = Float.parseFloat(mCurPayInfo.mPrice) * 100;
                int newScale = 0;
                long longprice = new BigDecimal(price).setScale(newScale,BigDecimal.ROUND_HALF_UP).longValue();
                PrintLog("longprice:"+longprice);
                inputBundle.putLong("amount",longprice);
                inputBundle.putString("currencyCode",mCurPayInfo.CurrencyCode);
                inputBundle.putString("description", mCurPayInfo.mName);
            }
            try {
                molPayment.pay(mActivity,inputBundle,new PaymentListener() {
                    @Override
                    public void onBack(int bizCode,Bundle outputBundle) {
                        Iterator<String> it=outputBundle.keySet().iterator();
                        while (it.hasNext()) {
                            String key=it.next();
                            PrintLog(key+"->"+outputBundle.getString(key));
                        }
                        // Result codes A10000 and A10005 both go to payFinish(true), which leaves
                        // the final state to server polling. Any other code counts as a failure.
                        if("A10000".equals(outputBundle.getString("result"))) {//返回值就是支付成功
                            PrintLog("===支付成功");
                            payFinish(true);
                        } else if("A10005".equals(outputBundle.getString("result"))){// 支付结果
                            PrintLog("===订单还没完成，请稍后通过查询接口确认订单状态");
                            payFinish(true);
                        }else{
                            PrintLog("===支付失败");
                            payFinish(false);
                        }
                    }
                });
            } catch (Exception e) {
                PrintLog("支付异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the purchase under its payload orderid so finishPurchase can consume it later. It
     * then sends the signed purchase JSON and its signature, with model "receipt", to the current
     * PayURL.
     */
    private void doRequestOrderStatus(Purchase purchase) {
        Payload pl = getPayload(purchase);
        if (pl != null) {
            mPurchaseList.put(pl.orderid, purchase);
        }
        List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();

        paramPairs.add(new BasicNameValuePair("model", "receipt"));
        paramPairs.add(new BasicNameValuePair("signedData", purchase
                .getOriginalJson()));
        paramPairs.add(new BasicNameValuePair("signature", purchase
                .getSignature()));

        mJSONHttpRequest.request(PayURL, paramPairs,
                GoogleGetOrdersStatusListener, purchase);
    }

    /**
     * Uses only the first element's status. 1 reports success, 2 reports failure, and 4 consumes
     * the purchase without notifying anyone. Other values and request errors do nothing, so the
     * purchase stays unconsumed and is checked again when the inventory is next queried.
     */
    private JSONHttpRequestListener GoogleGetOrdersStatusListener = new JSONHttpRequestListener() {
        @Override
        public void OnJSONRequestDone(JSONHttpRequestStub stub) {
            Purchase purchase = (Purchase) stub.mUserData;
            if (stub.mJSONArray != null) {
                JSONArray jsarray = stub.mJSONArray;
                if (jsarray.length() >= 1) {
                    try {
                        JSONObject item = jsarray.getJSONObject(0);
                        if (item.has("status")) {
                            switch (item.getInt("status")) {
                                case PayInfo.STATUS_SUCCESSFUL:
                                    paySuccess(purchase);
                                    break;
                                case 2:
                                    payFailed(purchase);
                                    break;
                                case PayInfo.STATUS_FINISH:
                                    payFinish(purchase);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void OnJSONRequestError(JSONHttpRequestStub stub, int error) {
        }

        @Override
        public void OnJSONRequestCancel(JSONHttpRequestStub stub) {
        }
    };

    /**
     * Builds a new PayInfo holding only the status, order id and userdata. The productId part of
     * the result string is therefore empty.
     */
    private void payFailed(String orderid, String userdata) {
        Log.d(TAG, "===payFailed");
        PayInfo info = new PayInfo();
        info.mStatus = PayInfo.STATUS_FAILED;
        info.mOrderID = orderid;
        info.mUserData = userdata;
        synchronized (mNotifyList) {
            mNotifyList.add(info);
        }
        notifyResult();
    }

    /**
     * Queues a success result the same way and delivers it at once if delivery is switched on.
     */
    private void paySuccess(String orderid, String userdata) {
        Log.d(TAG, "===paySuccess");
        PayInfo info = new PayInfo();
        info.mStatus = PayInfo.STATUS_SUCCESSFUL;
        info.mOrderID = orderid;
        info.mUserData = userdata;
        synchronized (mNotifyList) {
            mNotifyList.add(info);
        }
        notifyResult();
    }

    /**
     * Without a readable payload the failure is reported with empty order id and userdata.
     */
    private void payFailed(Purchase purchase) {
        Payload pl = getPayload(purchase);
        if (pl == null) {
            payFailed("", "");
        } else {
            payFailed(pl.orderid, pl.userdata);
        }
    }

    /**
     * A purchase whose payload cannot be read is reported as a failure, even on this success path.
     */
    private void paySuccess(Purchase purchase) {
        Payload pl = getPayload(purchase);
        if (pl == null) {
            payFailed("", "");
        } else {
            paySuccess(pl.orderid, pl.userdata);
        }
    }

    /**
     * The server has already finished this order, so the purchase is only consumed and no callback
     * fires.
     */
    private void payFinish(Purchase purchase) {
        consumeAsync(purchase);
    }

    // 购买流程结束回调
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Clears the busy flag and runs queued consumption before anything else. A failed purchase
        // reports a failure with empty ids. A successful one goes to the server for receipt
        // checking.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);
            Log.d(TAG, "mHelper===" + mHelper);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            mHelperAsyncInProgress = false;
            checkHelperAsyncInProgress();

            if (result.isFailure()) {
                payFailed("", "");
                return;
            }

            doRequestOrderStatus(purchase);
        }
    };

    // 请求支付状态
    private JSONHttpRequestListener mGetOrdersStatusListener = new JSONHttpRequestListener() {
        // Applies each status in the reply to the matching stored order: 1 and 2 queue a result, 4
        // drops the order, and anything else keeps it pending. It then frees the polled ids and
        // schedules the next poll.
        @Override
        public void OnJSONRequestDone(JSONHttpRequestStub stub) {

            try {
                String orderid;
                if (stub.mJSONArray != null) {
                    JSONArray jsarray = stub.mJSONArray;
                    synchronized (mOrderList) {
                        for (int i = 0; i < jsarray.length(); ++i) {
                            JSONObject item = jsarray.getJSONObject(i);
                            // Items without payId or status, or for unknown orders, are skipped.
                            if (item.has("payId") && item.has("status")) {
                                orderid = item.getString("payId");
                                PayInfo payinfo = mOrderList.get(orderid);
                                if (payinfo != null) {
                                    payinfo.mServerStatus = item
                                            .getInt("status");
                                    Log.v(TAG, payinfo.mOrderID + " : "
                                            + payinfo.mServerStatus);
                                    switch (payinfo.mServerStatus) {
                                        case PayInfo.STATUS_SUCCESSFUL:
                                            payinfo.mStatus = PayInfo.STATUS_SUCCESSFUL;
                                            synchronized (mNotifyList) {
                                                mNotifyList.add(payinfo);
                                            }
                                            notifyResult();
                                            break;
                                        case 2:
                                            payinfo.mStatus = PayInfo.STATUS_FAILED;
                                            synchronized (mNotifyList) {
                                                mNotifyList.add(payinfo);
                                            }
                                            notifyResult();
                                            break;
                                        case PayInfo.STATUS_FINISH:
                                            // The order leaves memory only. The history file is
                                            // not rewritten here, so it comes back on the next
                                            // load() until save() runs again.
                                            mOrderList.remove(orderid);
                                            break;
                                        case PayInfo.STATUS_WAIT:
                                        default:
                                            // Waiting or unknown statuses become 0, which makes
                                            // the order eligible in the next requestOrderInfo
                                            // pass.
                                            payinfo.mServerStatus = 0;
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            // The polled ids leave the in-flight set whatever the reply said. Any order still at
            // status 0 can then be polled in the next round.
            Vector<PayInfo> requestlist = (Vector<PayInfo>) stub.mUserData;
            if (requestlist != null) {
                int n = requestlist.size();
                synchronized (mRequestStatusList) {
                    for (int i = 0; i < n; ++i) {
                        mRequestStatusList.remove(requestlist.elementAt(i).mOrderID);
                    }
                }
            }

            // Each completed poll schedules the next one, so the loop keeps running every
            // mRequestInterval milliseconds.
            scheduleNextRequest(mRequestInterval);
        }

        @Override
        public void OnJSONRequestError(JSONHttpRequestStub stub, int error) {
            Vector<PayInfo> requestlist = (Vector<PayInfo>) stub.mUserData;
            if (requestlist != null) {
                int n = requestlist.size();
                synchronized (mRequestStatusList) {
                    for (int i = 0; i < n; ++i) {
                        mRequestStatusList.remove(requestlist.elementAt(i).mOrderID);
                    }
                }
            }
            scheduleNextRequest(mRequestInterval);
        }

        @Override
        public void OnJSONRequestCancel(JSONHttpRequestStub stub) {
            Vector<PayInfo> requestlist = (Vector<PayInfo>) stub.mUserData;
            if (requestlist != null) {
                int n = requestlist.size();
                synchronized (mRequestStatusList) {
                    for (int i = 0; i < n; ++i) {
                        mRequestStatusList.remove(requestlist.elementAt(i).mOrderID);
                    }
                }
            }
            scheduleNextRequest(mRequestInterval);
        }

    };

    /**
     * Logs the message as an error and shows it in a short toast with an "Error: " prefix.
     */
    void complain(String message) {
        Log.e(TAG, message);
        alert("Error: " + message);
    }

    // Called when consumption is complete
    IabHelper.OnConsumeMultiFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {

        // Consumption results are only logged. The callback clears the busy flag and starts any
        // consumption queued in the meantime.
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases,
                                           List<IabResult> results) {
            Log.d(TAG, "Consumption finished. Purchases: " + purchases
                    + ", results: " + results);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            mHelperAsyncInProgress = false;
            checkHelperAsyncInProgress();

        }
    };
    /**
     * Timer for the next status poll. requestOrderInfo and scheduleNextRequest each cancel the old
     * one, so at most one poll is waiting.
     */
    private Timer mRequestScheduleTimer = null;
    /**
     * Default poll delay of 20 seconds. setIntervalAndCount can change it.
     */
    private int mRequestInterval = 20000;
    private int mTryRequestCount = 10;
    /**
     * Order ids whose status request is in flight. requestOrderInfo skips them, so one order is
     * never in two requests at once.
     */
    private Hashtable<String, PayInfo> mRequestStatusList = new Hashtable<String, PayInfo>();

    /**
     * Queues the purchase and starts consumption at once if the helper is idle.
     */
    private void consumeAsync(Purchase purchase) {
        mActionListConsumeAsync.add(purchase);
        checkHelperAsyncInProgress();
    }

    /**
     * Swaps in a fresh list before calling the helper. Purchases queued during this consumption
     * wait for the next call, which the completion listener makes.
     */
    private void checkHelperAsyncInProgress() {
        Log.d(TAG, "checkHelperAsyncInProgress mHelperAsyncInProgress:"
                + mHelperAsyncInProgress);
        if (!mHelperAsyncInProgress) {
            if (!mActionListConsumeAsync.isEmpty()) {
                mHelperAsyncInProgress = true;
                List<Purchase> purchases = mActionListConsumeAsync;
                mActionListConsumeAsync = new ArrayList<Purchase>();
                mHelper.consumeAsync(purchases, mConsumeFinishedListener);
            }
        }
    }

    /**
     * For each queued result it builds "status:productId:orderId:userdata", consumes the matching
     * purchase, and calls onSuccess or onFail. For a failure built by payFailed this is "0::P1:u".
     * callBack must have been set by payPurchase. The queue is cleared after the loop.
     */
    public void notifyResult() {
        Log.d(TAG, "===notifyResult///mStarted=" + mStarted);
        if (mStarted) {
            PayInfo payinfo;
            synchronized (mNotifyList) {
                for (int i = 0; i < mNotifyList.size(); ++i) {
                    payinfo = mNotifyList.elementAt(i);
                    String result = payinfo.mStatus + ":"
                            + payinfo.mProductId + ":" + payinfo.mOrderID
                            + ":" + payinfo.mUserData;
                    finishPurchase(payinfo.mOrderID);
                    if (payinfo.mStatus == PayInfo.STATUS_SUCCESSFUL) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFail(result);
                    }
                }
                mNotifyList.clear();
            }
        }
    }

    /**
     * Ends a MOL payment. On success the order is polled on the server instead of being reported
     * at once. On failure it is queued and reported right away with server status 2.
     */
    public void payFinish(boolean result) {
        if(mCurPayInfo ==null){
            Log.v(TAG, "mCurPayInfo==null");
        }else{
            if (result){
                // Status 0 makes the order eligible for polling. The order-id listener already put
                // this object into mOrderList, so the poll includes it.
                mCurPayInfo.mServerStatus = 0;
                requestOrderInfo();
                mCurPayInfo=null;
            }else{
                mCurPayInfo.mServerStatus = 2;
                mCurPayInfo.mStatus = PayInfo.STATUS_FAILED;
                synchronized (mNotifyList) {
                    mNotifyList.add(mCurPayInfo);
                }
                mCurPayInfo=null;
                notifyResult();
            }
        }
    }

    // 向服务器查询未完成订单的状态
    private void requestOrderInfo() {
        // Any waiting timer is cancelled, so a direct call and a timer poll do not overlap.
        if (mRequestScheduleTimer != null) {
            mRequestScheduleTimer.cancel();
        }
        mRequestScheduleTimer = null;
        Vector<PayInfo> requestlist = new Vector<PayInfo>();
        synchronized (mOrderList) {
            Enumeration<PayInfo> enu = mOrderList.elements();
            if (enu != null) {
                PayInfo payinfo;
                while (enu.hasMoreElements()) {
                    payinfo = enu.nextElement();
                    // An mRequestCount of -1 means no limit. A positive count goes down by one on
                    // each pass, and the order stops being polled at 0.
                    if (-1 == payinfo.mRequestCount
                            || payinfo.mRequestCount > 0) {
                        if (-1 != payinfo.mRequestCount) {
                            payinfo.mRequestCount--;
                        }
                        // Only orders at server status 0 are polled. That covers waiting orders
                        // and orders loaded with an unknown status.
                        if (payinfo.mServerStatus == 0) {
                            synchronized (mRequestStatusList) {
                                if (mRequestStatusList.get(payinfo.mOrderID) == null) {
                                    mRequestStatusList.put(payinfo.mOrderID,
                                            payinfo);
                                    requestlist.add(payinfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Ids are joined with commas: orders A, B and C are sent as "A,B,C". When nothing is
        // eligible, no request is sent, and the polling loop stops until something calls this
        // again.
        if (!requestlist.isEmpty()) {
            String orders = "";
            String orderid;

            int i;
            for (i = 0; i < requestlist.size(); ++i) {
                orderid = requestlist.elementAt(i).mOrderID;
                orders += orderid;

                if (i != requestlist.size() - 1) {
                    orders += ",";
                }
            }

            List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();

            paramPairs.add(new BasicNameValuePair("model", "2"));
            paramPairs.add(new BasicNameValuePair("payIds", orders));

            mJSONHttpRequest.request(PayURL, paramPairs, mGetOrdersStatusListener,
                    requestlist);
        }
    }

    /**
     * The TimerTask only posts a message, so the poll itself runs on mHandler's thread and not on
     * the Timer thread.
     */
    private void scheduleNextRequest(int time) {
        if (mRequestScheduleTimer != null) {
            mRequestScheduleTimer.cancel();
        }
        mRequestScheduleTimer = new Timer();
        mRequestScheduleTimer.schedule(new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(REQUESTORDERINFO);
            }
        }, time);
    }

    //支付类
    private class PayInfo {
        /**
         * Result and server status codes: 1 success, 0 failed, 4 finished, 3 waiting. Server
         * status 2 is treated as a failure in every switch that reads it.
         */
        public static final int STATUS_SUCCESSFUL = 1;
        public static final int STATUS_FAILED = 0;
        public static final int STATUS_FINISH = 4;
        public static final int STATUS_WAIT = 3;

        /**
         * -1 means no status has been set yet. load() turns a stored -1 server status into
         * STATUS_FAILED.
         */
        public int mStatus = -1;
        public int mServerStatus = -1;
        public String mProductId = "";
        public String mPrice = "";
        public String mUID = "";
        public String mCBURL = "";
        public String mDesc = "";
        public String mChannelID = "";
        public String mName = "";

        public String mUserData = "";

        public String mOrderID = "";

        public String CurrencyCode = "";

        public String VirtualCurrencyRate = "";

        /**
         * Remaining status polls for this order. -1, the default and also the value after load(),
         * means it is polled with no limit.
         */
        public int mRequestCount = -1;

        /**
         * Used in log output. It leaves out mDesc and mRequestCount.
         */
        @Override
        public String toString() {
            return "PayInfo [mStatus=" + mStatus + ", mServerStatus="
                    + mServerStatus + ", mOrderID=" + mOrderID + ", mProductId="
                    + mProductId + ", mPrice=" + mPrice + ", mUID=" + mUID
                    + ", mCBURL=" + mCBURL + ", mChannelID=" + mChannelID
                    + ", mUserData=" + mUserData + ", mName=" + mName
                    + ", CurrencyCode=" + CurrencyCode
                    + ", VirtualCurrencyRate=" + VirtualCurrencyRate + "]";
        }
    }

    /**
     * Parsed config.xml. It stays null when the file could not be read.
     */
    public Map<String, String> configInfo;
    private boolean mIsLogined = false;

    /**
     * Safe to call when no dialog is showing. It is called on every outcome of the order request.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    // kochava

    Feature kTracker;

    public void setInfo(String roleId, String roleName, String roleLevel,
                        String user_balance, String party_name) {

    }

    /**
     * Sends a named event with its value through the Feature tracker built in initKochavaSDK.
     */
    public void trackEvent(String eventTitle, String eventValue) {

        Log.d(TAG, "===trackEvent;eventTitle=" + eventTitle + ";eventValue="
                + eventValue);

        kTracker.event(eventTitle, eventValue);

    }

    /**
     * The value is a JSON object holding currency and sum, sent with the receipt map. A JSON error
     * is only logged, and no event is sent.
     */
    public void eventWithReceipt(String eventName, String currency,
                                 double sum, Map<String, String> receipt) {
        JSONObject valuePayload = new JSONObject();
        try {
            valuePayload.put("currency", currency);
            valuePayload.put("sum", sum);

            String valueString = valuePayload.toString();

            kTracker.eventWithReceipt(eventName, valueString, receipt);
        } catch (JSONException e) {
            Log.d(TAG, "json exception populating payload - purchase with receipt ");
        }

    }

    // 处理登录授权与支付流程返回的结果
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // signIn result
        if (requestCode == RC_GET_TOKEN) {
            // Runs only for the sign-in request code. The host activity must forward its results
            // here for login to finish.
            GoogleSignInResult result = Auth.GoogleSignInApi
                    .getSignInResultFromIntent(data);

            Log.d(TAG, "onActivityResult:GET_TOKEN:success:"
                    + result.getStatus().isSuccess());
            Log.d(TAG, "requestcode::" + requestCode);
            Log.d(TAG, "resultCode::" + resultCode);
            Log.d(TAG, " result.getStatus()::" + result.getStatus());

            if (result.isSuccess()) {
                // Signed in successfully.
                GoogleSignInAccount acct = result.getSignInAccount();

                String idToken = acct.getIdToken();
                Log.d(TAG, "===idToken received:" + (idToken != null));

                // Both the account id and the ID token are required. A success without either one
                // still counts as a failed login.
                if (acct.getId() != null && acct.getIdToken() != null) {
                    Log.d(TAG, "===id received");
                    loginSuccess(acct.getId(), acct.getIdToken());

                } else {
                    Log.d(TAG, "===获取失败！！！");
                    loginFaild();
                }


            } else {
                Log.d(TAG, "===获取失败！！！");
                loginFaild();

            }
        }

        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            // Every result is passed on to the billing helper, whatever its request code, so that
            // a purchase started with RC_REQUEST can finish.
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Disposes the billing helper and sets it to null. Callbacks that arrive later see the null
     * and return early.
     */
    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {
            }
            mHelper = null;
        }
    }

    private boolean mIsLogout = false;
    /**
     * Set by the constructor, so it refers to the most recently built object.
     */
    public static GooglePlayPlatform instance;
    // -1.未登录（包括尚未登录与正在登录中的情况），0.登录失败，1.登录成功，2.登出
    private int loginStatus = -1;

    /**
     * Set by login and the login status methods. Nothing in this class reads it.
     */
    private boolean mNeedNotifyLoginStatus = false;

    private void PrintLog(String msg) {
        Log.v(TAG, msg);
    }

    //MOL_pay
    boolean MOLPay = false;

    public void onStart() {

        Log.d(TAG, "===Platform///onStart");
    }

    public void onResume() {
    }

    public void onPause() {
    }

}
