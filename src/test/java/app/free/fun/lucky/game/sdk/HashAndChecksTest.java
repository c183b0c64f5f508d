/*
 * Checks small activity helpers directly after login: the hash over a stored slice, the copy and
 * first-day checks, and the date comparison. It also covers auto refill from the backfill history
 * and the user-value counter with its analytics event.
 */
package app.free.fun.lucky.game.sdk;

import android.text.format.DateUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HashAndChecksTest extends AppHarness {
    /**
     * Calendar months count from 0, so month 4 is May; seconds are zeroed, but milliseconds keep
     * the current value.
     */
    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar;
    }

    private static int valueEvents() {
        return Collections.frequency(FirebaseAnalytics.loggedEvents, "ads_value_achieve_threshold_event");
    }

    @Test
    public void hashIsSha256HexOfTheStoredSlice() {
        startLoggedIn();
        // Indexes 2 to 5 of xxabcyy select abc, and the assert expects that slice's digest.
        FortuneBoxSharedPreferences.setHashString(activity, "xxabcyy");
        FortuneBoxSharedPreferences.setHashStartIndex(activity, 2);
        FortuneBoxSharedPreferences.setHashEndIndex(activity, 5);
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", activity.calculateHash());
    }

    @Test
    public void userAndDayChecks() {
        startLoggedIn();
        assertFalse(activity.isPreventCopy());
        // True when the user id is above prevent_copy_uid: uid - 1 gives true, and uid itself
        // gives false.
        FortuneBoxSharedPreferences.setRemoteConfig(activity, "prevent_copy_uid", FortuneBoxSharedPreferences.getUserId(activity) - 1);
        assertTrue(activity.isPreventCopy());
        FortuneBoxSharedPreferences.setRemoteConfig(activity, "prevent_copy_uid", FortuneBoxSharedPreferences.getUserId(activity));
        assertFalse(activity.isPreventCopy());

        assertTrue(activity.isTheFirstDay());
        FortuneBoxSharedPreferences.setRegisterTime(activity, System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        assertFalse(activity.isTheFirstDay());

        assertTrue(MainPageV4Activity.isSameDay(at(2020, 4, 3, 0, 1), at(2020, 4, 3, 23, 59)));
        assertFalse(MainPageV4Activity.isSameDay(at(2020, 4, 3, 23, 59), at(2020, 4, 4, 0, 1)));
        assertFalse(MainPageV4Activity.isSameDay(at(2020, 4, 3, 12, 0), at(2021, 4, 3, 12, 0)));
        assertFalse(MainPageV4Activity.isSameDay(null, at(2020, 4, 3, 12, 0)));
    }

    @Test
    public void autoRefillAndUserValueFollowTheAdHistory() {
        startLoggedIn();
        // Nine backfills keep auto refill on, the tenth turns it off, and eleven later
        // non-backfills turn it on again.
        for (int i = 0; i < 9; i++) FortuneBoxSharedPreferences.setRecentBackfill(activity, true);
        assertTrue(activity.getAutoRefill());
        FortuneBoxSharedPreferences.setRecentBackfill(activity, true);
        assertFalse(activity.getAutoRefill());
        for (int i = 0; i < 11; i++) FortuneBoxSharedPreferences.setRecentBackfill(activity, false);
        assertTrue(activity.getAutoRefill());

        int events = valueEvents();
        // 95 + 30 = 125 crosses 100 once, leaving 25; 25 + 250 = 275 crosses it twice, leaving 75.
        FortuneBoxSharedPreferences.setUserValue(activity, 95f);
        activity.logUserValueForUAC(30f);
        assertEquals(25f, FortuneBoxSharedPreferences.getUserValue(activity), 0.001f);
        assertEquals(events + 1, valueEvents());
        activity.logUserValueForUAC(250f);
        assertEquals(75f, FortuneBoxSharedPreferences.getUserValue(activity), 0.001f);
        assertEquals(events + 3, valueEvents());
    }
}
