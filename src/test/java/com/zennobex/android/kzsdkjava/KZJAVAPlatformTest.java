/*
 * A single Robolectric test makes the calls a Java game makes on KZJAVAPlatform from its own
 * FragmentActivity: init, login, role info, purchase, exit, the bound-phone check, the touch view,
 * device ids and logout. GameActivity forwards activity results to KZChannelProxy, which is how
 * the answered sign-in and buy screens reach the platform. Every callback appends to one list,
 * heard, and the checks read it by index, so the calls must run in this order.
 */
package com.zennobex.android.kzsdkjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.vellavik.android.d61en.Host;
import com.vellavik.commonsdk.BoundCallBack;
import com.vellavik.commonsdk.KZChannelProxy;
import com.vellavik.commonsdk.KZExitCallback;
import com.vellavik.commonsdk.KZUser;
import com.vellavik.commonsdk.KZUserListener;
import com.vellavik.commonsdk.MainActivityTest;
import com.vellavik.commonsdk.PayCallBack;
import com.vellavik.kzmobgamesdk.activity.KZMobGameInstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The Java game's calls, on its own activity. */
@RunWith(RobolectricTestRunner.class)
public class KZJAVAPlatformTest {

	/** A Java game's activity: it hands activity results to the channel, as the SDK asks. */
	public static class GameActivity extends FragmentActivity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The superclass handles the result first, then the same result is passed on to
			// KZChannelProxy with this activity.
			super.onActivityResult(requestCode, resultCode, data);
			KZChannelProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Test
	public void javaGameCalls() throws Exception {
		Host.resetSdk();
		Host.startServer();
		Host.bindBilling();
		FragmentActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The phone-state permission and the device id set here are what getIMEI must return near
		// the end of the test.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		final KZJAVAPlatform platform = KZJAVAPlatform.getInstance();
		// init is given the activity before any other platform call.
		platform.init(activity);

		final List<String> heard = new ArrayList<String>();
		MainActivityTest.signIn(activity, () -> platform.login("java", new KZUserListener() {
			public void onLoginSuccess(KZUser user, Object token) {
				// The success entry joins the channel user id and the token with one space.
				heard.add(user.getChannelUserId() + " " + token);
			}

			public void onLoginFailed(String result, Object params) {
				heard.add("failed");
			}

			public void onLogout(String result) {
			}
		}), "3003", "id-token-3");
		assertEquals("GoogleUserid {\"type\":\"googlenew\",\"uid\":\"3003\",\"token\":\"id-token-3\",\"sign\":\"d61\"}", heard.get(0));
		assertEquals(1, platform.isLogin());
		// "GoogleUserid " is 13 characters, so substring(13) leaves the token, which must equal
		// getToken.
		assertEquals(platform.getToken(), heard.get(0).substring(13));
		assertEquals("000001", platform.getChannelCode());

		platform.setInfo("r2", "mage", "7", "z2", "zone two", "10", "0", "order");
		// setInfo's last argument must appear as a message under the GooglePlayPlatform tag.
		assertTrue(ShadowLog.getLogsForTag("GooglePlayPlatform").stream().anyMatch(log -> log.msg.equals("order")));

		platform.payPurchase("gem5", "gems", "5 gems", "1", "100", "uid-3", "http://cb", "data", new PayCallBack() {
			public void onSuccess(String result) {
				heard.add("paid " + result);
			}

			public void onFail(String result) {
				heard.add("unpaid " + result);
			}
		});
		MainActivityTest.closeBuyScreen(activity);
		// The buy screen closed without paying fails the payment with "0:::", the second entry.
		assertEquals("unpaid 0:::", heard.get(1));

		platform.exit(new KZExitCallback() {
			public void onNo3rdExiterProvide() {
				heard.add("game exit");
			}

			public void onExit() {
				heard.add("channel exit");
			}
		});
		// The exit call must take the onNo3rdExiterProvide path, leaving the exit screen to the
		// game, rather than onExit.
		assertEquals("game exit", heard.get(2));

		platform.isBoundPhone("guid-3", new BoundCallBack() {
			public void onBoundResult(boolean isBound) {
				heard.add("bound " + isBound);
			}
		});
		// The result is read right after the call, so the bound check must answer false for this
		// guid before returning.
		assertEquals("bound false", heard.get(3));
		platform.setAliasAndTags("alias", "tag1,tag2");

		// touchViewVisible is read after each call, checking hide and then show.
		platform.goneTouchView();
		assertFalse(KZMobGameInstance.touchViewVisible);
		platform.visibleTouchView();
		assertTrue(KZMobGameInstance.touchViewVisible);
		assertEquals("356938035643809", platform.getIMEI());
		// Only checks that some MAC address string comes back, not its value.
		assertNotNull(platform.getMacAddress());

		platform.logout();
		assertEquals(0, platform.isLogin());
		assertEquals("", platform.getToken());
	}
}
