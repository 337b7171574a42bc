/*
 * Robolectric tests call ThirdSDK's static methods the way the Lua game does, on an AppActivity
 * built after the Host is prepared and the bridge's records are cleared. Results come back through
 * Cocos2dxLuaJavaBridge: calls holds "function-id value" strings as Lua would receive them, and
 * retained holds the callback ids still kept. luaGets awaits an entry in calls, and facebookScreen
 * answers the Facebook login screen the way MainActivityTest.signIn answers Google's. The tests
 * cover login kinds, purchase, binding, device info, URLs and mail, the back key, tracking and
 * Facebook calls.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kochava.android.tracker.Feature;
import com.vellavik.android.d61en.Host;
import com.vellavik.android.d61en.R;
import com.vellavik.bindgamesdk.activity.KZBindGameDialog;
import com.vellavik.bindgamesdk.data.KZBindGameInstance;
import com.vellavik.commonsdk.MainActivityTest;
import com.zennobex.android.facebook.WebDialog;
import com.zennobex.android.kzsdkjava.KZJAVAPlatform;

import java.net.InetAddress;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Lua game's calls to ThirdSDK on its AppActivity; what Lua gets is what the bridge recorded. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSDKTest {
    /**
     * The token JSON a Google sign-in with id 1001 and id token id-token-1 yields; both login and
     * loginBinding must give it.
     */
    private static final String GOOGLE_TOKEN = "{\"type\":\"googlenew\",\"uid\":\"1001\",\"token\":\"id-token-1\",\"sign\":\"d61\"}";

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        Host.resetSdk();
        Host.startServer();
        Host.bindBilling();
        // calls and retained are static, so they are cleared before each test to keep exact
        // checks, such as the full calls list, valid.
        Cocos2dxLuaJavaBridge.calls.clear();
        Cocos2dxLuaJavaBridge.retained.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Waits until Lua function id got the string, given as "id string". */
    private static void luaGets(String call) throws InterruptedException {
        // Waits rather than reading at once because results may reach the bridge from asynchronous
        // work.
        Host.await("lua " + call, () -> Cocos2dxLuaJavaBridge.calls.contains(call));
    }

    /** Plays the host's Facebook login screen: it answers with the token. */
    private void facebookScreen(String token) {
        // Idling lets a posted login start its screen before the screen is taken.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, screen.intent.getAction());
        // A RESULT_OK answer with the token as the access-token extra plays a successful Facebook
        // login.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token));
    }

    @Test
    public void loginGoogleGuestAndFacebook() throws Exception {
        // The three numbers are Lua function ids. A cancelled sign-in answers the second, 2, with
        // "nothing"; a success answers the first, 1; logout later answers the third, 3.
        MainActivityTest.signIn(activity, () -> ThirdSDK.login("GO", 1, 2, 3), null, null);
        luaGets("2 nothing");
        MainActivityTest.signIn(activity, () -> ThirdSDK.login("GO", 1, 2, 3), "1001", "id-token-1");
        luaGets("1 " + GOOGLE_TOKEN);
        // loginBinding keeps the open session: the token at once, no sign-in screen.
        ThirdSDK.loginBinding("GO", 4, 5, 6);
        luaGets("4 " + GOOGLE_TOKEN);
        // Null shows that loginBinding started no new sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Without the phone permission the guest is told apart by the device's Android id.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3c2a1b7d6e5f40");
        // The CM login answers at once with a tourist JSON whose token and timestamp are empty.
        ThirdSDK.login("CM", 13, 14, 15);
        luaGets("13 {\"sdk\":\"new\",\"type\":\"android_tourist\",\"token\":\"\",\"deviceid\":\"9f3c2a1b7d6e5f40\",\"timestamp\":\"\"}");
        // The telephony shadow's flag and the app's permission are both restored before a device
        // id is set, and the second guest login must then carry that id.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        ThirdSDK.login("CM", 7, 8, 9);
        luaGets("7 {\"sdk\":\"new\",\"type\":\"android_tourist\",\"token\":\"\",\"deviceid\":\"356938035643809\",\"timestamp\":\"\"}");

        // FB login opens the Facebook screen, and its token returns to function 10 as JSON of type
        // facebook.
        ThirdSDK.login("FB", 10, 11, 12);
        facebookScreen("fb-token-alice");
        luaGets("10 {\"type\":\"facebook\",\"token\":\"fb-token-alice\"}");

        // logoutBinding answers function 3, the logout id given at the Google login.
        ThirdSDK.logoutBinding();
        luaGets("3 nothing");
        ShadowLooper.idleMainLooper();
        // After idling, the count proves "3 nothing" arrived once. Logout must also clear both the
        // Java platform's login and the Facebook access token.
        assertEquals(1, Cocos2dxLuaJavaBridge.calls.stream().filter("3 nothing"::equals).count());
        assertEquals(0, KZJAVAPlatform.getInstance().isLogin());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void purchaseResultReachesThePayCallbackUntilReleased() throws Exception {
        // setCallback registers Lua function 20 for purchase results, and it stays retained until
        // setCallbackNull releases it.
        ThirdSDK.setCallback(20);
        ThirdSDK.purchase("gem5", "gems", "5 gems", "1", "100", "uid-1", "http://cb", "data");
        MainActivityTest.closeBuyScreen(activity);
        // Closing the buy screen without paying sends "0:::" to function 20.
        luaGets("20 0:::");
        assertTrue(Cocos2dxLuaJavaBridge.retained.contains(20));
        ThirdSDK.setCallbackNull();
        assertFalse(Cocos2dxLuaJavaBridge.retained.contains(20));
    }

    @Test
    public void bindingOpensTheDialogAndItsStatusReachesLua() throws Exception {
        // Role 1003 of area 1, source 1 may not bind (stand-in bind API's seed).
        ThirdSDK.binding(30, "1", "1003", "1");
        // binding starts KZBindGameDialog and stores the ids, read back in the order area, source,
        // role.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KZBindGameDialog.class.getName(), intent.getComponent().getClassName());
        assertEquals("1 1 1003", KZBindGameInstance.getAreadId() + " " + KZBindGameInstance.getSourceId()
                + " " + KZBindGameInstance.getRoleId());
        // The dialog is built from the started intent so it gets the same extras.
        Activity dialog = Robolectric.buildActivity(KZBindGameDialog.class, intent).setup().get();
        // Awaited because the cannot-bind button appears only after the dialog's check answers.
        Host.await("cannot-bind notice", () -> dialog.findViewById(R.id.kz_nobind_button) != null);
        dialog.findViewById(R.id.kz_nobind_button).performClick();
        // Pressing it sends status 0 to function 30 and releases that callback.
        luaGets("30 0");
        assertFalse(Cocos2dxLuaJavaBridge.retained.contains(30));
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // The -1 limit keeps trailing empty fields, so the count stays 10 even when the last
        // fields are empty.
        String[] fields = ThirdSDK.deviceInfo().split("\\|", -1);
        assertEquals(10, fields.length);
        // Fields 6, 7 and 8 read as the text "null", and field 9 is the channel id.
        assertEquals("Android null null null 000001", fields[4] + " " + fields[6] + " " + fields[7]
                + " " + fields[8] + " " + fields[9]);
        assertEquals("000001", ThirdSDK.getChannelId());
        assertEquals("com.vellavik.android.d61en", ThirdSDK.getPackageId());
        assertEquals("OSA", ThirdSDK.getSDKType());
        // localhost must resolve to a loopback address, while a name under the reserved .invalid
        // domain fails and gives "".
        assertTrue(InetAddress.getByName(ThirdSDK.getIpByHostname("localhost")).isLoopbackAddress());
        assertEquals("", ThirdSDK.getIpByHostname("nowhere.invalid"));
    }

    @Test
    public void urlsFanpageAndMail() {
        ThirdSDK.openUrl("https://example.com/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // openUrl starts an ACTION_VIEW intent with the URL as its data.
        assertEquals(Intent.ACTION_VIEW + " https://example.com/news", started.getAction() + " " + started.getData());

        ThirdSDK.SendEMail("uid-7", "Alice", "zone one", "help@example.com");
        // SendEMail wraps the mail in a chooser, so the ACTION_SEND intent is taken from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("[help@example.com]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The body puts UID, user name and server on separate lines.
        assertEquals("UID: uid-7\nUser Name: Alice\nServer: zone one", mail.getStringExtra(Intent.EXTRA_TEXT));

        // No Facebook app: its fb:// page can't be opened, a browser opens the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/fanpage"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        ThirdSDK.openFanpage("fb://page/123", "https://example.com/fanpage");
        assertEquals(Uri.parse("https://example.com/fanpage"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backKeyCallsTheLuaCallbackOnce() throws Exception {
        // setKeyBackCallback registers function 40, and the first back press sends it an empty
        // string.
        ThirdSDK.setKeyBackCallback(40);
        activity.onBackPressed();
        luaGets("40 ");
        // The second press must add nothing: after idling, calls holds a single entry and id 40 is
        // no longer retained.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("[40 ]", Cocos2dxLuaJavaBridge.calls.toString());
        assertFalse(Cocos2dxLuaJavaBridge.retained.contains(40));
    }

    @Test
    public void trackingAndFacebookCalls() throws Exception {
        Feature.events.clear();
        // The plain event is awaited before the recharge event is sent, so Feature.events keeps
        // the order level, then purchase.
        ThirdSDK.KocTrackEvent("level", "5");
        Host.await("kochava event", () -> Feature.events.size() == 1);
        ThirdSDK.KocTrackRechargeEvent("purchase", "USD", "4.99", "data", "sig");
        assertEquals("[level, 5]", Arrays.toString(Feature.events.get(0)));
        // The recharge event records the name, a JSON of currency and sum with the sum as a
        // number, and a map of purchase data and signature.
        assertEquals("[purchase, {\"currency\":\"USD\",\"sum\":4.99}, {purchaseData=data, dataSignature=sig}]",
                Arrays.toString(Feature.events.get(1)));

        // Without a session, share logs in first and then shares.
        int shared = ShareDialog.shown.size();
        ThirdSDK.fbShare("Security", "Play with me", "https://example.com/game", "");
        facebookScreen("fb-token-alice");
        // The count taken before fbShare is the index of the new share once the login screen has
        // been answered.
        Host.await("share", () -> ShareDialog.shown.size() == shared + 1);
        ShareLinkContent link = ShareDialog.shown.get(shared);
        assertEquals("Security|Play with me|https://example.com/game", link.getContentTitle() + "|"
                + link.getContentDescription() + "|" + link.getContentUrl());

        // The friends call uses the session that the share's login opened.
        ThirdSDK.fbGetFriends(50);
        luaGets("50 [{\"id\":\"1002\",\"name\":\"Ben Lim\"}]");
        ThirdSDK.fbGetInvitableFriends(51);
        // Lua gets the pictures' addresses unescaped.
        String server = "http://127.0.0.1:" + System.getProperty("stub.port") + "/v2.0/";
        luaGets("51 [{\"id\":\"1003\",\"name\":\"Chloe Ng\",\"picurl\":\"" + server + "1003/picture\"},"
                + "{\"id\":\"1004\",\"name\":\"Daniel Ong\",\"picurl\":\"" + server + "1004/picture\"}]");

        ThirdSDK.fbInviteFriends("1003", "Come and play");
        // fbInviteFriends must end with a WebDialog as the latest dialog, awaited because it is
        // shown later than the call returns.
        Host.await("invite dialog", () -> ShadowDialog.getLatestDialog() instanceof WebDialog);
    }
}
