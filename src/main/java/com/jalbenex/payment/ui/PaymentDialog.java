/*
 * Builds the order dialog in code, with a summary line, fields for the mobile number and e-mail,
 * and Pay and Cancel buttons. Pay writes the trimmed input into the shared PaymentRequest and then
 * calls onInputFinish, and Cancel calls onCancel. Either button closes the dialog first.
 */
package com.jalbenex.payment.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbenex.payment.model.PaymentRequest;
import com.jalbenex.payment.paytogo.PaymentBase;
import com.jalbenex.payment.util.DeviceUtils;

/**
 * Shows the order and asks for the mobile number and e-mail; Pay and Cancel reach the payment.
 */
public class PaymentDialog extends Dialog implements View.OnClickListener {

  private final PaymentBase payment;
  private final PaymentRequest request;
  private final EditText mobileNumber;
  private final EditText email;
  private final Button pay;

  public PaymentDialog(Context context, PaymentBase payment, PaymentRequest request) {
    super(context);
    this.payment = payment;
    this.request = request;
    // The back key cannot close the dialog, so the payment always hears of it through Pay or
    // Cancel.
    setCancelable(false);
    setTitle("Pay with your mobile account");
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(32, 32, 32, 32);
    TextView order = new TextView(context);
    String amount = request.get("amount");
    // With an amount, the line shows the currency and the formatted cents, for example "1250" with
    // "USD" gives "USD 12.50"; without one, it shows virtualCurrencyName. A non-numeric amount
    // throws NumberFormatException.
    order.setText(request.get("description") + "\n" + (amount == null
        ? request.get("virtualCurrencyName")
        : request.get("currencyCode") + " " + DeviceUtils.formatAmount(Long.parseLong(amount))));
    layout.addView(order);
    mobileNumber = field(layout, "Mobile number", InputType.TYPE_CLASS_PHONE);
    email = field(layout, "E-mail",
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    pay = button(layout, "Pay");
    button(layout, "Cancel");
    setContentView(layout);
  }

  private EditText field(LinearLayout layout, String hint, int inputType) {
    EditText field = new EditText(getContext());
    field.setHint(hint);
    field.setInputType(inputType);
    layout.addView(field);
    return field;
  }

  private Button button(LinearLayout layout, String text) {
    Button button = new Button(getContext());
    button.setText(text);
    button.setOnClickListener(this);
    layout.addView(button);
    return button;
  }

  @Override
  public void onClick(View view) {
    // Dismissed before the payment is called, so a dialog the payment opens next is not stacked
    // under this one.
    dismiss();
    if (view == pay) {
      // setMobileNumber and setEmail remove a blank value, so an empty field later reads as null
      // rather than "".
      request.setMobileNumber(mobileNumber.getText().toString().trim());
      request.setEmail(email.getText().toString().trim());
      // The values are read back from the request, so blank input arrives here as null; the e-mail
      // is passed first and the number second.
      payment.onInputFinish(request.get("email"), request.get("msisdn"));
    } else {
      payment.onCancel();
    }
  }
}
