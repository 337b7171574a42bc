/*
 * Builds the payload that asks the server to confirm a carrier-billing transaction, from the
 * application code, the SMS reply's referenceId and a transaction id. loadBundle copies the ids
 * into the output bundle.
 */
package com.jalbenex.payment.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Asks for the result of a carrier-billing transaction.
 */
public final class ConfirmRequest {

  private final Map<String, String> payload = new HashMap<String, String>();
  private final SmsPaymentInfo smsInfo;

  public ConfirmRequest(SmsPaymentInfo smsInfo, String transactionId) {
    this.smsInfo = smsInfo;
    payload.put("applicationCode", MolConfig.getApplicationCode());
    payload.put("referenceId", smsInfo.getReferenceId());
    payload.put("transactionId", transactionId);
  }

  public Map<String, String> getPayload() {
    return payload;
  }

  /**
   * Each call returns a new random UUID, so the caller must keep the one it signs with.
   */
  public String getNonce() {
    return UUID.randomUUID().toString();
  }

  public void loadBundle(Bundle bundle) {
    bundle.putString("transactionId", payload.get("transactionId"));
    bundle.putString("orderId", smsInfo.getOrderId());
  }
}
