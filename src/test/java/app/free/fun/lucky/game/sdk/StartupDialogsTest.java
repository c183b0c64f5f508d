/*
 * Robolectric tests of which dialogs a start shows and how many times. Age stamps are written into
 * the "FortuneBox" preferences before start, and shown dialogs are counted by title. The first two
 * tests bracket the timing rules: a letter age of 299 versus 301 minutes, and an invite age of 20
 * h 1 min versus 19 h. The first test restarts the activity to see which dialogs come back. The
 * last test checks that the giveaway rules show on the first visit to the gift tab only.
 */
package app.free.fun.lucky.game.sdk;

import android.os.Looper;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import app.free.fun.lucky.game.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupDialogsTest extends AppHarness {
    /**
     * One minute in milliseconds, matching the Date.getTime values the stamps are taken from.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final int[] STARTUP = {R.string.fortunebox_dlg_new_year_title, R.string.fortunebox_dlg_nickname_title,
            R.string.fortunebox_dlg_push_title, R.string.fortunebox_dlg_review_title};

    /** Stores when the helpers' letter arrived and when the instant invite last showed (both set outside this app). */
    private static void stamps(long letterAge, long inviteAge) {
        // Both stamps are now minus the given age, so an age of 299 * MINUTE dates the letter 299
        // minutes back. The invite-comment flag is set as well, so the invite can be due.
        long now = new Date().getTime();
        RuntimeEnvironment.getApplication().getSharedPreferences("FortuneBox", Context.MODE_PRIVATE).edit()
                .putLong("helpers_letter_time_stamp", now - letterAge).putBoolean("instant_should_invite_comment", true)
                .putLong("instant_show_time_stamp", now - inviteAge).commit();
    }

    private List<SweetAlertDialog> shown(int title) {
        return dialogsTitled(activity.getString(title));
    }

    @Test
    public void dueDialogsShowAtStartAndLetterAndInviteOnlyOnce() {
        server.setConfig("enable_2019_countdown", 1);
        // A letter age just under 300 minutes and an invite age just over 20 hours, together with
        // the 2019 countdown flag, make all four start-up dialogs show.
        stamps(299 * MINUTE, 20 * 60 * MINUTE + MINUTE);
        startLoggedIn();
        for (int title : STARTUP) assertEquals(1, shown(title).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainpage_faq_button_iv_new_year_tab).getVisibility());

        controller.pause().stop().destroy();
        startLoggedIn();
        // After a restart, the new-year and nickname dialogs show again, while push and review
        // stay at one, so those two show once.
        assertEquals(2, shown(R.string.fortunebox_dlg_new_year_title).size());
        assertEquals(2, shown(R.string.fortunebox_dlg_nickname_title).size());
        assertEquals(1, shown(R.string.fortunebox_dlg_push_title).size());
        assertEquals(1, shown(R.string.fortunebox_dlg_review_title).size());
    }

    @Test
    public void dialogsNotDueStayHidden() {
        // A nickname in the login response keeps the nickname dialog away. The 301-minute and
        // 19-hour ages keep the others hidden too.
        server.setLoginField("nickname", "Ann");
        stamps(301 * MINUTE, 19 * 60 * MINUTE);
        startLoggedIn();
        for (int title : STARTUP) assertEquals(0, shown(title).size());
    }

    @Test
    public void giveawayRulesShowOnFirstGiftTabVisitOnly() {
        startLoggedIn();
        View gift = activity.findViewById(R.id.mainpage_deadline_gift_button_ll);
        gift.performClick();
        // Idling the main looper runs the work the click posts, so the rules dialog exists before
        // it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(R.string.fortunebox_dlg_rules_title).size());
        shown(R.string.fortunebox_dlg_rules_title).get(0).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        // Leaving for the quiz tab and returning must not show the rules again, so the count stays
        // at one.
        activity.findViewById(R.id.mainpage_quiz_button_ll).performClick();
        gift.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(R.string.fortunebox_dlg_rules_title).size());
    }
}
