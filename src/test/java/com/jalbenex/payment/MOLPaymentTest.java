/*
 * Drives the MOL payment dialogs under Robolectric with SMS and connectivity shadowed, finding
 * views by their text or hint and clicking them. setUp starts the stub server and builds a plain
 * activity. It also clears the last sent SMS, so each test sees only its own message. pay starts a
 * payment for a fixed order and keeps the Bundle passed to onBack in result, where the tests read
 * the result code.
 */
package com.jalbenex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellavik.android.d61en.Host;
import com.vellavik.commonsdk.platform.KZActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class MOLPaymentTest {

  private Activity activity;
  private Bundle result;

  @Before
  public void setUp() throws Exception {
    Host.startServer();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    MOLPayment.setTestMode(false);
    shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
  }

  private void pay(String secretKey) {
    Bundle input = new Bundle();
    input.putString("referenceId", "ORD1");
    input.putString("customerId", "u1");
    input.putLong("amount", 1250L);
    input.putString("currencyCode", "MYR");
    input.putString("description", "Gems");
    // The second argument is the key the payment signs with; badSignature passes a different key
    // here and expects result 40103.
    new MOLPayment(activity, secretKey, "d61en-app").pay(activity, input, new PaymentListener() {
      @Override
      public void onBack(int paymentType, Bundle outputBundle) {
        result = outputBundle;
      }
    });
  }

  /** The view showing that text or hint. */
  static View find(View view, String text) {
    // Matches either the text or the hint, so an empty input field can be found by the hint it
    // shows.
    if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
        || text.equals(String.valueOf(((TextView) view).getHint())))) {
      return view;
    }
    // Searches depth-first. The first match in child order wins, and null comes back when nothing
    // in the tree matches.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static View find(String text) {
    return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
  }

  static void awaitDialog(final String text) throws InterruptedException {
    Host.await(text, () -> {
      Dialog dialog = ShadowDialog.getLatestDialog();
      // All three must hold: a dialog exists, it is still showing and the text is in it.
      return dialog != null && dialog.isShowing() && find(text) != null;
    });
  }

  private void enterNumberAndPay() {
    ((TextView) find("Mobile number")).setText("0123456789");
    find("Pay").performClick();
  }

  /** Unity's payPurchase with MOL userdata: order, dialog, SMS, polls, unpaid end, onFail. */
  @Test
  public void paysBySmsAndEndsUnpaid() throws Exception {
    // Clears the SDK singletons first, so this game activity builds them afresh instead of reusing
    // another test's.
    Host.resetSdk();
    Host.bindBilling();
    KZActivity game = Robolectric.buildActivity(KZActivity.class).setup().get();
    MOLPayment.setTestMode(false); // a live build: PAY_DEBUG false
    game.payPurchase("gem100", "gems", "100 gems", "1", "500", "uid-1", "http://cb", "true:MYR:");
    awaitDialog("Mobile number");
    // The dialog shows the item name and the price from the call, with 500 shown as MYR 5.00.
    assertNotNull(find("gems\nMYR 5.00"));
    enterNumberAndPay();
    Host.await("SMS", () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
    ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    assertEquals("32728", sms.getDestinationAddress());
    Intent sent = new Intent("SENT_SMS_ACTION");
    // Exactly one receiver is waiting for the sent broadcast before the SMS result is reported.
    assertEquals(1, shadowOf(game.getApplication()).getReceiversForIntent(sent).size());
    sms.getSentIntent().send(game, Activity.RESULT_OK, null);
    // After nine seconds of main-looper time following the sent result, the receiver has been
    // unregistered and the dialog asks the user to wait.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
    assertEquals(0, shadowOf(game.getApplication()).getReceiversForIntent(sent).size());
    assertNotNull(find("Please wait for your telco to confirm."));
    // One more second brings the failure dialog. Its OK ends the payment and logs onFail with 0,
    // the item, a generated mol order id and the userdata.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    awaitDialog("Sorry,we are unable to process your request at this time.Please try again later. ");
    find("OK").performClick();
    assertTrue(ShadowLog.getLogsForTag("pay onFail").stream()
        .anyMatch(log -> log.msg.matches("0:gem100:mol-\\d+:true:MYR:")));
  }

  @Test
  public void noNetworkThenRetry() throws Exception {
    ConnectivityManager connectivity = (ConnectivityManager) activity
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, tapping Pay shows the no-connection dialog instead of sending.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    pay("d61en-secret");
    enterNumberAndPay();
    awaitDialog("No internet connection. Please open your internet connection and try again.");
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    // Once Wi-Fi is reported connected, OK retries, and the wait below passes only when an SMS
    // goes out.
    find("OK").performClick();
    Host.await("SMS", () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
  }

  @Test
  public void cancelConfirmed() throws Exception {
    pay("d61en-secret");
    // Cancel first asks for confirmation; only OK on that second dialog ends the payment with
    // A10002.
    find("Cancel").performClick();
    awaitDialog("Are you sure you want to cancel this payment?");
    find("OK").performClick();
    assertEquals("A10002", result.getString("result"));
  }

  @Test
  public void badSignature() throws Exception {
    pay("not-the-secret");
    enterNumberAndPay();
    awaitDialog("Sorry,we are unable to process your request at this time.Please try again later. ");
    find("OK").performClick();
    assertEquals("40103", result.getString("result"));
  }
}
