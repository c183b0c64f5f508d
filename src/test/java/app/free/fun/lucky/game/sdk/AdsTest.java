/*
 * Drives the activity's interstitial and rewarded-video calls against the server, then checks the
 * preload cover, the messages sent to the game and the stored ad counters. Each test logs in first
 * through AppHarness and waits for a loaded ad or the rewarded-video message before it shows
 * anything. The static rewarded price is reset after each test because it outlives the activity.
 */
package app.free.fun.lucky.game.sdk;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.free.fun.lucky.game.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Interstitials and rewarded videos, through the MoPub stand-ins. */
public class AdsTest extends AppHarness {
    /**
     * Counts how often the game received this message, because several asserts need repeat counts
     * and not mere presence.
     */
    private static int count(String message) {
        return Collections.frequency(UnityPlayer.sentMessages, "FunctionCaller." + message);
    }

    private View cover() {
        return activity.findViewById(R.id.uiAdsPreLoading);
    }

    @After
    public void resetPrice() {
        MainPageV4Activity.rewardedVideoWaterFallPriceCPM = 0;
    }

    @Test
    public void interstitialShowsOnlyOnTheCallsTheRemoteValuesPick() {
        // With a frequency of 3 and the first show at call 2, calls 2 and 5 of the five show an
        // ad, which matches the expected array.
        server.setConfig("game_show_ads_freq", 3);
        server.setConfig("game_first_show_ad_time", 2);
        startLoggedIn();
        waitUntil(activity::hasInterstitialAd);
        boolean[] covered = new boolean[5];
        for (int i = 0; i < 5; i++) {
            activity.showInterstitialAd();
            covered[i] = cover().getVisibility() == View.VISIBLE;
            // Advances the clock so that a shown ad's countdown can end before the next call.
            idleFor(2000);
        }
        assertArrayEquals(new boolean[]{false, true, false, false, true}, covered);
        // Every call resumes the game, whether or not it showed an ad.
        assertEquals(5, count("gameResume()"));
    }

    @Test
    public void loadedInterstitialCountsDownShowsAndResumesTheGame() {
        // The cover must last this 2000 ms delay; the checks at 1900 ms and 2100 ms bracket it.
        server.setConfig("ads_delay_time", 2000);
        startLoggedIn();
        waitUntil(activity::hasInterstitialAd);
        assertTrue(MainPageV4Activity.mapWaterFallPriceCPM.isEmpty());
        activity.checkInterstitialAd();
        assertTrue(sent("prepareToShow()"));

        // The true set here still counts among the last 20 records but not the last 1, so showing
        // the ad stored a newer non-backfill record.
        FortuneBoxSharedPreferences.setRecentBackfill(activity, true);
        activity.sureShowInterstitialAd();
        assertEquals(View.VISIBLE, cover().getVisibility());
        idleFor(1900);
        assertEquals(View.VISIBLE, cover().getVisibility());
        assertEquals(0, count("gameResume()"));
        idleFor(200);
        assertEquals(View.GONE, cover().getVisibility());
        assertEquals(1, count("gameResume()"));
        assertEquals(1, FortuneBoxSharedPreferences.getRecentBackfill(activity, 20));
        assertEquals(0, FortuneBoxSharedPreferences.getRecentBackfill(activity, 1));
    }

    @Test
    public void withNoInterstitialTheGameResumesAtOnceAndABackfillIsRecorded() {
        server.setLoginField("is_in_jp_config", false);
        startLoggedIn();
        idleFor(1000);
        assertFalse(activity.hasInterstitialAd());
        activity.checkInterstitialAd();
        assertFalse(sent("prepareToShow()"));

        // Defaults pick call 1 of every 5; with no ad the counter steps back, so call 2 is picked again.
        activity.showInterstitialAd();
        activity.showInterstitialAd();
        activity.sureShowInterstitialAd();
        // Each of the three calls fell back to a backfill, so the game resumed three times and
        // three backfills were stored.
        assertEquals(3, count("gameResume()"));
        assertEquals(3, FortuneBoxSharedPreferences.getRecentBackfill(RuntimeEnvironment.getApplication(), 20));
        assertEquals(View.GONE, cover().getVisibility());
    }

    @Test
    public void rewardedVideosShowCompleteAndCount() {
        startLoggedIn();
        waitUntil(() -> sent("setRewardedVideo()"));
        // Cleared so that the threshold event is counted from this test alone.
        FirebaseAnalytics.loggedEvents.clear();
        // At 40 per video the value is 80 after two videos, still below the threshold of 100.
        // After three it reaches 120, which fires one event and leaves 20.
        MainPageV4Activity.rewardedVideoWaterFallPriceCPM = 40;

        activity.showRewardedVideo();
        assertEquals(1, count("clearRewardedVideo()"));
        // Each video clears the game's video and claims its reward, and the reload sends
        // setRewardedVideo again.
        waitUntil(() -> server.requestCount("quiz/get_reward") == 1 && count("setRewardedVideo()") == 2);
        activity.showForSpinRewardedVideo();
        assertEquals(2, count("clearRewardedVideo()"));
        waitUntil(() -> server.requestCount("quiz/get_reward") == 2 && count("setRewardedVideo()") == 3);
        assertFalse(FirebaseAnalytics.loggedEvents.contains("ads_value_achieve_threshold_event"));
        activity.showRewardedVideoWithType("2");
        assertEquals(3, count("clearRewardedVideo()"));
        waitUntil(() -> server.requestCount("quiz/get_reward") == 3);

        assertEquals("2", server.lastFields("quiz/get_reward").get("vid_type"));
        assertEquals(3, FortuneBoxSharedPreferences.getTodayRewardedVideoShowTimes(activity));
        assertEquals(3, FortuneBoxSharedPreferences.getTotalRewardedVideoShowTimes(activity));
        assertEquals(1, Collections.frequency(FirebaseAnalytics.loggedEvents, "ads_value_achieve_threshold_event"));
        assertEquals(20f, FortuneBoxSharedPreferences.getUserValue(activity), 0.01f);
    }
}
