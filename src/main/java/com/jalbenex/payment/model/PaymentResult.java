/*
 * Parses a result reply's JSON into string fields and takes out the signature, so the remaining
 * payload can be checked against it. The fields can then be read one at a time or copied as a
 * whole into the output bundle.
 */
package com.jalbenex.payment.model;

import android.os.Bundle;

import com.jalbenex.payment.util.JsonUtils;

import java.util.Map;

/**
 * The signed result of a transaction; paymentStatusCode 00 is paid.
 */
public final class PaymentResult {

  private final Map<String, String> payload;
  private final String signature;

  public PaymentResult(String body) {
    payload = JsonUtils.toMap(body);
    // Removing the signature keeps it out of the data that is verified; if the reply has none, it
    // is null.
    signature = payload.remove("signature");
  }

  public Map<String, String> getPayload() {
    return payload;
  }

  public String getSignature() {
    return signature;
  }

  public String getResultCode() {
    // A missing field yields the string "null".
    return String.valueOf(payload.get("paymentStatusCode"));
  }

  public String getCurrencyCode() {
    return payload.get("currencyCode");
  }

  public long getAmount() {
    // Throws NumberFormatException when amount is missing or is not a whole number.
    return Long.parseLong(payload.get("amount"));
  }

  public void loadBundle(Bundle bundle) {
    for (Map.Entry<String, String> field : payload.entrySet()) {
      bundle.putString(field.getKey(), field.getValue());
    }
  }
}
