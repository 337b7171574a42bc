package com.jalbenex.payment.paytogo;

import android.content.Context;
import android.os.Bundle;

import com.android.network.HttpResponse;
import com.jalbenex.payment.model.MolConfig;
import com.jalbenex.payment.ui.DialogType;
import com.jalbenex.payment.ui.ProgressDialog2;
import com.jalbenex.payment.util.PayLogger;

/**
 * A payment's common part: its context, callback and result tracker, its state, and the message
 * and result dialogs whose OK and Cancel come back as onOk and onCancel.
 */
public abstract class PaymentBase {

  private static final String TAG = PaymentBase.class.getSimpleName();

  protected final Context mContext;
  protected final PaymentCallback callback;
  protected final Tracker tracker = new Tracker();
  protected int paymentType;
  protected int resultType;
  protected int state;

  protected PaymentBase(Context context, PaymentCallback callback) {
    this.mContext = context;
    this.callback = callback;
  }

  protected String getBaseUrl() {
    return MolConfig.getBaseUrl();
  }

  /**
   * Shows the end of the payment in the given state; its OK returns the bundle.
   */
  protected void showResult(int state, String message) {
    show(state, message, DialogType.RESULT);
  }

  /**
   * Shows a message with OK and Cancel in the given state.
   */
  protected void showMessage(int state, String message) {
    show(state, message, DialogType.MESSAGE);
  }

  /**
   * Enters a cancel prompt: OK confirms the cancel, Cancel goes back.
   */
  protected void setState(int state) {
    show(state, "Are you sure you want to cancel this payment?", DialogType.MESSAGE);
  }

  private void show(int state, String message, DialogType type) {
    this.state = state;
    ProgressDialog2 dialog = new ProgressDialog2(mContext, this, type);
    dialog.setMessage(message);
    dialog.show();
  }

  public void launchPay() {
    PayLogger.log(TAG, "launchPay type=" + paymentType);
  }

  /**
   * Handles a reply that is not 200 as a failed payment and returns true; returns false for 200,
   * whose body the payment reads itself.
   */
  public boolean onCallback(HttpResponse response) {
    PayLogger.log(TAG, "onCallback " + response.statusCode + " " + response.body);
    if (response.statusCode == 200) {
      return false;
    }
    tracker.track(response.statusCode == 408 ? "A10001" : "A10004", response.message);
    showResult(9, "Payment service is currently unavailable. Please try again later.");
    return true;
  }

  public void onCancel() {
    PayLogger.log(TAG, "onCancel state=" + state);
  }

  public void onOk() {
    PayLogger.log(TAG, "onOk state=" + state);
  }

  public void onPay() {
    PayLogger.log(TAG, "onPay state=" + state);
  }

  public void onInputFinish(String email, String mobileNumber) {
    PayLogger.log(TAG, "onInputFinish " + mobileNumber + " " + email);
  }

  /**
   * Returns true when the result code is paid.
   */
  public abstract boolean checkPaymentResult(String resultCode);

  /**
   * Keeps the output bundle: the order's fields and the last result code and message.
   */
  protected static final class Tracker {

    private final Bundle bundle = new Bundle();

    public void track(String code, String message) {
      PayLogger.log(TAG, "track " + code + " " + message);
      bundle.putString("result", code);
      bundle.putString("message", message);
    }

    /**
     * Keeps an error the server gave.
     */
    public void reportError(String message) {
      PayLogger.log(TAG, "error " + message);
      bundle.putString("error", message);
    }

    /**
     * Drops the tracked result code and message.
     */
    public void clear() {
      bundle.remove("result");
      bundle.remove("message");
    }

    public Bundle getBundle() {
      return bundle;
    }
  }
}
