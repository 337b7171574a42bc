/*
 * Opens Facebook's apprequests page in a WebView and reports its outcome once to an
 * OnCompleteListener. RequestsDialogBuilder composes the page URL from the session's app id and
 * access token, the fixed redirect URI and the caller's parameters. While the page runs, the
 * WebViewClient watches each navigation. When one goes to the redirect URI, its query and fragment
 * parameters are collected into a Bundle, the dialog is dismissed and the listener is told either
 * the values or an error. Cancelling the dialog takes the same completion path with an error.
 */
package com.zennobex.android.facebook;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.FacebookException;

/**
 * Facebook's apprequests dialog in a WebView. The dialog ends by going to REDIRECT_URI: the
 * parameters of that redirect are the values handed to the OnCompleteListener. An error in them,
 * or a cancel of the dialog, gives null values and the error.
 */
public class WebDialog extends Dialog {
    private static final String DIALOG_URL = "https://m.facebook.com/dialog/apprequests";
    /**
     * Passed to Facebook as redirect_uri and used as a prefix test on each navigation, so both
     * uses must stay equal.
     */
    private static final String REDIRECT_URI = "fbconnect://success";

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final String url;
    private final OnCompleteListener listener;

    /**
     * Private: instances come only from RequestsDialogBuilder.build, which supplies the full URL.
     */
    private WebDialog(Context context, String url, OnCompleteListener listener) {
        super(context);
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        // JavaScript is enabled before the page loads, since the dialog page is served as an
        // ordinary web page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every URL other than the redirect itself.
                if (!url.startsWith(REDIRECT_URI)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                Bundle values = new Bundle();
                // Query and fragment are both read; a key found in both keeps the fragment's
                // value, because it is written second.
                putParams(values, uri.getEncodedQuery());
                putParams(values, uri.getEncodedFragment());
                // error_message wins over error_code; with neither, error is null and the values
                // go out as success.
                String error = values.getString("error_message", values.getString("error_code"));
                complete(error == null ? values : null, error == null ? null : new FacebookException(error));
                // Returning true stops the WebView from trying to load the fbconnect scheme.
                return true;
            }
        });
        webView.loadUrl(url);
        setContentView(webView);
    }

    @Override
    public void cancel() {
        // Dialog.cancel also runs when the back key closes a cancelable dialog, so backing out
        // reports this error.
        complete(null, new FacebookException("User canceled the dialog"));
    }

    private void complete(Bundle values, FacebookException error) {
        // Dismisses first, so the dialog is closed before the listener runs.
        dismiss();
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    private static void putParams(Bundle values, String params) {
        if (params == null) {
            return;
        }
        // Decodes each key=value pair: "a=1&b=x+y%2B" gives a="1" and b="x y+". A pair with no '='
        // or an empty key is skipped, since eq must be above zero.
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1).replace('+', ' ')));
            }
        }
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.session = session;
            this.params = params;
        }

        /**
         * Writes into the Bundle given to the constructor, so the caller's Bundle is changed too.
         */
        public RequestsDialogBuilder setTo(String to) {
            params.putString("to", to);
            return this;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            // The fixed parameters come first, then every key of params read with getString, in
            // the Bundle's key order.
            Uri.Builder url = Uri.parse(DIALOG_URL).buildUpon()
                    .appendQueryParameter("app_id", session.getApplicationId())
                    .appendQueryParameter("access_token", session.getAccessToken())
                    .appendQueryParameter("redirect_uri", REDIRECT_URI);
            for (String key : params.keySet()) {
                url.appendQueryParameter(key, params.getString(key));
            }
            return new WebDialog(context, url.build().toString(), listener);
        }
    }
}
