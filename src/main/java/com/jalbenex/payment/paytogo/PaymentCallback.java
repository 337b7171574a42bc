package com.jalbenex.payment.paytogo;

import android.os.Bundle;

/**
 * Called once when a payment ends, with the tracker's bundle.
 */
public interface PaymentCallback {
  void onBack(int paymentType, Bundle bundle);
}
