/*
 * Robolectric tests of the work the app does after it starts logged in, checked through the stub
 * server's per-path request counts and last form fields. The tests check three things: the install
 * referrer is split into UTM fields and logged only once over three starts; the advertising id and
 * each stored extra are posted; and enabling the refill push sets two alarms a day apart whose
 * receiver posts a notification. The server, controller, activity and the start and wait helpers
 * come from AppHarness.
 */
package app.free.fun.lucky.game.sdk;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.text.format.DateUtils;

import com.android.installreferrer.api.InstallReferrerClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupJobsTest extends AppHarness {
    private static final String REFERRER = "utm_source=a&utm_medium=b&utm_campaign=c&promo_code=d";

    @After
    public void clearReferrer() {
        // The stub referrer is static, so it is emptied after each test to keep it out of later
        // tests.
        InstallReferrerClient.setReferrer("");
    }

    @Test
    public void installReferrerIsSavedSentAsUtmAndLoggedOnce() throws InterruptedException {
        InstallReferrerClient.setReferrer(REFERRER);
        // This is set before start so that the login answer carries the flag, because the stub
        // server adds login fields to every login answer.
        server.setLoginField("isUtm_medium_needed", true);
        startLoggedIn();
        waitUntil(() -> server.requestCount("user/update_utm") == 1 && server.requestCount("log/send") == 1);
        Map<String, String> utm = server.lastFields("user/update_utm");
        assertEquals("a", utm.get("utm_source"));
        assertEquals("b", utm.get("utm_medium"));
        assertEquals("c", utm.get("utm_campaign"));
        assertEquals("d", utm.get("promo_code"));
        assertEquals("103", server.lastFields("log/send").get("type"));
        assertEquals(REFERRER, server.lastFields("log/send").get("content"));
        // Two more full restarts must not send the referrer log again.
        for (int start = 2; start <= 3; start++) {
            controller.pause().stop().destroy();
            startLoggedIn();
        }
        // This gives delayed or background work time to run before the final count.
        idleFor(30000);
        Thread.sleep(500);
        assertEquals(1, server.requestCount("log/send"));
    }

    @Test
    public void advertisingIdAndEachStoredExtraAreSentAfterStart() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FortuneBox", Context.MODE_PRIVATE).edit()
                .putString("extra_channel", "CHANNEL").putString("extra_campaign", "CAMPAIGN").commit();
        startLoggedIn();
        // The server should get one user/set_extra request for each stored extra, so two here.
        waitUntil(() -> server.requestCount("user/set_adid") == 1 && server.requestCount("user/set_extra") == 2);
        assertEquals("00000000-0000-0000-0000-000000000001", server.lastFields("user/set_adid").get("adid"));
        Map<String, String> last = server.lastFields("user/set_extra");
        // Which extra comes last is not fixed, so the check works for both: a key of channel must
        // come with the value CHANNEL.
        assertEquals(last.get("key").toUpperCase(), last.get("value"));
    }

    @Test
    public void refillPushSetsTwoAlarmsAndTheReceiverNotifies() {
        server.setConfig("enable_life_refill_push", 1);
        Calendar before = Calendar.getInstance();
        startLoggedIn();
        long after = Calendar.getInstance().getTimeInMillis();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        List<ScheduledAlarm> scheduled = new ArrayList<>(alarms.getScheduledAlarms());
        assertEquals(2, scheduled.size());
        scheduled.sort((first, second) -> Long.compare(first.triggerAtTime, second.triggerAtTime));
        // 5 lives to refill at 600 s each, plus the hours until 9:00 when outside 9:00-20:59; at least 1 h
        int hour = before.get(Calendar.HOUR_OF_DAY);
        // For example, at 22:00 the wait is 3000 s + 11 h = 42600 s, and at 10:00 it is max(3600,
        // 3000) = 3600 s.
        long wait = 1000L * Math.max(3600, 5 * 600 + 3600L * (hour >= 21 ? 33 - hour : hour > 8 ? 0 : 9 - hour));
        long first = scheduled.get(0).triggerAtTime - wait;
        // Subtracting the wait gives the time the alarm was set from, which must lie between the
        // clock readings taken around the start.
        assertTrue(first >= before.getTimeInMillis() && first <= after);
        assertEquals(scheduled.get(0).triggerAtTime + DateUtils.DAY_IN_MILLIS, scheduled.get(1).triggerAtTime);

        // Firing the earlier alarm and idling the main looper runs its receiver.
        alarms.fireAlarm(scheduled.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
