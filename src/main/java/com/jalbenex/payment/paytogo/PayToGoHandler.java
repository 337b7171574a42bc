/*
 * Routes the four message codes posted to this handler into PayToGoPayment: a sent SMS, a failed
 * SMS, a simulated send, and a delayed confirmation poll. Each branch logs the event. It then
 * either ends the SMS wait or starts another confirmation request. Every branch runs while holding
 * this handler's lock.
 */
package com.jalbenex.payment.paytogo;

import android.os.Handler;
import android.os.Message;

/**
 * Processing incoming messages.
 * 1. MSG_SMS_SENT: ===send SMS Success
 * 2. MSG_SMS_FAILED: ===send SMS Failed.
 * 5. MSG_SMS_SIMULATED: ===receive SMS_Simulate_Sending.
 * 6. MSG_RECONFIRM: ===SMS_ReConfirm
 *
 */
final class PayToGoHandler extends Handler {
  /**
   * The payment whose receiver, wait dialog, retry counter and confirmation request the branches
   * drive.
   */
  final PayToGoPayment payment;

  PayToGoHandler(PayToGoPayment payment) {
    this.payment = payment;
  }

  @Override
  public final void handleMessage(Message msg) {
    synchronized (this) {
	  super.handleMessage(msg);
      switch (msg.what) {
        case PayToGoPayment.MSG_SMS_SENT:
          PayToGoPayment.logPaymentMessage("===send SMS Success==");
          payment.unregisterSmsReceiver(payment.mContext);
          break;
        case PayToGoPayment.MSG_SMS_FAILED:
          PayToGoPayment.logPaymentMessage("===send SMS Failed==");
          // Cancels any pending confirmation poll, so no request fires after the user is told the
          // send failed.
          payment.handler.removeMessages(PayToGoPayment.MSG_RECONFIRM);
          payment.unregisterSmsReceiver(payment.mContext);
          payment.dismissProgress();
          payment.showMessage(24,
        		  "SMS Messages Fail to Send\uff0cPlease Retry.");
          break;
        case PayToGoPayment.MSG_SMS_SIMULATED:
          //simulate sending sms
          PayToGoPayment
              .logPaymentMessage("===receive SMS_Simulate_Sending==");
          payment.dismissProgress();
          //reset payment confirmation
          payment.retryElapsed = 0;
          // retryElapsed has just been zeroed, so any retry this confirmation triggers starts over
          // at a 10-second wait.
          payment.doConfirmation();
          break;
        case PayToGoPayment.MSG_RECONFIRM:
          //reconfirm code.
          PayToGoPayment
              .logPaymentMessage(
                  "===SMS_ReConfirm1==" + payment.retryElapsed);
          payment.dismissProgress();
          payment.doConfirmation();
          break;
        default:
          break;
      }
    }
  }
}
