/*
 * Robolectric tests drive FacebookPlatform from a small GameActivity that creates it in onCreate
 * and forwards each activity result to handleActivityResult. The login helper starts a login,
 * takes the started login screen and answers it, so each test can sign in with a chosen token.
 * After that the tests call the friends lists, the request WebDialog, invite and share. Callbacks
 * append to the events list and tests read it by position, so it must be cleared at the right
 * steps. The friends lists are fetched from the server Host starts, which is why those calls are
 * awaited.
 */
package com.zennobex.android.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.vellavik.android.d61en.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookPlatformTest {

    /** A game activity wired as FacebookPlatform's comment asks. */
    public static class GameActivity extends Activity {
        /**
         * Set in onCreate, so it exists once setup() returns and the test can copy it.
         */
        FacebookPlatform facebook;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            facebook = new FacebookPlatform(this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Activity's own onActivityResult does nothing, so the login screen's answer reaches
            // FacebookPlatform only through this call.
            facebook.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private GameActivity activity;
    private FacebookPlatform facebook;
    /**
     * Every callback in this class appends here. Tests assert on the whole list or on positions in
     * it, so it is cleared between steps.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Success records the result string; failure and logout record fixed words.
     */
    private final FacebookLoginCallback loginCallback = new FacebookLoginCallback() {
        public void onFBLoginSuccess(String result, Object unionid) {
            events.add("success " + result);
        }

        public void onFBLoginFailed(String result, Object unionid) {
            events.add("failed");
        }

        public void onFBLogout(String result) {
            events.add("logout");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        facebook = activity.facebook;
    }

    /** Logs in; the host's login screen answers with the given result. */
    private Intent login(int resultCode, Intent result) {
        // The two permissions passed here are later checked on the login screen's intent.
        facebook.login(new String[]{"public_profile", "user_friends"}, loginCallback);
        // Idling the main looper lets a posted login start its screen before the started activity
        // is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult calls GameActivity.onActivityResult, and the screen intent is returned so
        // callers can check its action and extras.
        shadowOf(activity).receiveResult(screen.intent, resultCode, result);
        return screen.intent;
    }

    /**
     * Builds the result intent of a successful login screen, carrying the token under
     * LoginManager's access-token extra.
     */
    private Intent token(String token) {
        return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token);
    }

    @Test
    public void loginCancelAndLogout() {
        // A cancelled first login records "failed" and leaves isLogined false.
        Intent screen = login(Activity.RESULT_CANCELED, null);
        assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
        assertEquals("[public_profile, user_friends]",
                screen.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS).toString());
        assertEquals("493817265104832", screen.getStringExtra(LoginManager.EXTRA_APP_ID));
        assertFalse(facebook.isLogined());

        login(Activity.RESULT_OK, token("fb-token-alice"));
        // Both logins are recorded in order: the cancel as failed, then the success with JSON of
        // type facebook carrying the token.
        assertEquals("[failed, success {\"type\":\"facebook\",\"token\":\"fb-token-alice\"}]", events.toString());
        assertTrue(facebook.isLogined());

        facebook.logout();
        assertFalse(facebook.isLogined());
        // After logout the token reads as the empty string, not null.
        assertEquals("", facebook.getToken());
    }

    @Test
    public void friendsAndInvitableFriends() throws Exception {
        Host.startServer();
        // Before any login both list calls answer at once with the error string, so no await is
        // needed here.
        facebook.getFriends(r -> events.add("friends " + r));
        facebook.getInvitableFriends(r -> events.add("invitable " + r));
        assertEquals("[friends error:need to login first, invitable error:need to login first]", events.toString());
        events.clear();

        // Clearing after login drops the login's success entry, so the two lists land at positions
        // 0 and 1.
        login(Activity.RESULT_OK, token("fb-token-alice"));
        events.clear();
        facebook.getFriends(r -> events.add("friends " + r));
        // Each list is awaited before the next call, so friends lands at index 0 and invitable at
        // index 1.
        Host.await("friends", () -> events.size() == 1);
        facebook.getInvitableFriends(r -> events.add("invitable " + r));
        Host.await("invitable friends", () -> events.size() == 2);
        assertEquals("friends [{\"id\":\"1002\",\"name\":\"Ben Lim\"}]", events.get(0));
        String server = "http:\\/\\/127.0.0.1:" + System.getProperty("stub.port") + "\\/v2.0\\/";
        assertEquals("invitable [{\"id\":\"1003\",\"name\":\"Chloe Ng\",\"picurl\":\"" + server + "1003\\/picture\"},"
                + "{\"id\":\"1004\",\"name\":\"Daniel Ong\",\"picurl\":\"" + server + "1004\\/picture\"}]",
                events.get(1));

        // Names are read as the JSON gives them: a plus or a percent sign stays.
        login(Activity.RESULT_OK, token("fb-token-eva"));
        events.clear();
        facebook.getFriends(r -> events.add("friends " + r));
        facebook.getInvitableFriends(r -> events.add("invitable " + r));
        // Both calls are made before the wait, so their order is not fixed; contains finds each
        // entry wherever it lands.
        Host.await("eva's lists", () -> events.size() == 2);
        assertTrue(events.toString(), events.contains("friends [{\"id\":\"1006\",\"name\":\"Mei+Ling\"}]"));
        assertTrue(events.toString(), events.contains("invitable [{\"id\":\"1007\",\"name\":\"Kai 100%\",\"picurl\":\"" + server + "1007\\/picture\"}]"));

        // A token the Graph API refuses gives "" for both lists.
        login(Activity.RESULT_OK, token("fb-token-expired"));
        events.clear();
        facebook.getFriends(r -> events.add("friends " + r));
        facebook.getInvitableFriends(r -> events.add("invitable " + r));
        Host.await("refused lists", () -> events.size() == 2);
        // Each entry must be just its prefix and trailing space, with nothing after it.
        assertTrue(events.contains("friends ") && events.contains("invitable "));
    }

    @Test
    public void inviteFriendsInviteAndShare() {
        login(Activity.RESULT_OK, token("fb-token-alice"));
        // inviteFriends opens a WebDialog, and idling lets it show before it is read.
        facebook.inviteFriends("1003", "Come and play", result -> events.add("invited " + result));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog && dialog.isShowing());
        // The WebView is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The loaded URL is split into host, path and four query parameters and joined with
        // spaces, so one check covers endpoint, app id, token, recipient and message.
        assertEquals("m.facebook.com/dialog/apprequests 493817265104832 fb-token-alice 1003 Come and play",
                url.getHost() + url.getPath() + " " + url.getQueryParameter("app_id") + " " + url.getQueryParameter("access_token")
                + " " + url.getQueryParameter("to") + " " + url.getQueryParameter("message"));
        // The redirect's to%5B0%5D is the URL-encoded to[0]. The WebViewClient must handle it by
        // returning true, close the dialog and report true to the callback.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success?request=77&to%5B0%5D=1003"));
        assertFalse(dialog.isShowing());
        assertEquals("invited true", events.get(events.size() - 1));

        facebook.invite("https://fb.me/game", "https://example.com/icon.png");
        // The empty image URL given to share comes back as null on the ShareLinkContent, as the
        // last field shows.
        facebook.share("Security", "Play with me", "https://example.com/game", "");
        ShadowLooper.idleMainLooper();
        // AppInviteDialog.shown and ShareDialog.shown record each content shown, so their last
        // entries are the ones from these calls.
        assertEquals("https://fb.me/game", AppInviteDialog.shown.get(AppInviteDialog.shown.size() - 1).getApplinkUrl());
        assertEquals("https://example.com/icon.png", AppInviteDialog.shown.get(AppInviteDialog.shown.size() - 1).getPreviewImageUrl());
        ShareLinkContent link = ShareDialog.shown.get(ShareDialog.shown.size() - 1);
        assertEquals("Security|Play with me|https://example.com/game|null", link.getContentTitle() + "|"
                + link.getContentDescription() + "|" + link.getContentUrl() + "|" + link.getImageUrl());
    }

    /** The invite result rests on the dialog's values: values on a redirect, null on a cancel or an error. */
    @Test
    public void requestDialogValuesCancelAndError() {
        login(Activity.RESULT_OK, token("fb-token-alice"));
        List<String> done = new ArrayList<>();
        // The listener writes "request to[0] error" when values arrive, and "null" plus the
        // error's message when values are null.
        WebDialog.OnCompleteListener listener = (values, error) -> done.add(values == null
                ? "null " + error.getMessage() : values.getString("request") + " " + values.getString("to[0]") + " " + error);
        // The first redirect carries request 77 and recipient 1003 with a trailing fragment. The
        // second carries an error code and a message whose plus decodes to a space.
        String[] redirects = {"fbconnect://success?request=77&to%5B0%5D=1003#_=_", "fbconnect://success?error_code=4201&error_message=User+canceled"};
        for (String redirect : redirects) {
            // Each redirect gets its own new dialog, built with a fresh Session and empty
            // parameters.
            WebDialog dialog = new WebDialog.RequestsDialogBuilder(activity, new Session(activity), new Bundle())
                    .setOnCompleteListener(listener).build();
            dialog.show();
            WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        }
        WebDialog dialog = new WebDialog.RequestsDialogBuilder(activity, new Session(activity), new Bundle())
                .setOnCompleteListener(listener).build();
        dialog.show();
        // Cancelling a shown dialog calls the listener with null values and an error whose message
        // is "User canceled the dialog".
        dialog.cancel();
        assertFalse(dialog.isShowing());
        // Trace: the success redirect gives "77 1003 null" because its error is null, the error
        // redirect gives "null User canceled", and the cancel gives the third entry.
        assertEquals("[77 1003 null, null User canceled, null User canceled the dialog]", done.toString());
    }
}
