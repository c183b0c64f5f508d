/*
 * Robolectric tests of claiming a won prize. Before each test, user "winner" is given a win on
 * gift 2 and logged in. claim() opens the wins list, taps the single row's button and returns the
 * redeem form once its sheet is visible. fill and saveValid enter values into the fields in a
 * fixed order. The tests check the winner notice, field validation and the shipping address round
 * trip through update_shipping_address. They also check that a confirmed address is read-only.
 */
package app.free.fun.lucky.game.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.fortunebox.sdk.fragment.LuckyHistoryV4Fragment;
import app.free.fun.lucky.game.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class RedeemPrizeTest extends AppHarness {
    private static final String UPDATE = "deadline_gift/update_shipping_address";
    /**
     * FIELDS and VALID are parallel: VALID[i] is typed into FIELDS[i], so fill needs at least
     * seven values in this order.
     */
    private static final int[] FIELDS = {R.id.sdklite_redeem_fullname, R.id.sdklite_redeem_mail, R.id.sdklite_redeem_phone,
            R.id.sdklite_redeem_region, R.id.sdklite_redeem_city, R.id.sdklite_redeem_zip, R.id.sdklite_redeem_street_address};
    private static final String[] VALID = {"Ann Lee", "ann@example.com", "5551234", "CA", "Springfield", "12345", "1 Main St"};

    /**
     * Runs before each test. The stored credentials match the user added to the server, so
     * start-up logs in as the winner of gift 2.
     */
    @Before
    public void winnerLogsIn() {
        server.addUser("winner", "pw");
        server.setWin("winner", 2);
        Context context = RuntimeEnvironment.getApplication();
        FortuneBoxSharedPreferences.setUsername(context, "winner");
        FortuneBoxSharedPreferences.setPassword(context, "pw");
        startLoggedIn();
    }

    private LinearLayout wins() {
        // Returns null unless LuckyHistoryV4Fragment is on top, so callers can tell whether the
        // wins page is open.
        View page = activity.getTopFragment() instanceof LuckyHistoryV4Fragment ? activity.getTopFragment().getView() : null;
        return page == null ? null : page.findViewById(R.id.fragment_list_ll);
    }

    private AlertDialog claim() {
        // The history page is added only when not already on top. After saveValid or the winner
        // notice it stays on top and is reused.
        if (wins() == null) activity.addFragment(new LuckyHistoryV4Fragment());
        // Exactly one row is expected, the single win set up for gift 2.
        waitUntil(() -> wins() != null && wins().getChildCount() == 1);
        wins().getChildAt(0).findViewById(R.id.listitem_row_button).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // The form's sheet becomes visible only after a wait, so fields are touched only once it
        // is shown.
        waitUntil(() -> form.findViewById(R.id.sdklite_redeem_sheet_container).getVisibility() == View.VISIBLE);
        return form;
    }

    private static TextView view(AlertDialog form, int id) {
        return form.findViewById(id);
    }

    private static void fill(AlertDialog form, String... values) {
        for (int i = 0; i < FIELDS.length; i++) view(form, FIELDS[i]).setText(values[i]);
    }

    /**
     * A successful save closes the form and shows the review dialog. Callers rely on this one
     * saved request.
     */
    private void saveValid() {
        AlertDialog form = claim();
        fill(form, VALID);
        view(form, R.id.sdklite_redeem_save_button).performClick();
        waitForDialog(R.string.fortunebox_dlg_review_title);
        assertFalse(form.isShowing());
    }

    @Test
    public void winnerNoticeShowsOnceAndOpensWins() {
        String title = activity.getString(R.string.fortunebox_dlg_winner_title);
        SweetAlertDialog notice = dialogTitled(title);
        // A second call to showInformWinnerDialog returns false and adds no dialog, so the notice
        // shows once per start.
        assertFalse(activity.mGiftManager.showInformWinnerDialog());
        assertEquals(1, dialogsTitled(title).size());
        // Confirming the notice opens the wins page over the game, with the Headphones row.
        confirm(notice);
        waitUntil(() -> wins() != null && wins().getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.mainpage_fragment_game_container).getVisibility());
        assertEquals("Headphones", ((TextView) wins().getChildAt(0).findViewById(R.id.listitem_row_title_tv)).getText().toString());
    }

    @Test
    public void invalidFieldIsMarkedAndNothingSent() {
        AlertDialog form = claim();
        // An empty save marks the name label red.
        view(form, R.id.sdklite_redeem_save_button).performClick();
        assertEquals(Color.RED, view(form, R.id.sdklite_redeem_fullname_tv).getCurrentTextColor());
        // Once the name is fixed, the bad mail "ann@" turns only the mail label red, with the
        // email-specific message.
        fill(form, "Ann Lee", "ann@", "5551234", "CA", "Springfield", "12345", "1 Main St");
        view(form, R.id.sdklite_redeem_save_button).performClick();
        assertNotEquals(Color.RED, view(form, R.id.sdklite_redeem_fullname_tv).getCurrentTextColor());
        assertEquals(Color.RED, view(form, R.id.sdklite_redeem_mail_tv).getCurrentTextColor());
        assertEquals(activity.getString(R.string.fortunebox_sdklite_redeem_miss_info_email), view(form, R.id.sdklite_redeem_miss_info).getText().toString());
        // A two-digit zip "12" marks uiZIP red with the generic message. After all three attempts
        // no request was sent and the form is still open.
        fill(form, "Ann Lee", "ann@example.com", "5551234", "CA", "Springfield", "12", "1 Main St");
        view(form, R.id.sdklite_redeem_save_button).performClick();
        assertEquals(Color.RED, view(form, R.id.uiZIP).getCurrentTextColor());
        assertEquals(activity.getString(R.string.fortunebox_sdklite_redeem_miss_info), view(form, R.id.sdklite_redeem_miss_info).getText().toString());
        assertEquals(0, server.requestCount(UPDATE));
        assertTrue(form.isShowing());
    }

    @Test
    public void validFormIsStoredAndLoadedAgain() {
        saveValid();
        Map<String, String> sent = server.lastFields(UPDATE);
        // d_gift_id "2" matches the win set in winnerLogsIn.
        assertEquals("2", sent.get("d_gift_id"));
        assertEquals("ann@example.com", sent.get("mail"));
        assertEquals("12345", sent.get("zip"));
        // Reopening the form loads each saved value back, and the fields stay editable while the
        // address is unconfirmed.
        AlertDialog again = claim();
        for (int i = 0; i < FIELDS.length; i++) assertEquals(VALID[i], view(again, FIELDS[i]).getText().toString());
        assertTrue(view(again, R.id.sdklite_redeem_fullname).isEnabled());
    }

    @Test
    public void confirmedAddressOpensReadOnly() {
        saveValid();
        // Once the server confirms the address, the form opens with fields disabled and the
        // confirmed note shown. Saving just closes it, so the request count stays at the one from
        // saveValid.
        server.confirmAddress("winner", 2);
        AlertDialog form = claim();
        assertFalse(view(form, R.id.sdklite_redeem_street_address).isEnabled());
        assertEquals(View.VISIBLE, view(form, R.id.sdklite_redeem_confirmed_info).getVisibility());
        view(form, R.id.sdklite_redeem_save_button).performClick();
        assertFalse(form.isShowing());
        assertEquals(1, server.requestCount(UPDATE));
    }
}
