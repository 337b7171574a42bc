/*
 * Exercises the common SDK inside a Robolectric MainActivity. The tests cover role-data listeners,
 * the test login, money conversion, the shipped config, purchase routing in IabHelper and
 * JSONHttpRequest's four outcomes. Before each test the SDK singletons are reset, the stub server
 * is started and billing is bound, so MainActivity starts against a fresh SDK. Purchase and HTTP
 * tests wait with Host.await, because their answers arrive from other threads through the main
 * looper.
 */
package com.vellavik.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellavik.android.d61en.Host;
import com.vellavik.commonsdk.platform.KZUserManagerImpl;
import com.vellavik.commonsdk.platform.KZActivityStubImpl;
import com.vellavik.commonsdk.platform.googlePlay.Constants;
import com.vellavik.commonsdk.utils.KZUtils;
import com.zennobex.android.gpv3purchase.util.IabHelper;
import com.zennobex.android.gpv3purchase.util.IabResult;
import com.zennobex.android.gpv3purchase.util.Purchase;
import com.zennobex.android.jgxcore.JSONHttpRequest;
import com.zennobex.android.jgxcore.JSONHttpRequestListener;
import com.zennobex.android.jgxcore.JSONHttpRequestStub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KZCommonProxyTest {
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		Host.resetSdk();
		Host.startServer();
		Host.bindBilling();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void roleDataReachesTheSetListenerAndTheTestLoginReportsItsUser() {
		final List<String> heard = new ArrayList<String>();
		// Sent before any listener is set, so it must not reach the list; only the r1 call after
		// it is heard.
		KZChannelProxy.getInstance().setKZRoleData(activity, "r0", "none", "1", "z0", "zone");
		KZChannelProxy.getInstance().setKZRoleDataListener(new KZRoleDataListener() {
			public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
				heard.add(roleId + "/" + roleName + "/" + roleLevel + "/" + zoneId + "/" + zoneName);
			}
		});
		KZChannelProxy.getInstance().setKZRoleData(activity, "r1", "hero", "12", "z1", "zone one");
		assertEquals(Arrays.asList("r1/hero/12/z1/zone one"), heard);

		KZUserManagerImpl manager = KZUserManagerImpl.getInstance(new KZActivityStubImpl());
		manager.setUserListener(activity, new KZUserListener() {
			public void onLoginSuccess(KZUser user, Object customParams) {
				heard.add(user.getChannelUserId() + " " + user.getToken() + " " + user.getChannelID() + " " + user.getChannelLabel());
			}

			public void onLoginFailed(String result, Object customParams) {
				heard.add(result);
			}

			public void onLogout(String result) {
			}
		});
		// The test login reports a fixed user to the listener and also stores it in Var.user.
		manager.onTestLoginSuccess(activity);
		assertEquals("channel_123456 token_test 000001 GooglePlay", heard.get(1));
		assertEquals("token_test", Var.user.getToken());
		manager.onTestLoginFail(activity);
		assertEquals("fail", heard.get(2));
	}

	@Test
	public void priceIsFenTurnedIntoYuan() {
		// Fen to yuan divides by 100 and drops trailing zeros: 5000 gives 50, 1999 gives 19.99 and
		// 50 gives 0.5.
		assertEquals("50", KZMoney.createFromRMBFen(new BigDecimal("5000")).toRMBYuanString());
		assertEquals("19.99", KZMoney.createFromRMBFen(new BigDecimal("1999")).toRMBYuanString());
		assertEquals("0.5", KZMoney.createFromRMBFen(new BigDecimal("50")).toRMBYuanString());
	}

	@Test
	public void shippedConfigHoldsEveryKeyThePlatformReads() throws Exception {
		Map<String, String> config = KZUtils.getConfigInfo(activity.getAssets().open("config.xml"));
		for (String key : new String[] {"SERVER_CLIENT_ID", "GooglePlay_PublicKey", "GooglePlay_RC_REQUEST",
				"KOCHAVA_APPID", "KOCHAVA_DEBUG", "SECRET_KEY", "APPLICATION_CODE", "PAY_DEBUG"}) {
			assertTrue(key, config.containsKey(key));
		}
		// The client id must have the Google OAuth client-id suffix, and the request code must
		// parse as an int or the test throws.
		assertTrue(config.get("SERVER_CLIENT_ID").endsWith(".apps.googleusercontent.com"));
		Integer.parseInt(config.get("GooglePlay_RC_REQUEST"));
		// A missing meta-data key yields null rather than throwing.
		assertNull(KZUtils.getManifestMeta(activity, "NO_SUCH_KEY"));
	}

	@Test
	public void purchaseResultsReachTheListenerOfTheirRequestOnly() throws Exception {
		IabHelper helper = new IabHelper(activity, "");
		final List<IabResult> setup = new ArrayList<IabResult>();
		helper.startSetup(result -> setup.add(result));
		// Setup answers asynchronously through the billing service bound in Host.bindBilling.
		Host.await("billing setup", () -> !setup.isEmpty());
		assertTrue(setup.get(0).isSuccess());

		final List<Object[]> results = new ArrayList<Object[]>();
		IabHelper.OnIabPurchaseFinishedListener listener = (result, purchase) -> results.add(new Object[] {result, purchase});
		// Request code 7 ties this flow to the listener; a result for code 8 is not handled and
		// returns false.
		helper.launchPurchaseFlow(activity, "gem", 7, listener, "{\"orderid\":\"o-1\"}");
		assertFalse(helper.handleActivityResult(8, Activity.RESULT_OK, new Intent()));
		// A successful result carries response code 0, the purchase JSON and its signature, and
		// the payload inside comes back unchanged through Purchase.
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem\",\"purchaseToken\":\"t-1\",\"developerPayload\":\"{\\\"orderid\\\":\\\"o-1\\\"}\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "sig");
		assertTrue(helper.handleActivityResult(7, Activity.RESULT_OK, paid));
		assertTrue(((IabResult) results.get(0)[0]).isSuccess());
		assertEquals("{\"orderid\":\"o-1\"}", ((Purchase) results.get(0)[1]).getDeveloperPayload());
		// Once handled the flow is finished, so the same result for code 7 is refused.
		assertFalse("a result is handed on once", helper.handleActivityResult(7, Activity.RESULT_OK, paid));

		helper.launchPurchaseFlow(activity, "gem", 7, listener, "");
		// A nonzero response code and a null intent each end their flow with a failure that
		// reaches the listener, as results 1 and 2.
		helper.handleActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		helper.launchPurchaseFlow(activity, "gem", 7, listener, "");
		helper.handleActivityResult(7, Activity.RESULT_OK, null);
		assertTrue(((IabResult) results.get(1)[0]).isFailure());
		assertTrue(((IabResult) results.get(2)[0]).isFailure());
	}

	@Test
	public void jsonRequestsHandOnObjectsArraysErrorsAndCancels() throws Exception {
		final List<String> heard = new ArrayList<String>();
		JSONHttpRequestListener listener = new JSONHttpRequestListener() {
			public void OnJSONRequestDone(JSONHttpRequestStub stub) {
				heard.add(stub.mUserData + " " + (stub.mJSONObject != null ? stub.mJSONObject : stub.mJSONArray));
			}

			public void OnJSONRequestError(JSONHttpRequestStub stub, int error) {
				heard.add(stub.mUserData + " error " + error);
			}

			public void OnJSONRequestCancel(JSONHttpRequestStub stub) {
				heard.add(stub.mUserData + " cancel");
			}
		};
		JSONHttpRequest request = new JSONHttpRequest(activity, 1);
		List<NameValuePair> order = Arrays.<NameValuePair>asList(new BasicNameValuePair("model", "1"), new BasicNameValuePair("uid", "u"));
		// The server answers model 1 with an object, model 2 with an array and model 9 with status
		// 400.
		request.request(Constants.GooglePay_RequestURL, order, listener, "object");
		// Callbacks arrive on the UI thread, so Host.await idles the main looper until the list
		// grows.
		Host.await("object", () -> heard.size() == 1);
		assertTrue(heard.get(0), heard.get(0).startsWith("object {\"payId\":"));

		request.request(Constants.GooglePay_RequestURL, Arrays.<NameValuePair>asList(new BasicNameValuePair("model", "2"),
				new BasicNameValuePair("payIds", "none")), listener, "array");
		Host.await("array", () -> heard.size() == 2);
		assertEquals("array []", heard.get(1));

		request.request(Constants.GooglePay_RequestURL, Arrays.<NameValuePair>asList(new BasicNameValuePair("model", "9")), listener, "bad");
		Host.await("error", () -> heard.size() == 3);
		assertEquals("bad error 400", heard.get(2));

		// Cancelling at once, before the main looper runs, means the delivered task finds the flag
		// already set.
		request.cancel(request.request(Constants.GooglePay_RequestURL, order, listener, "dropped"));
		Host.await("cancel", () -> heard.size() == 4);
		assertEquals("dropped cancel", heard.get(3));
	}
}
