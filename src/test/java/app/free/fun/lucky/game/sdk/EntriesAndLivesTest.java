/*
 * Checks entry and life changes end to end: each activity call must reach the server, update the
 * stored counts and send the matching messages to the game. Several tests clear the sent messages
 * first, so that the waits match only replies to the call under test. The backfill history written
 * before some calls decides whether auto refill stays on.
 */
package app.free.fun.lucky.game.sdk;

import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.free.fun.lucky.game.R;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EntriesAndLivesTest extends AppHarness {
    /**
     * True once the internet error toast has been shown at any point in this test.
     */
    private boolean connectionToast() {
        return ShadowToast.showedToast(activity.getString(R.string.internet_connection_error));
    }

    private String user() {
        return server.lastUsername();
    }

    @Test
    public void rewardEarnsEntriesStoredAndSentToTheGame() {
        startLoggedIn();
        // Login leaves 10 entries, so three more give 13, both locally and on the server.
        activity.earnEntryFromReward("3");
        waitUntil(() -> sent("setEntries(13)"));
        assertEquals(13, FortuneBoxSharedPreferences.getQuizEntry(activity));
        assertEquals(13, server.entries(user()));
        assertTrue(sent("clearDoubleReward()"));
        // This runs past the seven-second timeout; because the request was answered, no toast
        // appears.
        idleFor(8000);
        assertFalse(connectionToast());
    }

    @Test
    public void rewardWithoutAnswerShowsConnectionToastAfterSevenSeconds() {
        startLoggedIn();
        server.setUnreachable(true);
        activity.earnEntryFromReward("3");
        // Waits for the attempt so the timeout is measured from the send. At 6900 ms there is
        // nothing, at 7100 ms the toast shows, and entries stay at 10.
        waitUntil(() -> server.requestCount("casual_games/earn_entry") >= 1);
        idleFor(6900);
        assertFalse(connectionToast());
        idleFor(200);
        assertTrue(connectionToast());
        assertEquals(10, FortuneBoxSharedPreferences.getQuizEntry(activity));
    }

    @Test
    public void spendingAndPlayingSyncLivesWithTheServer() {
        startLoggedIn();
        UnityPlayer.sentMessages.clear();
        // Spending one from a full 5 gives 4, with a 600-second refill period and auto refill on.
        activity.spendHP("1");
        waitUntil(() -> sent("hpNumSync(4)"));
        assertTrue(sent("hpTimeSync(600)") && sent("setRefillPeriod(600)") && sent("setMaxHp(5)") && sent("setAutoRefill()"));
        assertEquals("1", server.lastFields("casual_games/add_game_record").get("chance_num"));
        assertEquals(1, FortuneBoxSharedPreferences.getPlayTimes(activity));

        activity.addGamePlay();
        waitUntil(() -> server.requestCount("casual_games/add_game_play") == 1);
        // this build (no solitaire, sudoku or bowling) adds no record here
        activity.addGameRecord("12");

        // Ten recent backfills turn auto refill off, so this play sends clearAutoRefill and drops
        // lives from 4 to 3.
        for (int i = 0; i < 10; i++) FortuneBoxSharedPreferences.setRecentBackfill(activity, true);
        activity.addGamePlayHP();
        waitUntil(() -> sent("hpNumSync(3)"));
        assertTrue(sent("clearAutoRefill()"));
        assertEquals(2, server.requestCount("casual_games/add_game_play"));
        // Only spendHP added a game record, while both plays were counted.
        assertEquals(1, server.requestCount("casual_games/add_game_record"));
        assertEquals(3, server.lives(user()));
    }

    @Test
    public void earningAndRefillingLivesFollowTheBackfillRule() {
        startLoggedIn();
        server.setLives(user(), 1);
        // Nine backfills keep auto refill on: 1 + 2 lives gives 3, and refill is sent as 0.
        for (int i = 0; i < 9; i++) FortuneBoxSharedPreferences.setRecentBackfill(activity, true);
        UnityPlayer.sentMessages.clear();
        activity.earnHP("2");
        waitUntil(() -> sent("hpNumSync(3)"));
        assertTrue(sent("setMaxHp(5)") && sent("setAutoRefill()") && !sent("clearAutoRefill()"));
        assertEquals("0", server.lastFields("casual_games/earn_chance").get("refill"));

        // The tenth backfill turns auto refill off; refillHP then fills to the maximum of 5 and
        // sends refill as 1.
        FortuneBoxSharedPreferences.setRecentBackfill(activity, true);
        activity.refillHP();
        waitUntil(() -> sent("hpNumSync(5)"));
        assertTrue(sent("clearAutoRefill()"));
        assertEquals("1", server.lastFields("casual_games/earn_chance").get("refill"));
    }

    @Test
    public void couponSetsTicketFlagsAndDoublesRewards() {
        startLoggedIn();
        // The first coupon use sets the ticket double reward and clears the available ticket; the
        // second sets the plain double reward.
        activity.useCoupon();
        waitUntil(() -> sent("setTicketDoubleReward()"));
        assertTrue(sent("clearAvailableTicket()"));

        UnityPlayer.sentMessages.clear();
        activity.useCoupon();
        waitUntil(() -> sent("setDoubleReward()"));

        UnityPlayer.sentMessages.clear();
        activity.earnEntryFromReward("1");
        // 10 + 1 gives 11 entries, and the reply repeats setDoubleReward.
        waitUntil(() -> sent("setEntries(11)"));
        assertTrue(sent("setDoubleReward()"));
    }

    @Test
    public void luckyTimeBuffCountsDownInTheActionBarAndStops() {
        startLoggedIn();
        // 65 seconds shows as 01:05. Five seconds later it shows 01:00 with 60 stored, so the
        // remaining time is saved as it counts down.
        FortuneBoxSharedPreferences.setQuizDoubleRewardBuffRemainTime(activity, 65);
        activity.doubleRewardBuffStart();
        TextView countdown = activity.findViewById(R.id.mainpage_lucky_time_countdown_text);
        // Runs the first tick posted by doubleRewardBuffStart.
        idleFor(0);
        assertEquals("01:05", countdown.getText().toString());
        assertEquals(VISIBLE, activity.findViewById(R.id.mainpage_luckytime_logo).getVisibility());
        assertEquals(GONE, activity.findViewById(R.id.mainpage_logo_iv).getVisibility());

        idleFor(5000);
        assertEquals("01:00", countdown.getText().toString());
        assertEquals(60, FortuneBoxSharedPreferences.getQuizDoubleRewardBuffRemainTime(activity));

        // 61 more seconds take the count past zero, so the usual logo returns.
        idleFor(61000);
        assertEquals(GONE, activity.findViewById(R.id.mainpage_luckytime_logo).getVisibility());
        assertEquals(VISIBLE, activity.findViewById(R.id.mainpage_logo_iv).getVisibility());
    }
}
