package com.jalbenex.payment.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The carrier-billing request: the input bundle (referenceId, customerId, description, and
 * amount in cents with currencyCode, or virtualCurrencyRate with virtualCurrencyName), the mobile
 * number and e-mail the payment dialog collects, and the device.
 */
public final class PaymentRequest {

  private final Map<String, String> fields = new HashMap<String, String>();

  public PaymentRequest(MolConfig config, Bundle bundle, JSONObject customParam) {
    fields.put("applicationCode", config.getApplicationCode());
    for (String key : new String[] {"referenceId", "customerId", "description", "amount",
        "currencyCode", "virtualCurrencyRate", "virtualCurrencyName"}) {
      if (bundle.get(key) != null) {
        fields.put(key, String.valueOf(bundle.get(key)));
      }
    }
    fields.put("customParam", customParam.toString());
  }

  public void setDeviceId(String deviceId) {
    put("deviceId", deviceId);
  }

  public void setMobileNumber(String mobileNumber) {
    put("msisdn", mobileNumber);
  }

  public void setEmail(String email) {
    put("email", email);
  }

  private void put(String key, String value) {
    if (value == null || value.length() == 0) {
      fields.remove(key);
    } else {
      fields.put(key, value);
    }
  }

  public String get(String key) {
    return fields.get(key);
  }

  /**
   * Writes the order's fields into the output bundle.
   */
  public void loadBundle(Bundle bundle) {
    for (String key : new String[] {"referenceId", "customerId", "amount", "currencyCode",
        "virtualCurrencyName"}) {
      if (fields.containsKey(key)) {
        bundle.putString(key, fields.get(key));
      }
    }
  }

  public Map<String, String> getPayload() {
    return fields;
  }

  public String getNonce() {
    return UUID.randomUUID().toString();
  }

  /**
   * In test mode the SMS is not sent.
   */
  public boolean isSmsSimulated() {
    return MolConfig.isTestMode();
  }

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
