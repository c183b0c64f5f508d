package app.free.fun.lucky.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.free.fun.lucky.game.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppHarness {
    @Test
    public void firstStartRegistersLogsInAndSetsUpTheMainPage() {
        startLoggedIn();
        assertEquals(1, server.requestCount("user/register_v4"));
        assertEquals(server.lastUsername(), FortuneBoxSharedPreferences.getUsername(activity));
        waitUntil(() -> server.requestCount("game_center/connect") == 1);
        assertTrue(sent("setStart()") && sent("setEntries(10)") && sent("hpNumSync(5)") && sent("updateEntryUI()"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_fragment_game_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_deadline_gift_button_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_individual_button_ll).getVisibility());
    }

    @Test
    public void laterStartLogsInTheStoredAccount() {
        startLoggedIn();
        String username = server.lastUsername();
        startLoggedIn();
        assertEquals(1, server.requestCount("user/register_v4"));
        assertEquals(1, server.requestCount("user/login_v4"));
        assertEquals(username, server.lastFields("user/login_v4").get("username"));
    }

    @Test
    public void refusedLoginShowsTheLoginFailedMessage() {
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
        start(new Intent(RuntimeEnvironment.getApplication(), MainPageV4Activity.class).putExtra("GameCenterCall", "token"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("someone", result.getStringExtra("username"));
        assertEquals("secret", result.getStringExtra("password"));
        assertEquals("token", FortuneBoxSharedPreferences.getGameCenterToken(activity));
    }

    @Test
    public void serverListPicksTheServerForTheCountry() {
        StubServer jp = new StubServer();
        server.setServerUrl("JP", jp.start());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            startLoggedIn();
        } finally {
            Locale.setDefault(locale);
            jp.shutdown();
        }
        assertEquals(1, jp.requestCount("user/register_v4"));
        assertEquals(0, server.requestCount("user/register_v4"));
    }

    @Test
    public void forcedUpdateShowsANonCancelableDialog() {
        server.setForcedUpdate(true);
        start(null);
        String text = activity.getString(R.string.commonlib_forced_update_text);
        waitUntil(() -> updateDialog(text) != null);
        Dialog dialog = updateDialog(text);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(((SweetAlertDialog) dialog).isShowCancelButton());
    }

    private static void storeAccount() {
        FortuneBoxSharedPreferences.setUsername(RuntimeEnvironment.getApplication(), "someone");
        FortuneBoxSharedPreferences.setPassword(RuntimeEnvironment.getApplication(), "secret");
    }

    private static Dialog updateDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof SweetAlertDialog && text.equals(((SweetAlertDialog) d).getContentText())) return d;
        return null;
    }
}
