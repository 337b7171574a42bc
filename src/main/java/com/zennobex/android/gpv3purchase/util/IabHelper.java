/*
 * Talks to the Play Store's in-app billing service over version 3 of its interface, for one-time
 * "inapp" items. startSetup must end in success before any query, purchase or consume, since each
 * of these checks mSetupDone and then calls the bound mService. Queries and consumes each run on a
 * new thread and post their listener to the main looper. A purchase starts the store's buy screen
 * from an activity and ends only when that activity passes its result to handleActivityResult,
 * which matches it by the stored request code and listener. Purchases whose signature verify
 * rejects are dropped or reported as failures.
 */
package com.zennobex.android.gpv3purchase.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing v3 client: binds the Play Store's billing service, then queries purchases and
 * products, buys and consumes. Listeners are called on the UI thread.
 */
public class IabHelper {
    /**
     * Store response codes are zero or positive, while this class's own codes are negative, so the
     * two never clash inside an IabResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Bundle and Intent keys that the billing service uses in its replies and requests.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final String TAG = "IabHelper";

    /**
     * The application context, so the helper never keeps an activity alive; it is used for binding
     * and for the package name in each call.
     */
    private Context mContext;
    private String mSignatureBase64;
    private boolean mDebugLog = false;
    /**
     * Becomes true only when setup succeeds and false again on dispose; checkSetupDone throws
     * while it is false.
     */
    private boolean mSetupDone = false;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Bound to the main looper, so worker threads can hand their results to listeners on the UI
     * thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Purchase state shared by launchPurchaseFlow and handleActivityResult; only one purchase can
     * be pending, as a new launch overwrites both fields.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface QuerySkuDetailsFinishedListener {
        /**
         * Reports a raw response code rather than an IabResult; the list stays empty unless the
         * code is 0 and the reply parsed.
         */
        void onQuerySkuDetailsFinished(int result, ArrayList<SkuDetails> skuDetails);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeMultiFinishedListener {
        /**
         * results lines up with purchases by index, one entry per purchase.
         */
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /** base64PublicKey: the app's licence key from the Play Console; purchases are checked against it. */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Setup finishes asynchronously: the listener is called from onServiceConnected once the
     * service answers, or at once when the bind cannot start.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // Asks whether API version 3 supports "inapp" items; a null interface counts
                    // as billing unavailable (3).
                    int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Billing v3 not supported");
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // Any nonzero answer, for example 3, leaves mSetupDone false, so later operations
                // throw.
                mSetupDone = result.isSuccess();
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When the bind fails, the connection is cleared so that dispose does not try to unbind
        // it.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Ends the helper; a pending purchase listener is dropped, so a later buy screen result is
     * ignored by handleActivityResult.
     */
    public void dispose() {
        mSetupDone = false;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Throws IllegalStateException before setup succeeds and after dispose.
     */
    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Lists the owned items page by page; each page may carry a continuation token for the next
     * one.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    String continueToken = null;
                    int response;
                    do {
                        Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        response = getResponseCode(owned);
                        // A failing page stops the loop; the result carries that code while the
                        // inventory keeps the purchases of the earlier pages.
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            break;
                        }
                        ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        // Purchase data and signatures are paired by index across the two lists.
                        for (int i = 0; i < data.size(); i++) {
                            // An item whose signature fails verify is left out without being
                            // reported.
                            if (verify(data.get(i), signatures.get(i))) {
                                inventory.mPurchases.add(new Purchase(data.get(i), signatures.get(i)));
                            }
                        }
                        continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
                    } while (!TextUtils.isEmpty(continueToken));
                    result = new IabResult(response, "Inventory refresh");
                } catch (Exception e) {
                    // Any exception, not only a remote one, ends the query as -1001 with the
                    // purchases gathered so far.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult done = result;
                mUiHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(done, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches store details for the given SKUs in a single request on a worker thread.
     */
    public void querySkuDetailsAsync(final ArrayList<String> skus, final QuerySkuDetailsFinishedListener listener) {
        checkSetupDone("querySkuDetails");
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<SkuDetails> details = new ArrayList<SkuDetails>();
                int response;
                try {
                    Bundle query = new Bundle();
                    query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
                    Bundle reply = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                    response = getResponseCode(reply);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        // Each entry is a JSON string that SkuDetails parses; a parse exception
                        // turns the code into -1001.
                        for (String json : reply.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
                            details.add(new SkuDetails(json));
                        }
                    }
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                final int done = response;
                mUiHandler.post(new Runnable() {
                    public void run() {
                        listener.onQuerySkuDetailsFinished(done, details);
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the Play Store for the buy screen and starts it; its result comes back through
     * handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Unlike the query methods, an early failure here calls the listener straight away on the
        // caller's thread.
        checkSetupDone("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku);
            // extraData is passed to getBuyIntent as given.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the screen starts, so handleActivityResult can match the reply to this
            // request.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // An empty Intent with no flags; the request code is what ties the result back to this
            // flow.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (android.content.IntentSender.SendIntentException e) {
            // Cleared so that no stale listener can claim a later result.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (android.os.RemoteException e) {
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Hands the buy screen's result to the purchase listener. Returns false for results of other
     * requests.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or no pending purchase, belongs to someone else and gets false.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a repeated result is ignored and the listener may
        // start a new purchase.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // Three outcomes: RESULT_OK with code 0 goes on to verification; RESULT_OK with another
        // code reports that code; any other result code reports -1005 as a cancel.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                // Missing purchase data counts as a failed verification (-1003).
                if (purchaseData == null || !verify(purchaseData, signature)) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
                }
            } catch (Exception e) {
                // Reached when Purchase cannot parse the data, reported as -1002.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchashing item."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    /**
     * Consumes each purchase in order on one worker thread and reports all results together.
     */
    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        checkSetupDone("consume");
        new Thread(new Runnable() {
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : purchases) {
                    // A purchase without a token cannot be consumed; it gets -1007 and the loop
                    // moves on.
                    if (TextUtils.isEmpty(purchase.mToken)) {
                        results.add(new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.mSku));
                        continue;
                    }
                    try {
                        // The store's code for this token is recorded as is; a nonzero code does
                        // not stop the loop.
                        int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
                        results.add(new IabResult(response, "Consumed " + purchase.mSku));
                    } catch (Exception e) {
                        results.add(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.mSku));
                    }
                }
                mUiHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    /** A response code missing from the bundle means OK, as the Play Store leaves it out then. */
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        // The cast to Number accepts both Integer and Long codes; for example, a Long 6 gives 6.
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    /** Checks the Play Store's SHA1withRSA signature of the purchase against the app's key. */
    private boolean verify(String signedData, String signature) {
        // With no key configured, every purchase passes this check, and the log line records that.
        if (TextUtils.isEmpty(mSignatureBase64)) {
            logDebug("No public key configured; purchase signatures are left to the payment server.");
            return true;
        }
        try {
            // The key is read as base64 of an X.509-encoded RSA public key.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            // A null signature fails; a set signature must decode from base64 and match.
            return signature != null && sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed", e);
            // Any decoding or crypto error counts as a rejected signature.
            return false;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
