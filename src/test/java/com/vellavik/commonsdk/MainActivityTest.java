/*
 * Robolectric tests drive MainActivity's buttons and check what each flow leaves in views, toasts,
 * the log and the static order and event lists. Setup prepares the Host before the activity is
 * built. The two public static helpers, signIn and closeBuyScreen, answer the sign-in and buy
 * screens, and the other test classes here reuse them. Each test clicks, answers any screen that
 * was started, then asserts. Shared static state such as PayApi.ORDERS and Feature.events is
 * cleared before a test reads it.
 */
package com.vellavik.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.kochava.android.tracker.Feature;
import com.vellavik.android.d61en.Host;
import com.vellavik.android.d61en.R;
import com.vellavik.commonsdk.platform.googlePlay.GooglePlayPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayApi;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// The Host is reset, its server started and billing bound before the activity is built, so
		// MainActivity's setup runs against that prepared state.
		Host.resetSdk();
		Host.startServer();
		Host.bindBilling();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Reads a view's current text as a String; the cast throws ClassCastException if the id names
	 * a view that is not a TextView.
	 */
	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks login and plays the sign-in screen: it returns the account, or nothing when cancelled. */
	public static void signIn(Activity activity, Runnable click, String id, String idToken) {
		// The click must start the sign-in activity for a result. getNextStartedActivityForResult
		// takes that request, and the assertion checks its action.
		click.run();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.getAction());
		// A null id stands for a cancel, with no result intent and RESULT_CANCELED. Otherwise the
		// id and id token go back as extras with RESULT_OK.
		Intent result = id == null ? null : new Intent().putExtra(GoogleSignInApi.EXTRA_ID, id)
				.putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, idToken);
		shadowOf(activity).receiveResult(request.intent, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
	}

	/** Waits for the Play Store's buy screen and plays it: it closes without a payment. */
	public static void closeBuyScreen(Activity activity) throws InterruptedException {
		// Host.await polls until the buy flow has asked for an IntentSender, because that request
		// may come after the click returns.
		Host.await("buy screen", () -> shadowOf(activity).getLastIntentSenderRequest() != null);
		ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
		// Sending the IntentSender starts the buy screen on the application, which is read back
		// and checked by its action.
		buy.send();
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StandInBillingService.ACTION_BUY_SCREEN, screen.getAction());
		// Delivering RESULT_CANCELED with the screen's intent plays a buy screen closed without
		// payment.
		shadowOf(activity).callOnActivityResult(buy.requestCode, Activity.RESULT_CANCELED, screen);
	}

	@Test
	public void loginShowsTheUserAndACancelledSignInFails() {
		signIn(activity, () -> activity.findViewById(R.id.login_button).performClick(), "1001", "id-token-1");
		assertEquals("ChannelUserID=GoogleUserid", text(R.id.uid_text));
		// The token view shows the JSON built from the id and id token passed to signIn on the
		// line above.
		assertEquals("Token={\"type\":\"googlenew\",\"uid\":\"1001\",\"token\":\"id-token-1\",\"sign\":\"d61\"}", text(R.id.token_text));
		assertEquals("ChannelID=000001", text(R.id.channel_text));
		assertEquals("ChannelLabel===GooglePlay", text(R.id.channel_label_text));
		// getToken is called so that anything it logs is also covered by the log scan below.
		KZChannelProxy.getInstance().getToken();
		// Every message logged so far is scanned for the raw id token and the raw user id.
		assertFalse("the token and user id stay out of the log", ShadowLog.getLogs().stream()
				.anyMatch(log -> log.msg.contains("id-token-1") || log.msg.contains("1001")));

		// Logging out first makes the next click start a fresh sign-in, which is cancelled here
		// and must give the failure toast.
		GooglePlayPlatform.instance.logout();
		signIn(activity, () -> activity.findViewById(R.id.login_button).performClick(), null, null);
		assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutClearsTheSession() {
		signIn(activity, () -> activity.findViewById(R.id.login_button).performClick(), "1001", "id-token-1");
		assertTrue(GooglePlayPlatform.instance.isLogined());
		activity.findViewById(R.id.logout_button).performClick();
		assertFalse(GooglePlayPlatform.instance.isLogined());
		assertEquals("", GooglePlayPlatform.instance.getToken());
		// Idling runs any work posted to the main looper before the texts are read. The three
		// texts are joined so that one check proves all three are empty.
		ShadowLooper.idleMainLooper();
		assertEquals("", text(R.id.uid_text) + text(R.id.token_text) + text(R.id.channel_text));
	}

	@Test
	public void payCreatesAnOrderAndAnUnpaidPurchaseFails() throws Exception {
		// ORDERS is static and shared across tests, so it is cleared to make the size check count
		// only this purchase.
		PayApi.ORDERS.clear();
		activity.findViewById(R.id.pay_button).performClick();
		closeBuyScreen(activity);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PayApi.ORDERS.size());
		// The single order is taken through the map's value iterator, since its key is not known
		// to the test.
		JSONObject order = PayApi.ORDERS.values().iterator().next();
		// "5000" fen is 50 yuan.
		assertEquals("android.test.purchased 50 12321144221",
				order.getString("productid") + " " + order.getString("price") + " " + order.getString("uid"));
	}

	@Test
	public void trackEventReachesKochavaAndExitLeavesItToTheGame() {
		// Feature.events is cleared so that index 0 holds the event this click records.
		Feature.events.clear();
		activity.findViewById(R.id.set_info_button).performClick();
		assertEquals("eventTitle", Feature.events.get(0)[0]);
		assertEquals("eventValue", Feature.events.get(0)[1]);

		activity.findViewById(R.id.exit_button).performClick();
		// Exit is left to the game: the test looks for the onExit log message, and checks nothing
		// about the activity finishing.
		assertNotNull(ShadowLog.getLogsForTag("onExit").stream()
				.filter(log -> log.msg.equals("调用游戏的退出界面")).findFirst().orElse(null));
	}
}
