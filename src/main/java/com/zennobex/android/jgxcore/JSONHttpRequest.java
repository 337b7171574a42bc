/*
 * Sends each form-encoded POST on a fresh thread and routes the outcome back through the
 * activity's UI thread. request returns the stub at once; the worker then reads the status and
 * reply, and deliver picks one listener call. That call is cancel if the stub's flag is set by
 * then, done for a JSON object or array, and error with the status otherwise. cancel only sets
 * that volatile flag, so the network call still runs to its end.
 */
package com.zennobex.android.jgxcore;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * POSTs form pairs to a URL off the UI thread and hands the JSON reply (an object or an array) to
 * the listener on the activity's UI thread.
 */
public class JSONHttpRequest {
    private static final String TAG = "JSONHttpRequest";

    private final Activity mActivity;
    /**
     * Used only to tag log lines, so failures of parallel requests can be told apart.
     */
    private final int mId;

    public JSONHttpRequest(Activity activity, int id) {
        mActivity = activity;
        mId = id;
    }

    public JSONHttpRequestStub request(final String url, final List<NameValuePair> params,
            final JSONHttpRequestListener listener, Object userData) {
        final JSONHttpRequestStub stub = new JSONHttpRequestStub(userData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when no response code was read, for example when connecting or writing
                // failed; the listener then gets error -1.
                int status = -1;
                Object reply = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    // A non-200 reply leaves reply null, so deliver reports it as an error
                    // carrying that status, such as 400.
                    if (status == HttpURLConnection.HTTP_OK) {
                        // nextValue can return a JSONObject, a JSONArray or a plain value;
                        // anything but the first two ends as an error.
                        reply = new JSONTokener(read(conn.getInputStream())).nextValue();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.d(TAG, "request " + mId + " " + url + " failed", e);
                }
                // Called after success and failure alike, so each request leads to one callback.
                deliver(stub, listener, status, reply);
            }
        }).start();
        return stub;
    }

    /** The listener hears OnJSONRequestCancel instead of the reply. */
    public void cancel(JSONHttpRequestStub stub) {
        stub.mCancelled = true;
    }

    private void deliver(final JSONHttpRequestStub stub, final JSONHttpRequestListener listener,
            final int status, final Object reply) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread just before handing on, so a cancel that comes after
                // the reply has been delivered has no effect.
                if (stub.mCancelled) {
                    listener.OnJSONRequestCancel(stub);
                } else if (reply instanceof JSONObject) {
                    stub.mJSONObject = (JSONObject) reply;
                    listener.OnJSONRequestDone(stub);
                } else if (reply instanceof JSONArray) {
                    stub.mJSONArray = (JSONArray) reply;
                    listener.OnJSONRequestDone(stub);
                } else {
                    listener.OnJSONRequestError(stub, status);
                }
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
