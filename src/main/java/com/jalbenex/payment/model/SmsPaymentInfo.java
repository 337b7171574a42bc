/*
 * Parses the server's JSON reply to a carrier-billing request into string fields and holds the
 * signature apart so the rest can be verified. The getters read the SMS address and text and the
 * transaction's ids, and a missing field reads as null.
 */
package com.jalbenex.payment.model;

import com.jalbenex.payment.util.JsonUtils;

import java.util.Map;

/**
 * The signed reply to a carrier-billing request: where to send which SMS, and the transaction.
 */
public final class SmsPaymentInfo {

  private final Map<String, String> payload;
  private final String signature;

  public SmsPaymentInfo(String body) {
    payload = JsonUtils.toMap(body);
    // Taken out of the payload so it is not part of the data it signs.
    signature = payload.remove("signature");
  }

  public Map<String, String> getPayload() {
    return payload;
  }

  public String getSignature() {
    return signature;
  }

  public String getSmsAddress() {
    return payload.get("smsAddress");
  }

  public String getSmsBody() {
    return payload.get("smsBody");
  }

  public String getTransactionId() {
    return payload.get("transactionId");
  }

  public String getOrderId() {
    return payload.get("orderId");
  }

  public String getReferenceId() {
    return payload.get("referenceId");
  }
}
