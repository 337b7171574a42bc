/*
 * Holds a Context so that the Facebook application id can be read from it, and returns the SDK's
 * current access token string.
 */
package com.zennobex.android.facebook;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.internal.Utility;

public class Session {

    private Context context = null;

    public Session(Context context) {
        this.context = context;
    }

    public String getApplicationId() {
        return Utility.getMetadataApplicationId(context);
    }

    public String getAccessToken() {
        return AccessToken.getCurrentAccessToken().getToken();
    }

}
