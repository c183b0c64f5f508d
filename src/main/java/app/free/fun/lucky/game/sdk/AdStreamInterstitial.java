/*
 * Keeps MoPub interstitials in registration order, one Slot per ad unit, and each Slot acts as its
 * own listener. A slot loads when it is registered or through loadOneAd and forceRefresh. A failed
 * load retries after its failRetryMs, and a dismissed ad reloads after its dismissRetryMs; both
 * are posted to a main-thread handler. best() picks the first ready slot for showing, and priceSum
 * adds up the reported CPMs of ready slots. One dismissal callback runs after any slot's ad
 * closes, and destroy cancels pending reloads and drops every slot.
 */
package app.free.fun.lucky.game.sdk;

import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

/** One interstitial per registered slot, each reloaded after a failure or a dismissal with its own delay. */
public class AdStreamInterstitial {
    private final MainPageV4Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Slot> mSlots = new ArrayList<>();
    /**
     * Read only when a slot is registered, so setIsSlowAdApp must come before
     * registerInterstitialAd to change what loads.
     */
    private boolean mIsSlowAdApp = false;
    /**
     * One callback shared by all slots; each setOnDismissed call replaces it.
     */
    private Runnable mOnDismissed;

    public AdStreamInterstitial(MainPageV4Activity activity) {
        mActivity = activity;
    }

    /** Slow-ad mode loads a slot at registration only when loadInSlowAdMode is set. */
    public void registerInterstitialAd(String adUnitId, int slotNumber, String name, int failRetryMs, int dismissRetryMs, boolean loadInSlowAdMode) {
        Slot slot = register(adUnitId, name, failRetryMs, dismissRetryMs);
        if (!mIsSlowAdApp || loadInSlowAdMode) {
            slot.load();
        }
    }

    public void registerInterstitialAdWithoutLoadAd(String adUnitId, int slotNumber, String name, int failRetryMs, int dismissRetryMs) {
        // The slot isn't marked started, so forceRefresh skips it until loadOneAd or another load
        // starts it.
        register(adUnitId, name, failRetryMs, dismissRetryMs);
    }

    public void setIsSlowAdApp(boolean isSlowAdApp) {
        mIsSlowAdApp = isSlowAdApp;
    }

    private Slot register(String adUnitId, String name, int failRetryMs, int dismissRetryMs) {
        Slot slot = new Slot(adUnitId, name, failRetryMs, dismissRetryMs);
        mSlots.add(slot);
        return slot;
    }

    void setOnDismissed(Runnable onDismissed) {
        mOnDismissed = onDismissed;
    }

    /**
     * Every slot with this name loads, because registration accepts repeated names.
     */
    void loadOneAd(String name) {
        for (Slot slot : mSlots) {
            if (slot.name.equals(name)) {
                slot.load();
            }
        }
    }

    void forceRefresh() {
        for (Slot slot : mSlots) {
            // Slots never started stay idle, and load itself skips slots already loading or ready.
            if (slot.started) {
                slot.load();
            }
        }
    }

    /** The first loaded slot in registration order, or null. */
    Slot best() {
        for (Slot slot : mSlots) {
            if (slot.ad != null && slot.ad.isReady()) {
                return slot;
            }
        }
        return null;
    }

    /**
     * The sum of the CPMs the ad network reported in MainPageV4Activity.mapWaterFallPriceCPM for
     * the loaded slots; a slot with no reported CPM counts as 0.
     */
    float priceSum() {
        // Example: ready slots reporting 1.5 and 2.0, plus a third ready slot missing from the
        // map, give 3.5.
        float sum = 0;
        for (Slot slot : mSlots) {
            if (slot.ad != null && slot.ad.isReady()) {
                Float reportedPrice = MainPageV4Activity.mapWaterFallPriceCPM.get(slot.adUnitId);
                if (reportedPrice != null) {
                    sum += reportedPrice;
                }
            }
        }
        return sum;
    }

    void destroy() {
        // Pending retries are removed first so none runs against a destroyed ad. Afterwards best
        // returns null and priceSum returns 0.
        mHandler.removeCallbacksAndMessages(null);
        for (Slot slot : mSlots) {
            if (slot.ad != null) {
                slot.ad.destroy();
            }
        }
        mSlots.clear();
    }

    class Slot implements MoPubInterstitial.InterstitialAdListener {
        final String adUnitId;
        final String name;
        final int failRetryMs;
        final int dismissRetryMs;
        final MoPubInterstitial ad;
        boolean started = false;
        boolean loading = false;
        /**
         * One Runnable per slot, so removeCallbacks in load cancels exactly the retry this slot
         * posted.
         */
        private final Runnable mReload = this::load;

        Slot(String adUnitId, String name, int failRetryMs, int dismissRetryMs) {
            this.adUnitId = adUnitId;
            this.name = name;
            this.failRetryMs = failRetryMs;
            this.dismissRetryMs = dismissRetryMs;
            // A slot without an ad unit id has no ad, and load, best and priceSum all pass it
            // over.
            if (adUnitId == null) {
                ad = null;
            } else {
                ad = new MoPubInterstitial(mActivity, adUnitId);
                ad.setInterstitialAdListener(this);
            }
        }

        void load() {
            // The slot is marked started even when nothing loads, which lets forceRefresh include
            // it.
            started = true;
            // Cancels any pending retry so an explicit load doesn't run twice.
            mHandler.removeCallbacks(mReload);
            if (ad == null || loading || ad.isReady()) {
                return;
            }
            loading = true;
            ad.load();
        }

        boolean show() {
            // Reached through best(), which returns only slots whose ad is non-null and ready.
            return ad.show();
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            loading = false;
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            // Clearing loading first lets the delayed load start a new request; a failRetryMs of
            // 30000 retries 30 s later.
            loading = false;
            mHandler.postDelayed(mReload, failRetryMs);
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            // Appends a non-backfill mark to the shared ad outcome history.
            FortuneBoxSharedPreferences.setRecentBackfill(mActivity, false);
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            // The reload is scheduled before the shared callback runs.
            mHandler.postDelayed(mReload, dismissRetryMs);
            if (mOnDismissed != null) {
                mOnDismissed.run();
            }
        }
    }
}
