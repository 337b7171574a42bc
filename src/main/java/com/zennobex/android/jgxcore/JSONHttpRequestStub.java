package com.zennobex.android.jgxcore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request of a JSONHttpRequest: the caller's data and, once done, the parsed reply.
 */
public class JSONHttpRequestStub {
    public Object mUserData;
    public JSONObject mJSONObject;
    public JSONArray mJSONArray;

    volatile boolean mCancelled = false;

    JSONHttpRequestStub(Object userData) {
        mUserData = userData;
    }
}
