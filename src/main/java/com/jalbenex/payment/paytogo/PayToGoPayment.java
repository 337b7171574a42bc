/*
 * Runs a carrier-billing payment over SMS. A signed request asks the server for SMS details, the
 * phone sends that SMS, and the server is then polled until it reports a result. onPay sends the
 * request and sets state 21. onCallback sees 21, checks the reply's signature, and then calls
 * sendSms or schedules a simulated send. sendSms schedules MSG_RECONFIRM on PayToGoHandler, which
 * calls doConfirmation. That reply returns to onCallback, where handleStatusCode and
 * checkPaymentResult either finish with showResult or call retryLater for another poll. The state
 * field also decides what onOk and onCancel do.
 */
package com.jalbenex.payment.paytogo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.android.network.HttpRequestTask;
import com.android.network.HttpResponse;
import com.jalbenex.payment.model.ConfirmRequest;
import com.jalbenex.payment.model.MolConfig;
import com.jalbenex.payment.model.PaymentRequest;
import com.jalbenex.payment.model.PaymentResult;
import com.jalbenex.payment.model.SmsPaymentInfo;
import com.jalbenex.payment.ui.DialogType;
import com.jalbenex.payment.ui.PaymentDialog;
import com.jalbenex.payment.ui.ProgressDialog2;
import com.jalbenex.payment.util.DeviceUtils;
import com.jalbenex.payment.util.JsonUtils;
import com.jalbenex.payment.util.PayLogger;
import com.jalbenex.payment.util.SignUtils;

import org.json.JSONObject;

public final class PayToGoPayment extends PaymentBase {

  // "payments/carrierbilling" path.
  private static final String carrierBillingPath = "payments/carrierbilling";
  // Message shown while waiting for the telco to confirm.
  private static final String confirmWaitMessage = "Please wait for your telco to confirm.";
  // Message of sms sent on MOL.
  static final int MSG_SMS_SENT = 1;
  // Message of sms failed on MOL.
  static final int MSG_SMS_FAILED = 2;
  // Message of sms simulator sending on MOL.
  static final int MSG_SMS_SIMULATED = 5;
  // Message of sms reconfirm on MOL.
  static final int MSG_RECONFIRM = 6;
  // Delay time spended at first time.
  private static final int RETRY_DELAY_FIRST = 10000;
  // Delay time spended at second time.
  private static final int RETRY_DELAY_SECOND = 20000;
  // Delay time spended at later time.
  private static final int RETRY_DELAY_LATER = 30000;
  // Timeout delay time when retrying.
  private static final int RETRY_TIMEOUT = 300000;
  // Action of sending sms on Mol.
  private static String SMS_SENT_ACTION = "SENT_SMS_ACTION";
  // Total retry delay scheduled so far, in milliseconds.
  int retryElapsed = 0;
  // Record whether to register a sms receiver.
  private boolean receiverRegistered = false;
  /**
   * Created by the first showWaitDialog call and reused afterwards; it stays null until then,
   * which dismissProgress checks.
   */
  ProgressDialog2 progressDialog;
  /**
   * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
   * constructs this payment.
   */
  Handler handler = new PayToGoHandler(this);
  /**
   * Listens for SMS_SENT_ACTION, but only between registerSmsReceiver and unregisterSmsReceiver.
   */
  BroadcastReceiver smsReceiver = new SmsSentReceiver(this);

  private PaymentRequest payRequest;
  /**
   * Filled from the carrierbilling reply; doConfirmation and the success message both read it, so
   * it must be set before any confirmation runs.
   */
  private SmsPaymentInfo smsInfo;
  private ConfirmRequest confirmRequest;
  private PaymentResult payResult;

  /**
   * Create and show payment dialog from Input Request.
   *
   * @param context activity context.
   * @param config config of Mol
   * @param bundle bundle of data
   * @param callback callback of payment
   */
  public PayToGoPayment(Context context, MolConfig config, Bundle bundle,
      PaymentCallback callback) {
    super(context, callback);

    // The constructor only fills the payment request from the config, the bundle, the device id
    // and the tracker bundle, then opens the payment dialog and sets state 17; no request is sent
    // here.
    JSONObject customParam = JsonUtils.createBaseJson();
    payRequest = new PaymentRequest(config, bundle, customParam);
    payRequest.setDeviceId(DeviceUtils.getDeviceId(context));
    payRequest.loadBundle(tracker.getBundle());
    paymentType = 1;
    resultType = 8;
    showPaymentDialog(context);
    PayLogger.log(PayToGoPayment.class.getSimpleName(), "start paytogo ");
  }

  /**
   * Returns false only for status 200, which tells onCallback to parse the body; every other code
   * is handled here and returns true. 400, 401 and 404 end the payment at once. 408 and any other
   * code retry while the budget lasts, and report an error only when retryLater declines.
   */
  private boolean handleStatusCode(final HttpResponse response) {
    boolean result = true;

    switch (response.statusCode) {
      case 200:
        result = false;
        break;
      case 400:
      case 401:
      case 404:
        tracker.reportError(response.message);
        tracker.clear();
        showResult(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
        break;
      case 408:
        if (!retryLater()) {
          tracker.track("A10001", "Network timeout.");
          showResult(9, "Network timeout.");
        }
        break;
      default:
        //server error.
        if (!retryLater()) {
          tracker.track("A10004", response.message);
          showResult(9, "Payment service is currently unavailable. Please try again later.");
        }
    }

    return result;
  }

  /**
   * Schedules another poll and shows the wait dialog only while less than RETRY_TIMEOUT (300000
   * ms) of delay has been scheduled. Once that is spent it returns false, so the caller reports
   * the failure instead.
   */
  private boolean retryLater() {
    boolean result = false;

    if (retryElapsed < RETRY_TIMEOUT) {
      handler.sendEmptyMessageDelayed(MSG_RECONFIRM, nextRetryDelay());
      //show wait message
      showWaitDialog(mContext);
      result = true;
    }

    return result;
  }

  /**
   * Chooses the next delay from the delay already scheduled and adds it to retryElapsed. Starting
   * at 0, the delays are 10000, 10000, 20000 and 20000, which reaches 60000; after that each delay
   * is 30000. retryLater therefore allows eight more 30-second waits before the total reaches
   * 300000 and it stops. The cases match only the exact sums 0, 10000, 20000 and 40000.
   */
  private int nextRetryDelay() {
    int delay = 0;

    switch (retryElapsed) {
      case 0:
      case RETRY_DELAY_FIRST:
        delay = RETRY_DELAY_FIRST;
        retryElapsed += RETRY_DELAY_FIRST;
        break;
      case RETRY_DELAY_SECOND:
      case RETRY_DELAY_SECOND * 2:
        delay = RETRY_DELAY_SECOND;
        retryElapsed += RETRY_DELAY_SECOND;
        break;
      default:
        delay = RETRY_DELAY_LATER;
        retryElapsed += RETRY_DELAY_LATER;
    }

    return delay;
  }

  private void sendSms() {

    // Without an address and a body there is nothing to send, so the payment ends with error 7.
    if (TextUtils.isEmpty(smsInfo.getSmsAddress()) || TextUtils
        .isEmpty(smsInfo.getSmsBody())) {
      tracker.track("A10020",
          "MOL SDK error.(SMS con is null)");
      showResult(7, "Payment service is currently unavailable. Please try again later.");
    } else {
      //send sms
      state = 23;
      SmsManager smsm = SmsManager.getDefault();

      // SmsManager broadcasts this PendingIntent with SMS_SENT_ACTION when the send succeeds or
      // fails, and smsReceiver listens for that broadcast.
      Intent piu = new Intent(SMS_SENT_ACTION);
      PendingIntent pi = PendingIntent
          .getBroadcast(mContext, 0, piu, 0);
      smsm.sendTextMessage(smsInfo.getSmsAddress(), null,
          smsInfo.getSmsBody(), pi, null);
      PayLogger.log(PayToGoPayment.class.getSimpleName(),
          "===send SMS=="
              + smsInfo.getSmsAddress() + "==" + smsInfo.getSmsBody());

      showWaitDialog(mContext);
      // Each send resets the budget, so a resend from onOk also waits 10 seconds before its first
      // confirmation.
      retryElapsed = 0;
      handler.sendEmptyMessageDelayed(MSG_RECONFIRM, nextRetryDelay());
      // Registration happens after sendTextMessage; the flag in registerSmsReceiver keeps a resend
      // from registering a second time.
      registerSmsReceiver(mContext);
    }
  }

  void dismissProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  private void showPaymentDialog(Context context) {
    new PaymentDialog(context, this, payRequest).show();
    state = 17;
  }

  /**
   * UnRegist the BroadcastReceiver of sms when finish paytogo.
   *
   * @param context Context of application
   */
  final void unregisterSmsReceiver(Context context) {
    // The flag makes repeated calls, from the handler or from onOk, do nothing after the first
    // one; it is cleared even when smsReceiver is null.
    if (receiverRegistered) {
      if (smsReceiver != null) {
        context.unregisterReceiver(smsReceiver);
      }
      receiverRegistered = false;
    }
  }

  private void registerSmsReceiver(Context context) {
    logPaymentMessage("===regist SMSReceiver ==");
    if (!receiverRegistered) {
      receiverRegistered = true;
      context
          .registerReceiver(smsReceiver, new IntentFilter(SMS_SENT_ACTION));
      logPaymentMessage("===regist SMSReceiver Success==");
    }
  }

  /**
   * Creates the dialog once, then resets and reshows it on every call, so all retries share one
   * wait dialog that cannot be cancelled.
   */
  private void showWaitDialog(Context context) {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog2(context, this,
          DialogType.WAITING);
    }
    progressDialog.setCancelable(false);
    progressDialog.reset();
    progressDialog.setMessage(confirmWaitMessage);
    progressDialog.show();
  }

  static void logPaymentMessage(String msg) {
    PayLogger.log(PayToGoPayment.class.getSimpleName(), msg);
  }

  private static void logPaymentEvent(String msg) {
    PayLogger.log(PayToGoPayment.class.getSimpleName(), msg);
  }

  /**
   * Sends the confirmation request for the current SMS transaction.
   */
  public final void doConfirmation() {

    // Needs smsInfo from the carrierbilling reply. The signed, encoded payload goes into the URL
    // query of the payments request, and the reply comes back to onCallback with state 19.
    try {
      confirmRequest = new ConfirmRequest(
          smsInfo, smsInfo.getTransactionId());
      confirmRequest.loadBundle(tracker.getBundle());

      String postData = SignUtils
          .encode(confirmRequest.getPayload(),
              confirmRequest.getNonce(), MolConfig.getSecretKey());
      PayLogger
          .log(PayToGoPayment.class.getSimpleName(),
              "doConfirmation postdata ====" + postData);
      String baseUrl = getBaseUrl();
      String url = baseUrl + "payments?" + postData;

      new HttpRequestTask(mContext,
          url, this).send(confirmWaitMessage);
      state = 19;
    } catch (Exception e) {
      // Any failure while building or signing the request ends the payment with result 7; no retry
      // is made.
      tracker.track("A10019",
          "The device unSupport." + e.getMessage());
      showResult(7, "Payment service is currently unavailable. Please try again later.");
    }
  }

  @Override
  public final void launchPay() {
    super.launchPay();
  }

  @Override
  public final boolean onCallback(HttpResponse response) {
    // State 21 is set only after the carrierbilling request goes out, so this branch reads SMS
    // details; in any other state the reply answers a confirmation poll.
    if (state == 21) {
      if (!super.onCallback(response)) {
        smsInfo = new SmsPaymentInfo(response.body);

        // The signature over the payload is checked against the shared secret before any field of
        // the reply is used.
        if (SignUtils.verify(smsInfo.getPayload(),
            MolConfig.getSecretKey(), smsInfo.getSignature())) {
          // In simulated mode no SMS is sent. After 5 seconds the handler zeroes the retry counter
          // and asks for confirmation directly.
          if (payRequest.isSmsSimulated()) {
            //simulate sending sms.
            handler.sendEmptyMessageDelayed(MSG_SMS_SIMULATED, 5000);
            showWaitDialog(mContext);
          } else {
            sendSms();
          }
        } else {
          tracker.track("40103",
              "Invalid secret key.");
          showResult(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
        }
      }
    } else {
      boolean ret = handleStatusCode(response);

      if (!ret) {
        // Reached only on status 200.
        payResult = new PaymentResult(response.body);

        if (SignUtils.verify(payResult.getPayload(),
            MolConfig.getSecretKey(), payResult.getSignature())) {
          // When this returns false, checkPaymentResult has already shown an error or scheduled a
          // retry, so nothing more is done here.
          if (checkPaymentResult(payResult.getResultCode())) {
            tracker
                .track("A10000",
                    "Congratulation! You have successful paid ");
            payResult.loadBundle(tracker.getBundle());
            state = 1;
            // The order id comes from the earlier carrierbilling reply; the currency and amount
            // come from this one.
            String msg = "Thank you. You have successfully paid "
                + payResult.getCurrencyCode() + " "
                + DeviceUtils.formatAmount(payResult.getAmount())
                + " using your mobile account.  (OrderID: "
                + smsInfo.getOrderId()
                + ")";
            showResult(state, msg);
          }
        } else {
          tracker.track("40103",
              "Invalid secret key.");
          showResult(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
        }
      }
    }

    // Always reports the response as consumed, whatever branch ran.
    return true;
  }

  @Override
  public final void onCancel() {
    super.onCancel();
    // Cancel moves between paired states. From 17, 18 or 24 it moves to 6, 20 or 25, where OK in
    // onOk ends the payment as a user cancel. Cancelling again from 6, 20 or 25 reopens the
    // payment dialog or the earlier message.
    switch (state) {
      case 6:
        showPaymentDialog(mContext);
        break;
      case 17:
        setState(6);
        break;
      case 18:
        setState(20);
        break;
      case 20:
        showMessage(18,
            "No internet connection. Please open your internet connection and try again.");
        break;
      case 24:
        setState(25);
        break;
      case 25:
        showMessage(24, "SMS Messages Fail to Send\uff0cPlease Retry.");
        break;
      default:
        break;
    }
  }

  @Override
  public final void onInputFinish(String email, String mobileNumber) {
    super.onInputFinish(email, mobileNumber);
    onPay();
  }

  @Override
  public final void onOk() {
    super.onOk();
    // In state 1, 7 or 9, OK closes after a shown result. In 6, 20 or 25 it records a user cancel
    // and closes. In 18 it retries the network request, and in 24 it resends the SMS.
    switch (state) {
      case 1:
      case 7:
      case 9:
        callback.onBack(paymentType, tracker.getBundle());
        unregisterSmsReceiver(mContext);
        break;
      case 6:
      case 20:
      case 25:
        tracker.track("A10002",
            "User cancel the payment.");
        callback.onBack(paymentType, tracker.getBundle());
        unregisterSmsReceiver(mContext);
        break;
      case 18:
        onPay();
        break;
      case 24:
        sendSms();
        break;
      default:
        break;
    }
  }

  @Override
  public final void onPay() {
    super.onPay();

    // With no network, only a message is shown and no request is made.
    if (PaymentRequest.isNetworkAvailable(mContext)) {
      try {
        // doConfirmation puts the encoded data in the URL, but this call passes it to
        // HttpRequestTask as a separate argument.
        String postData = SignUtils
            .encode(payRequest.getPayload(),
                payRequest.getNonce(),
                MolConfig.getSecretKey());
        PayLogger
            .log(PayToGoPayment.class.getSimpleName(),
                "carrierbilling post data ===== "
                    + postData);
        String url = getBaseUrl() + carrierBillingPath;
        new HttpRequestTask(mContext, url, this, null,
            postData).send(confirmWaitMessage);
        // Set after the send, so onCallback treats the next reply as the SMS details.
        state = 21;
      } catch (Exception e) {
        tracker.track("A10019",
            "The device unSupport." + e.getMessage());
        showResult(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
      }
    } else {
      showMessage(18, "No internet connection. Please open your internet connection and try again.");
    }
  }

  @Override
  public final boolean checkPaymentResult(String resultCode) {
    boolean result = false;
    // 00 indicates that payment is successful.
    if (resultCode.equals("00")) {
      result = true;
    } else {
      //01 indicates that payment has not complete or in middle of processing
      if (resultCode.equals("01")) {
        // While the retry budget lasts, a pending result only schedules another poll and returns
        // false without showing anything. After the budget runs out, the payment ends with error
        // 7.
        if (retryLater()) {
          return result;
        }
        tracker.track("A10005",
            "Payment has not complete or in middle of processing");
        //02 indicates that payment has been failed as expired.
      } else if (resultCode.equals("02")) {
        tracker.track("A10006",
            "Payment has been failed as expired.");
        //any other code indicates that payment for the given transaction failed.
      } else {
        tracker.track("A10007",
            "Payment for the given transaction failed.  ");
      }
      // Reached for 01 once retries are spent, for 02, and for any other code.
      showResult(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
    }

    return result;
  }
}
