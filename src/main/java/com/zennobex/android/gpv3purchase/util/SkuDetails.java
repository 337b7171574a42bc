/*
 * Parses one product's JSON into its id, title, price and description. The constructor reads them
 * once and the getters only return them.
 */
package com.zennobex.android.gpv3purchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details from the Play Store.
 */
public class SkuDetails {
    String mSku;
    String mTitle;
    String mPrice;
    String mDescription;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // optString leaves a missing field as an empty string rather than failing.
        mSku = o.optString("productId");
        mTitle = o.optString("title");
        mPrice = o.optString("price");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }
}
