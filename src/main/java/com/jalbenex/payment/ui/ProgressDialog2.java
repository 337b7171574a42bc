/*
 * One dialog class serves the waiting, message and result steps of a payment, built in code with
 * an optional spinner, a message, and OK and Cancel buttons. The type decides which buttons are
 * shown, and a tap closes the dialog and calls the payment's onOk or onCancel.
 */
package com.jalbenex.payment.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbenex.payment.paytogo.PaymentBase;

/**
 * The wait, message and result dialogs of a payment; OK and Cancel close it and reach the payment.
 */
public class ProgressDialog2 extends Dialog implements View.OnClickListener {

  private final PaymentBase payment;
  private final DialogType type;
  private final TextView message;
  private final Button ok;
  private final Button cancel;

  public ProgressDialog2(Context context, PaymentBase payment, DialogType type) {
    super(context);
    this.payment = payment;
    this.type = type;
    setCancelable(false);
    // Must come before setContentView, because Android rejects window features once content has
    // been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(32, 32, 32, 32);
    // Only the WAITING type gets a spinner.
    if (type == DialogType.WAITING) {
      layout.addView(new ProgressBar(context));
    }
    message = new TextView(context);
    layout.addView(message);
    // Both buttons are always created; reset hides the ones the type does not offer.
    ok = button(layout, "OK");
    cancel = button(layout, "Cancel");
    setContentView(layout);
    reset();
  }

  private Button button(LinearLayout layout, String text) {
    Button button = new Button(getContext());
    button.setText(text);
    button.setOnClickListener(this);
    layout.addView(button);
    return button;
  }

  /**
   * Back to the type's look: no message, and only the buttons the type offers.
   */
  public void reset() {
    message.setText("");
    // WAITING shows neither button, so only code can dismiss it; MESSAGE shows OK and Cancel;
    // RESULT shows only OK.
    ok.setVisibility(type == DialogType.WAITING ? View.GONE : View.VISIBLE);
    cancel.setVisibility(type == DialogType.MESSAGE ? View.VISIBLE : View.GONE);
  }

  public void setMessage(String text) {
    message.setText(text);
  }

  @Override
  public void onClick(View view) {
    dismiss();
    if (view == ok) {
      payment.onOk();
    } else {
      payment.onCancel();
    }
  }
}
