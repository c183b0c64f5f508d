/*
 * Robolectric tests of the start-up login against StubServer, whose request counters and stored
 * fields are the main evidence. The account lives in FortuneBoxSharedPreferences: the first start
 * registers one, and later starts log it in. The tests also cover a refused login, the
 * "GameCenterCall" intent that hands the stored account back to a caller, and server choice by
 * locale. Forced and optional update dialogs are covered too. Any server setting must be made
 * before start, since the app reads it during its start-up requests.
 */
package app.free.fun.lucky.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import app.free.fun.lucky.game.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppHarness {
    @Test
    public void firstStartRegistersLogsInAndSetsUpTheMainPage() {
        // The flag is set before start so the start-up config carries it. The app is expected to
        // forward it to the game as enableFlipCardAds(1).
        server.setConfig("enable_flip_card_ads", 1);
        startLoggedIn();
        assertEquals(1, server.requestCount("user/register_v4"));
        assertEquals(server.lastUsername(), FortuneBoxSharedPreferences.getUsername(activity));
        // The game-center connect is awaited on its own, since it may finish after the harness's
        // start-up returns.
        waitUntil(() -> server.requestCount("game_center/connect") == 1);
        assertTrue(sent("setStart()") && sent("setEntries(10)") && sent("hpNumSync(5)") && sent("updateEntryUI()"));
        assertTrue(sent("enableFlipCardAds(1)"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_fragment_game_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_deadline_gift_button_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_individual_button_ll).getVisibility());
    }

    @Test
    public void laterStartLogsInTheStoredAccount() {
        startLoggedIn();
        String username = server.lastUsername();
        // The second start finds the username stored by the first, so the counts end at one
        // register and one login.
        startLoggedIn();
        assertEquals(1, server.requestCount("user/register_v4"));
        assertEquals(1, server.requestCount("user/login_v4"));
        assertEquals(username, server.lastFields("user/login_v4").get("username"));
    }

    @Test
    public void refusedLoginShowsTheLoginFailedMessage() {
        // Credentials are stored before start so the app tries a login. With the login refused, it
        // must neither register a fresh account nor leave the login layout.
        storeAccount();
        server.setLoginRefused(true);
        start(null);
        String failed = activity.getString(R.string.fortunebox_message_login_failed);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.requestCount("user/register_v4"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_login_landscape_ll).getVisibility());
    }

    @Test
    public void gameCenterCallReturnsTheStoredAccountAndFinishes() {
        storeAccount();
        // Only create() runs. The activity finishes inside onCreate with RESULT_OK, so no content
        // view is set and the login layout is null.
        controller = Robolectric.buildActivity(MainPageV4Activity.class, new Intent().putExtra("GameCenterCall", "token")).create();
        activity = controller.get();
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.mainpage_login_landscape_ll));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("someone", result.getStringExtra("username"));
        assertEquals("secret", result.getStringExtra("password"));
        assertEquals("token", FortuneBoxSharedPreferences.getGameCenterToken(activity));
        controller.destroy();

        // Clearing the "FortuneBox" file drops the stored account. A later "GameCenterCall" with
        // "new token" still has its token sent on the next normal start's game_center/connect.
        RuntimeEnvironment.getApplication().getSharedPreferences("FortuneBox", Context.MODE_PRIVATE).edit().clear().commit();
        Robolectric.buildActivity(MainPageV4Activity.class, new Intent().putExtra("GameCenterCall", "new token")).create().destroy();
        start(null);
        waitUntil(() -> server.requestCount("game_center/connect") == 1);
        assertEquals("new token", server.gameCenterToken(server.lastUsername()));
    }

    @Test
    public void serverListPicksTheServerForTheCountry() {
        StubServer jp = new StubServer();
        // A second server is mapped to country "JP". The default locale is switched to Japan and
        // restored in finally, so other tests keep theirs even if start fails.
        server.setServerUrl("JP", jp.start());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            startLoggedIn();
        } finally {
            Locale.setDefault(locale);
            jp.shutdown();
        }
        // With a Japanese locale, registration goes only to the JP server and the default server
        // sees none.
        assertEquals(1, jp.requestCount("user/register_v4"));
        assertEquals(0, server.requestCount("user/register_v4"));
    }

    @Test
    public void forcedUpdateShowsANonCancelableDialogAndAnOptionalOneLeadsToTheAnnouncement() {
        server.setForcedUpdate(true);
        start(null);
        String text = activity.getString(R.string.commonlib_forced_update_text);
        waitUntil(() -> updateDialog(text) != null);
        SweetAlertDialog dialog = updateDialog(text);
        assertTrue(dialog.isShowing());
        // A forced update allows neither back-cancel nor a cancel button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.isShowCancelButton());

        // The app restarts with an optional update and an announcement set. Declining the update
        // with its cancel button must bring up the announcement, whose positive button carries the
        // announcement text.
        server.setForcedUpdate(false);
        server.setOptionalUpdate(true);
        server.setAnnouncement(MainPageV4Activity.BASE_URL + "pic/news.png", "Read the news", "#FFFFFF", "#1565C0", "#000000", "#EEEEEE");
        controller.pause().stop().destroy();
        start(null);
        String optional = activity.getString(R.string.commonlib_optional_update_text);
        waitUntil(() -> updateDialog(optional) != null);
        updateDialog(optional).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        AlertDialog announcement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(announcement.isShowing());
        assertEquals("Read the news", announcement.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Writes credentials into the application context before any activity exists, so the next
     * start takes them as the stored account.
     */
    private static void storeAccount() {
        FortuneBoxSharedPreferences.setUsername(RuntimeEnvironment.getApplication(), "someone");
        FortuneBoxSharedPreferences.setPassword(RuntimeEnvironment.getApplication(), "secret");
    }

    /**
     * Returns the first shown SweetAlertDialog with that content text, or null while none is
     * shown. This lets waitUntil poll on it.
     */
    private static SweetAlertDialog updateDialog(String text) {
        List<SweetAlertDialog> dialogs = shownDialogs(dialog -> text.equals(dialog.getContentText()));
        return dialogs.isEmpty() ? null : dialogs.get(0);
    }
}
