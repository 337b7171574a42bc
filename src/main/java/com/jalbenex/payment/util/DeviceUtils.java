package com.jalbenex.payment.util;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device id and amount formatting.
 */
public final class DeviceUtils {

  private DeviceUtils() {
  }

  public static String getDeviceId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Formats an amount in cents, e.g. 1250 as "12.50".
   */
  public static String formatAmount(long amount) {
    return String.format(Locale.US, "%d.%02d", amount / 100, amount % 100);
  }
}
