package com.jalbenex.payment;

import android.app.Activity;
import android.os.Bundle;

/**
 * Interim: the MOL payment flow lands with the MOL billing work.
 */
public class MOLPayment {

  public MOLPayment(Activity activity, String secretKey, String applicationCode) {
  }

  public static void setTestMode(boolean testMode) {
  }

  public void pay(Activity activity, Bundle bundle, final PaymentListener listener) {
    throw new UnsupportedOperationException("MOL payment");
  }
}
