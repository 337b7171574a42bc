package com.jalbenex.payment.ui;

/**
 * What a ProgressDialog2 offers: WAITING a spinner, MESSAGE OK and Cancel, RESULT OK.
 */
public enum DialogType {
  WAITING, MESSAGE, RESULT
}
