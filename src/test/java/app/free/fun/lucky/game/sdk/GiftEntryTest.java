/*
 * Exercises entering deadline gifts from the gift page: the row button opens a dialog, the plus
 * button raises the count, and confirming sends participate_v2. Each test opens the page through
 * openGiftPage, which also records the logged-in username for server lookups. Asserts check the
 * server's entry balance, the stored balance, the game messages and the follow-up dialogs. The
 * cases are success, a closed gift, too few entries and an unreachable server.
 */
package app.free.fun.lucky.game.sdk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.dialog.MySweetProgressDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GiftEntryTest extends AppHarness {
    private static final String PARTICIPATE = "deadline_gift/participate_v2";
    private String user;

    private void openGiftPage() {
        startLoggedIn();
        user = server.lastUsername();
        activity.switchDeadlineGiftPageFragment();
        // The page is ready once its list holds the server's four gifts; rows() stays null until
        // the fragment has a view.
        waitUntil(() -> rows() != null && rows().getChildCount() == 4);
    }

    private LinearLayout rows() {
        View page = activity.mDeadlineGiftPageFragment.getView();
        return page == null ? null : page.findViewById(R.id.fragment_list_ll);
    }

    private String rowText(int giftId, int id) {
        // Rows are tagged with their gift id, so the int is boxed and matched by equality.
        return ((TextView) rows().findViewWithTag(giftId).findViewById(id)).getText().toString();
    }

    private void enter(int giftId, int entries) {
        rows().findViewWithTag(giftId).findViewById(R.id.listitem_row_button).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        View plus = findView(dialog.getWindow().getDecorView(), view -> view instanceof Button && "+".equals(((Button) view).getText().toString()));
        // The dialog starts at one entry, so entries - 1 presses reach the count; entering 2 means
        // one press.
        for (int entry = 1; entry < entries; entry++) {
            plus.performClick();
        }
        confirm(dialog);
    }

    @Test
    public void entersTwoEntries() {
        openGiftPage();
        assertNull(dialogTitled(activity.getString(R.string.fortunebox_dlg_winner_title)));
        assertEquals("Gift Card", rowText(1, R.id.listitem_row_title_tv));
        enter(1, 2);
        SweetAlertDialog done = waitForDialog(R.string.fortunebox_dlg_completed_title);
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof MySweetProgressDialog).findFirst().get();
        assertFalse(progress.isShowing());
        assertEquals("2", server.lastFields(PARTICIPATE).get("enter_entry_num"));
        // Login gives 10 entries, so entering two leaves 8 on both sides.
        assertEquals(8, server.entries(user));
        assertEquals(8, FortuneBoxSharedPreferences.getQuizEntry(activity));
        assertTrue(sent("entryEnter(2)"));
        assertTrue(sent("setEntries(8)"));
        confirm(done);
        assertEquals(activity.getString(R.string.fortunebox_count_my_entries, 2), rowText(1, R.id.listitem_row_count_tv));
    }

    @Test
    public void closedGiftAndTooManyEntries() {
        openGiftPage();
        enter(4, 1);
        waitForDialog(R.string.fortunebox_dlg_closed_title);
        // With 1 entry, asking for 2 fails with a toast and leaves the balance at 1.
        server.setEntries(user, 1);
        enter(1, 2);
        waitUntil(() -> activity.getString(R.string.get_entry_return_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.entries(user));
        assertNull(dialogTitled(activity.getString(R.string.fortunebox_dlg_completed_title)));
    }

    @Test
    public void unreachableServerOffersRetry() {
        openGiftPage();
        server.setUnreachable(true);
        enter(2, 2);
        SweetAlertDialog retry = waitForDialog(R.string.fortunebox_dlg_retry_title);
        // Remembers the failed attempts, so the later assert proves that confirming the retry sent
        // the request again.
        int tries = server.requestCount(PARTICIPATE);
        assertFalse(sent("entryEnter(2)"));
        server.setUnreachable(false);
        confirm(retry);
        waitForDialog(R.string.fortunebox_dlg_completed_title);
        assertTrue(server.requestCount(PARTICIPATE) > tries);
        assertEquals("2", server.lastFields(PARTICIPATE).get("d_gift_id"));
        assertEquals("2", server.lastFields(PARTICIPATE).get("enter_entry_num"));
        assertEquals(8, server.entries(user));
    }

    @Test
    public void gameOpensEnterDialogOnceAndNotForUnknownGift() {
        openGiftPage();
        int before = ShadowDialog.getShownDialogs().size();
        // Two calls for the same gift open only one dialog.
        activity.putEntriesDialogByGiftId("1");
        activity.putEntriesDialogByGiftId("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        dialogTitled("Gift Card").cancel();
        // Lets the cancel animation end before the next call.
        idleFor(1000);
        // An id with no matching row opens nothing.
        activity.putEntriesDialogByGiftId("99");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        activity.putEntriesDialogByGiftId("2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogTitled("Headphones") != null);
    }
}
