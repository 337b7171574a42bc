/*
 * Tests PayToGoPayment's reply handling. Each test sets its state field directly and feeds
 * onCallback or checkPaymentResult. It then reads the state, the pending handler messages,
 * retryElapsed and the result code in the tracker's bundle. Every test starts in state 19 with a
 * fixed MYR order and a listener that ignores results.
 */
package com.jalbenex.payment.paytogo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.android.network.HttpResponse;
import com.jalbenex.payment.model.MolConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayToGoPaymentTest {

  private PayToGoPayment payment;

  @Before
  public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Bundle input = new Bundle();
    input.putString("referenceId", "ORD1");
    input.putLong("amount", 100L);
    input.putString("currencyCode", "MYR");
    payment = new PayToGoPayment(activity, new MolConfig("d61en-secret", "d61en-app"), input,
        (type, bundle) -> { });
    payment.state = 19;
  }

  private String result() {
    return payment.tracker.getBundle().getString("result");
  }

  @Test
  public void statusCodes() {
    // A 404 moves to state 7 with no result code, but keeps the reply's message under error.
    payment.onCallback(new HttpResponse(404, "Not Found", ""));
    assertEquals(7, payment.state);
    assertNull(result());
    assertEquals("Not Found", payment.tracker.getBundle().getString("error"));

    payment.state = 19;
    // A 408 inside the retry window only schedules message 6 and leaves the state unchanged.
    payment.onCallback(new HttpResponse(408, "timeout", null));
    assertTrue(payment.handler.hasMessages(6));
    assertEquals(19, payment.state);
    // At 300000 ms elapsed the same 408 gives up, ending in state 9 with A10001.
    payment.retryElapsed = 300000;
    payment.onCallback(new HttpResponse(408, "timeout", null));
    assertEquals(9, payment.state);
    assertEquals("A10001", result());
    payment.onCallback(new HttpResponse(503, "Service Unavailable", null));
    assertEquals("A10004", result());

    payment.state = 19;
    // A 200 reply is not taken at face value: with this body the result is 40103.
    payment.onCallback(new HttpResponse(200, "OK", "{\"paymentStatusCode\":\"00\"}"));
    assertEquals("40103", result());

    // The carrier-billing reply: anything but 200 ends the payment at once.
    payment.state = 21;
    payment.retryElapsed = 0;
    payment.onCallback(new HttpResponse(500, "Server Error", null));
    assertEquals(9, payment.state);
    assertEquals("A10004", result());
  }

  @Test
  public void pendingRetriesForFiveMinutes() {
    // Twelve pending answers in a row. retryElapsed grows by steps of 10, then 20, then 30 seconds
    // until it reaches 300000 ms.
    int[] elapsed = new int[12];
    for (int i = 0; i < elapsed.length; i++) {
      assertFalse(payment.checkPaymentResult("01"));
      elapsed[i] = payment.retryElapsed;
    }
    assertArrayEquals(new int[] {10000, 20000, 40000, 60000, 90000, 120000, 150000, 180000,
        210000, 240000, 270000, 300000}, elapsed);
    assertNull(result());
    // The thirteenth pending answer, past the five minutes, ends the payment with A10005 and state
    // 7.
    assertFalse(payment.checkPaymentResult("01"));
    assertEquals("A10005", result());
    assertEquals(7, payment.state);
  }

  @Test
  public void resultCodes() {
    // 00 returns true and sets no result; 02 and 13 return false, each with its own code.
    assertTrue(payment.checkPaymentResult("00"));
    assertNull(result());
    assertFalse(payment.checkPaymentResult("02"));
    assertEquals("A10006", result());
    assertFalse(payment.checkPaymentResult("13"));
    assertEquals("A10007", result());
  }
}
