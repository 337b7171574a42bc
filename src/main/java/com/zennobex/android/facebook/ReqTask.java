/*
 * Fetches the user's invitable friends from the Graph API /v2.0/me/invitable_friends endpoint in
 * the background and delivers a trimmed JSON string to a Delegate on the UI thread. The host can
 * be replaced through the graph.url system property. Each entry keeps id, name and picurl, taken
 * from picture.data.url; for example {"id":"7","name":"B","picture":{"data":{"url":"u"}}} becomes
 * {"id":"7","name":"B","picurl":"u"}.
 */
package com.zennobex.android.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asynctask for Requesting Invitable Friends
 */
public class ReqTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "Platform";

    /**
     * Read at construction time, so graph.url must be set before creating the task.
     */
    private String url = System.getProperty("graph.url", "https://graph.facebook.com") + "/v2.0/me/invitable_friends";
    private Delegate delegate = null;

    public interface Delegate {
        void execute(String response);
    }

    private ProgressDialog progress;

    public ReqTask(Activity activity, Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        List<BasicNameValuePair> qparams = new LinkedList<>();
        // One request for up to 2000 entries; no further pages are requested.
        qparams.add(new BasicNameValuePair("limit", "2000"));
        qparams.add(new BasicNameValuePair("access_token", strings[0]));

        qparams.add(new BasicNameValuePair("format", "json"));
        qparams.add(new BasicNameValuePair("sdk", "android"));

        String paramStr = URLEncodedUtils.format(qparams, "UTF-8");
        HttpGet getMethod = new HttpGet(url + "?" + paramStr);
        HttpClient httpClient = new DefaultHttpClient();

        String result = "";
        try {
            HttpResponse response = httpClient.execute(getMethod);
            Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {}
        JSONObject oldjo = null;
        try {
            oldjo = new JSONObject(result);
            JSONArray newja = new JSONArray();
            JSONArray data = oldjo.getJSONArray("data");
            for(int i = 0;i < data.length();i++){
                JSONObject js = new JSONObject();
                JSONObject temp = (JSONObject) data.get(i);
                js.put("id", temp.getString("id"));
                js.put("name",temp.getString("name"));
                // An entry without picture.data throws here and turns the entire result into an
                // empty string.
                JSONObject pic = (JSONObject)temp.getJSONObject("picture").getJSONObject("data");
                js.put("picurl", pic.get("url"));
                newja.put(js);
            }
            result = newja.toString();
        } catch (Exception e) {
            // Empty string is the single failure value for bad JSON, a missing data array or a
            // missing field.
            result = "";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "result:" + result);
        // A null result is turned into an empty string, so the delegate never receives null.
        if (result == null) {
            delegate.execute("");
        } else {
            delegate.execute(result);
        }

    }
}
