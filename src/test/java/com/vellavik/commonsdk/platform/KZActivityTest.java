/*
 * One Robolectric test calls KZActivity's methods in the order a Unity game would. It logs in
 * through MainActivityTest.signIn, reads user info, sets role info, closes a purchase through
 * closeBuyScreen, logs out, shows a toast and exits. Results are read back from getters, from
 * ShadowLog messages under fixed tags, and from UnityPlayer.messages.
 */
package com.vellavik.commonsdk.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.vellavik.android.d61en.Host;
import com.vellavik.commonsdk.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The calls Unity makes on its activity. */
@RunWith(RobolectricTestRunner.class)
public class KZActivityTest {

	/**
	 * True when any message logged under the tag equals msg exactly, not just contains it.
	 */
	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
	}

	@Test
	public void unityCalls() throws Exception {
		Host.resetSdk();
		Host.startServer();
		Host.bindBilling();
		KZActivity activity = Robolectric.buildActivity(KZActivity.class).setup().get();
		assertNotNull(activity.configInfo);

		// The lambda passes "unity" to login, and the onLoginSuccess log later echoes that same
		// string.
		MainActivityTest.signIn(activity, () -> activity.login("unity"), "2002", "id-token-2");
		assertEquals(1, activity.isLogin());
		assertEquals("{\"type\":\"googlenew\",\"uid\":\"2002\",\"token\":\"id-token-2\",\"sign\":\"d61\"}", activity.getToken());
		assertEquals("GoogleUserid", activity.getUserId_2());
		assertEquals("000001", activity.getChannelCode());
		assertTrue(logged("onLoginSuccess", "unity"));

		activity.setInfo("r1", "hero", "12", "z1", "zone one", "300", "2", "guild");
		assertTrue(logged("GooglePlayPlatform", "doSetExtData"));
		assertTrue(logged("GooglePlayPlatform", "guild"));

		activity.payPurchase("gem100", "gems", "100 gems", "1", "500", "uid-1", "http://cb", "extra");
		MainActivityTest.closeBuyScreen(activity);
		// Closing the buy screen without paying logs "0:::" under the pay onFail tag.
		assertTrue(logged("pay onFail", "0:::"));

		activity.logout();
		// Logout is awaited because isLogin may turn 0 only after asynchronous work.
		Host.await("logout", () -> activity.isLogin() == 0);
		assertEquals("", activity.getToken());

		activity.showToast("hello");
		Host.await("toast", () -> "hello".equals(ShadowToast.getTextOfLatestToast()));

		// Messages are cleared so that index 0 is exit's message to Unity. Exit must also leave
		// the activity finishing.
		UnityPlayer.messages.clear();
		activity.exit();
		assertArrayEquals(new String[] {"VELLAVIK", "exit", "0"}, UnityPlayer.messages.get(0));
		assertTrue(activity.isFinishing());
	}
}
