/*
 * Runs one HTTP request on its own thread while a waiting dialog is shown, then, on the main
 * thread, dismisses the dialog and hands the reply to the payment's onCallback. Headers are
 * optional, and a non-null postData turns the request into a form POST. A status below 400 reads
 * the normal body, 400 or more reads the error stream, and any IOException becomes a reply with
 * status 408.
 */
package com.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalbenex.payment.paytogo.PaymentBase;
import com.jalbenex.payment.ui.DialogType;
import com.jalbenex.payment.ui.ProgressDialog2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A GET, or a POST of form data, off the UI thread; a wait dialog shows meanwhile and the reply
 * goes to the payment's onCallback on the UI thread. A failed connection comes back as 408.
 */
public class HttpRequestTask implements Runnable {

  /**
   * Used for both the connect and the read timeout, so a slow server can take longer than 30
   * seconds in total before the request fails.
   */
  private static final int TIMEOUT = 30000;

  private final Context context;
  private final String url;
  private final PaymentBase payment;
  private final Map<String, String> headers;
  private final String postData;
  /**
   * Bound to the main looper so that dismissing the dialog and running onCallback happen on the UI
   * thread, not on the worker thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private ProgressDialog2 dialog;

  public HttpRequestTask(Context context, String url, PaymentBase payment) {
    this(context, url, payment, null, null);
  }

  public HttpRequestTask(Context context, String url, PaymentBase payment,
      Map<String, String> headers, String postData) {
    this.context = context;
    this.url = url;
    this.payment = payment;
    this.headers = headers;
    this.postData = postData;
  }

  /**
   * Sends the request, showing the message until the reply.
   */
  public void send(String message) {
    // Called from the UI thread, because it builds and shows a dialog before the worker thread
    // starts.
    dialog = new ProgressDialog2(context, payment, DialogType.WAITING);
    dialog.setMessage(message);
    dialog.show();
    new Thread(this, "HttpRequestTask").start();
  }

  @Override
  public void run() {
    // Runs on the worker thread, so the blocking network call stays off the UI thread.
    final HttpResponse response = request();
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The wait dialog is dismissed before onCallback, so any result dialog the payment shows
        // is not left under it.
        dialog.dismiss();
        payment.onCallback(response);
      }
    });
  }

  private HttpResponse request() {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(TIMEOUT);
      connection.setReadTimeout(TIMEOUT);
      if (headers != null) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
          connection.setRequestProperty(header.getKey(), header.getValue());
        }
      }
      // A non-null postData makes HttpURLConnection send a POST; with null, the request stays a
      // GET.
      if (postData != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(postData.getBytes("UTF-8"));
        out.close();
      }
      int status = connection.getResponseCode();
      // getErrorStream may return null, and read then gives a null body.
      InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
      return new HttpResponse(status, connection.getResponseMessage(), read(in));
    } catch (IOException e) {
      // Every IOException, including a timeout or refused connection, is reported as 408 with the
      // exception text as its message and no body.
      return new HttpResponse(408, e.toString(), null);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  private static String read(InputStream in) throws IOException {
    if (in == null) {
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    // Copies the stream in 4096-byte chunks and stops as soon as read returns a value that is not
    // positive.
    for (int n; (n = in.read(buffer)) > 0;) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toString("UTF-8");
  }
}
