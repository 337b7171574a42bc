/*
 * Walks the bind dialog through its screens the way a user would. open fills StartActivity's area,
 * source and role fields, clicks its button and builds the KZBindGameDialog from the intent that
 * was started. The role id picks the starting screen: 1001 and 1004 show the empty form, 1002
 * shows a bound account and 1003 shows the cannot-bind notice. Answers come from other threads, so
 * each step waits for the next screen's view id before going on.
 */
package com.vellavik.bindgamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavik.android.d61en.Host;
import com.vellavik.android.d61en.R;
import com.vellavik.bindgamesdk.network.KZSDKRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BindApi;

/** The binding demo as its users run it, against the stand-in bind API (seed: BindApi). */
@RunWith(RobolectricTestRunner.class)
public class BindGameTest {

	@Before
	public void setUp() throws Exception {
		// The bind API answers from the stub server, which must be running before any dialog
		// opens.
		Host.startServer();
	}

	@Test
	public void bindsAnAccountToTheRole() throws Exception {
		Activity dialog = open("1001");
		await(dialog, R.id.kz_bind_input_account_edit);
		type(dialog, R.id.kz_bind_input_account_edit, "Alice");
		type(dialog, R.id.kz_bind_input_pwd_edit, "alice123");
		// Position 1 in the area list; the info screen then names that area.
		pickArea(dialog, 1);
		click(dialog, R.id.kz_bind_button);
		await(dialog, R.id.kz_info_account_text);
		assertEquals("alice", text(dialog, R.id.kz_info_account_text));
		assertEquals("Alice", text(dialog, R.id.kz_info_nickname_text));
		assertEquals("电信南方区", text(dialog, R.id.kz_info_area_text));

		// Unbinding right after a fresh bind ends on the success screen and toasts statusId1. The
		// bound role in the next test needs a confirm click and toasts statusId0.
		click(dialog, R.id.kz_info_unbind_button);
		await(dialog, R.id.kz_bindsuc_button);
		assertEquals("statusId1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unbindsABoundRole() throws Exception {
		Activity dialog = open("1002");
		await(dialog, R.id.kz_info_account_text);
		assertEquals("bob", text(dialog, R.id.kz_info_account_text));
		assertEquals("Bob", text(dialog, R.id.kz_info_nickname_text));
		assertEquals("电信南方区", text(dialog, R.id.kz_info_area_text));

		click(dialog, R.id.kz_info_unbind_button);
		click(dialog, R.id.kz_info_unbind_sure);
		await(dialog, R.id.kz_unbind_succeed);
		assertEquals("statusId0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFormTurnsBackMistakes() throws Exception {
		Activity dialog = open("1004");
		await(dialog, R.id.kz_bind_input_account_edit);
		// An empty form and then a missing area are refused with a toast, in that order, before
		// the password is checked.
		click(dialog, R.id.kz_bind_button);
		assertEquals("绑定用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.kz_bind_input_account_edit, "alice");
		type(dialog, R.id.kz_bind_input_pwd_edit, "wrong");
		click(dialog, R.id.kz_bind_button);
		assertEquals("请选择区服", ShadowToast.getTextOfLatestToast());

		pickArea(dialog, 0);
		click(dialog, R.id.kz_bind_button);
		// A wrong password is known only once the server answers, so this waits instead of reading
		// the toast at once.
		Host.await("wrong password", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(dialog, R.id.kz_bind_input_account_edit, "carol");
		type(dialog, R.id.kz_bind_input_pwd_edit, "carol123");
		click(dialog, R.id.kz_bind_button);
		// carol's bind ends on a screen whose back button returns to a cleared form.
		await(dialog, R.id.kz_backbind_button);
		click(dialog, R.id.kz_backbind_button);
		assertEquals("", text(dialog, R.id.kz_bind_input_account_edit));

		type(dialog, R.id.kz_bind_input_account_edit, "alice");
		type(dialog, R.id.kz_bind_input_pwd_edit, "alice123");
		pickArea(dialog, 0);
		click(dialog, R.id.kz_bind_button);
		await(dialog, R.id.kz_info_area_text);
		assertEquals("联通北方区", text(dialog, R.id.kz_info_area_text));
		// Going back from the info screen refills the form with the bound account and area.
		click(dialog, R.id.kz_handgame_logon_back_image);
		assertEquals("alice", text(dialog, R.id.kz_bind_input_account_edit));
		assertEquals("联通北方区", text(dialog, R.id.kz_bind_area_showtext));
	}

	@Test
	public void aRoleThatCannotBindGetsItsNotice() throws Exception {
		Activity dialog = open("1003");
		await(dialog, R.id.kz_nobind_button);
	}

	@Test
	public void aMalformedAnswerIsReported() throws Exception {
		KZBindGameDialog dialog;
		// The stand-in answers under its class lock, so the dialog's own bind-info request waits.
		synchronized (BindApi.class) {
			dialog = (KZBindGameDialog) open("1004");
			// The real answer is held back by the lock, so the injected empty answer is the first
			// one the dialog handles; the error toast and the closing window come from it.
			dialog.RecvResponse(KZSDKRequest.REQUEST_ERROR_SUCC, KZSDKRequest.REQUEST_TYPE_BIND_GET_INFO, "{}");
			ShadowLooper.idleMainLooper();
			assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
			assertTrue("no empty window stays", dialog.isFinishing());
		}
		// Outside the lock the real info arrives first, and a malformed check answer afterwards
		// only toasts and leaves the dialog open.
		dialog = (KZBindGameDialog) open("1004");
		await(dialog, R.id.kz_bind_input_account_edit);
		dialog.RecvResponse(KZSDKRequest.REQUEST_ERROR_SUCC, KZSDKRequest.REQUEST_TYPE_BIND_CHECK_INFO, "{\"nickName\":\"Alice\"}");
		ShadowLooper.idleMainLooper();
		assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void writeNetLogSendsItsFirstStartLog() throws Exception {
		// Counts the logs already received, so the new log is found by index whatever earlier
		// tests sent.
		int sent = BindApi.startLogs.size();
		new KZSDKRequest().WriteNetLog();
		Host.await("start log", () -> BindApi.startLogs.size() > sent);
		JSONObject log = BindApi.startLogs.get(sent);
		assertEquals("2000", log.getString("startDuration"));
		assertEquals("4400000", log.getString("gameID"));
	}

	/** StartActivity with area 1, source 1 and the given role; its button; the dialog it starts. */
	private static Activity open(String roleId) {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		type(start, R.id.start_areaid, "1");
		type(start, R.id.start_sourceid, "1");
		type(start, R.id.start_roleid, roleId);
		click(start, R.id.button1);
		Intent intent = shadowOf(start).getNextStartedActivity();
		return Robolectric.buildActivity(KZBindGameDialog.class, intent).setup().get();
	}

	private static void pickArea(Activity dialog, int position) {
		// The area list opens in a popup; idling lets its ListView lay out rows before getChildAt
		// is used.
		click(dialog, R.id.kz_bind_area_dropimg);
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		ShadowLooper.idleMainLooper();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static void await(Activity activity, int id) throws InterruptedException {
		// The resource entry name labels the wait, so a timeout names the view that never
		// appeared.
		Host.await(activity.getResources().getResourceEntryName(id), () -> activity.findViewById(id) != null);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
