/*
 * Receives the broadcast that reports whether the payment SMS went out and passes the outcome to
 * the payment's handler as an empty message.
 */
package com.jalbenex.payment.paytogo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the SMS-sent broadcast into MSG_SMS_SENT or MSG_SMS_FAILED on the payment's handler.
 */
final class SmsSentReceiver extends BroadcastReceiver {

  private final PayToGoPayment payment;

  SmsSentReceiver(PayToGoPayment payment) {
    this.payment = payment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Any result code other than Activity.RESULT_OK becomes MSG_SMS_FAILED.
    payment.handler.sendEmptyMessage(getResultCode() == Activity.RESULT_OK
        ? PayToGoPayment.MSG_SMS_SENT : PayToGoPayment.MSG_SMS_FAILED);
  }
}
