/*
 * Wraps one AdStreamInterstitial. setInterstitialAd hooks up the shared dismissal callback, and
 * showInterstitialAd shows the best ready slot. Every other ad method forwards to that stream, so
 * setInterstitialAd must be called before any of them.
 */
package app.free.fun.lucky.game.sdk;

import android.app.Dialog;

/** Shows the first loaded interstitial of its AdStreamInterstitial and resumes the game when it closes. */
public class AdvertisementManager {
    private final MainPageV4Activity mActivity;
    private AdStreamInterstitial mInterstitial;
    private int mLoadingProgress = 0;
    private Dialog mNativeAsInterstitialDialog;

    public AdvertisementManager(MainPageV4Activity activity) {
        mActivity = activity;
    }

    public void setInterstitialAd(AdStreamInterstitial interstitial) {
        mInterstitial = interstitial;
        interstitial.setOnDismissed(this::onAdDismissed);
    }

    /**
     * Tells the Unity object FunctionCaller to resume the game, then closes the activity's
     * back-from-ads timer.
     */
    private void onAdDismissed() {
        UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
        mActivity.closeBackFromAdsTimer();
    }

    public boolean hasInterstitialAd() {
        return mInterstitial.best() != null;
    }

    public void showInterstitialAd() {
        AdStreamInterstitial.Slot slot = mInterstitial.best();
        // When no slot is ready or show returns false, the game resumes right away, as if the ad
        // had been dismissed.
        if (slot == null || !slot.show()) {
            onAdDismissed();
        }
    }

    public void forceRefresh() {
        mInterstitial.forceRefresh();
    }

    public void loadOneAd(String name) {
        mInterstitial.loadOneAd(name);
    }

    public float getCandidateInterstitialPriceSum() {
        return mInterstitial.priceSum();
    }

    /**
     * Only stored here and read back by getInterstitialLoadingProgress.
     */
    public void updateInterstitialLoadingProgress(int progress) {
        mLoadingProgress = progress;
    }

    public int getInterstitialLoadingProgress() {
        return mLoadingProgress;
    }

    public void setNativeAsInterstitialDialog(Dialog dialog) {
        mNativeAsInterstitialDialog = dialog;
    }

    public void destroy() {
        mInterstitial.destroy();
        // The dialog is optional, so it is dismissed only when one was set.
        if (mNativeAsInterstitialDialog != null) {
            mNativeAsInterstitialDialog.dismiss();
        }
    }
}
