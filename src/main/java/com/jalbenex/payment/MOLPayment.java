package com.jalbenex.payment;

import android.app.Activity;
import android.os.Bundle;

import com.jalbenex.payment.model.MolConfig;
import com.jalbenex.payment.paytogo.PayToGoPayment;
import com.jalbenex.payment.paytogo.PaymentCallback;

/**
 * Entry of MOL payments: holds the application's keys and starts a carrier-billing payment.
 */
public class MOLPayment {

  private final MolConfig config;

  public MOLPayment(Activity activity, String secretKey, String applicationCode) {
    config = new MolConfig(secretKey, applicationCode);
  }

  /**
   * Test mode uses MOL's sandbox and simulates the SMS instead of sending it.
   */
  public static void setTestMode(boolean testMode) {
    MolConfig.setTestMode(testMode);
  }

  /**
   * Shows the payment dialog for the input bundle; the listener gets the output bundle.
   */
  public void pay(Activity activity, Bundle bundle, final PaymentListener listener) {
    new PayToGoPayment(activity, config, bundle, new PaymentCallback() {
      @Override
      public void onBack(int paymentType, Bundle outputBundle) {
        listener.onBack(paymentType, outputBundle);
      }
    }).launchPay();
  }
}
