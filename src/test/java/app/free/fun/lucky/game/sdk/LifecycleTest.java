/*
 * Robolectric tests of how the activity reacts to pause/resume, memory trimming, EventBus ad
 * events and destroy. Each test first runs startLoggedIn from AppHarness, then moves the clock
 * with idleFor or waitUntil. A resume's ad request is observed through the default preference
 * "iaaId": the code under test resets it to -1 when it uses the id. Picasso's snapshot size shows
 * whether its memory cache was cleared. UnityPlayer.sentMessages shows whether timers still fired
 * after destroy.
 */
package app.free.fun.lucky.game.sdk;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Collections;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.event.NativeAsInterstitialOnShownEvent;
import app.free.fun.lucky.game.sdk.event.UpdateInterstitialLoadingProgressEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The activity's lifecycle. */
public class LifecycleTest extends AppHarness {
    /** Stores an in-app ad id, resumes, and tells whether the ad was asked for (the id is used up). */
    private boolean resumeAsksForIaa() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // apply() updates the in-memory preferences at once, so the pause/resume just after it
        // already reads id 7.
        preferences.edit().putInt("iaaId", 7).apply();
        controller.pause().resume();
        // The default of 7 makes a missing key count as "not asked". Only the value -1 counts as a
        // request.
        return preferences.getInt("iaaId", 7) == -1;
    }

    @Test
    public void resumeAsksForTheInAppAdUnlessBackFromAnAdOrInAGame() {
        startLoggedIn();
        // The first check waits until an interstitial is held, so the sureShowInterstitialAd call
        // further down has an ad to show.
        waitUntil(activity::hasInterstitialAd);
        assertTrue(resumeAsksForIaa());

        // Showing the ad suppresses the ad request for a while. A resume 1100 ms later is
        // suppressed, but one a further 3000 ms on (4100 ms in all) asks again.
        activity.sureShowInterstitialAd();
        idleFor(1100);
        assertFalse(resumeAsksForIaa());
        idleFor(3000);
        assertTrue(resumeAsksForIaa());

        // Once the game status is STATUS_GAMING, resume stops asking even though the ad window has
        // passed.
        activity.updateGameStatus(UnityManager.STATUS_GAMING);
        assertFalse(resumeAsksForIaa());
    }

    @Test
    public void lowMemoryClearsPicassosCache() {
        startLoggedIn();
        // The cache must hold entries first; otherwise the size-zero assertion below would prove
        // nothing.
        waitUntil(() -> Picasso.get().getSnapshot().size > 0);
        // TRIM_MEMORY_UI_HIDDEN leaves the cache alone, while TRIM_MEMORY_RUNNING_LOW empties it.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(Picasso.get().getSnapshot().size > 0);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(0, Picasso.get().getSnapshot().size);
    }

    @Test
    public void adEventsReachTheAdManagerAndDestroyReleasesAdsAndTimers() {
        startLoggedIn();
        waitUntil(activity::hasInterstitialAd);
        EventBus.getDefault().post(new UpdateInterstitialLoadingProgressEvent(40));
        // The value is read straight after post with no idling, so the event must be handled
        // inside the post call.
        assertEquals(40, activity.getInterstitialLoadingProgress());
        // A dialog already showing is handed over as the native ad, so destroy can be seen
        // dismissing it.
        Dialog nativeAd = new Dialog(activity);
        nativeAd.show();
        EventBus.getDefault().post(new NativeAsInterstitialOnShownEvent(nativeAd));

        activity.sureShowInterstitialAd();
        controller.pause().stop().destroy();
        // Five seconds of clock time lets any timer left by the shown ad run. None may send
        // gameResume or leave the preloading view visible.
        idleFor(5000);
        assertFalse(nativeAd.isShowing());
        assertFalse(activity.hasInterstitialAd());
        assertEquals(View.GONE, activity.findViewById(R.id.uiAdsPreLoading).getVisibility());
        assertEquals(0, Collections.frequency(UnityPlayer.sentMessages, "FunctionCaller.gameResume()"));
    }
}
