package com.zennobex.android.jgxcore;

/**
 * Results of a JSONHttpRequest, called on the UI thread.
 */
public interface JSONHttpRequestListener {

    /** The reply parsed: stub.mJSONObject or stub.mJSONArray holds it. */
    void OnJSONRequestDone(JSONHttpRequestStub stub);

    /** No reply, or one that isn't JSON: error is the HTTP status, or -1 when none came. */
    void OnJSONRequestError(JSONHttpRequestStub stub, int error);

    /** The request was cancelled before its reply was handed on. */
    void OnJSONRequestCancel(JSONHttpRequestStub stub);
}
