package com.jalbenex.payment.util;

import android.util.Log;

/**
 * Debug log of the payment flow.
 */
public final class PayLogger {

  private PayLogger() {
  }

  public static void log(String tag, String msg) {
    Log.d(tag, msg);
  }
}
