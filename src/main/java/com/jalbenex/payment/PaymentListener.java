package com.jalbenex.payment;

import android.os.Bundle;

/**
 * Receives the end of a payment: the payment type and the output bundle, whose string "result"
 * holds the result code (A10000 paid, A10005 not complete yet, anything else failed).
 */
public interface PaymentListener {
  void onBack(int paymentType, Bundle outputBundle);
}
