/*
 * Parses one signed purchase. The constructor keeps the raw JSON and the signature as given, and
 * reads the product id, token and developer payload from that JSON.
 */
package com.zennobex.android.gpv3purchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the Play Store signed it.
 */
public class Purchase {
    String mOriginalJson;
    String mSignature;
    String mSku;
    String mToken;
    String mDeveloperPayload;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // A missing key yields an empty string, never null. Malformed JSON has already thrown
        // JSONException on the line above.
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
