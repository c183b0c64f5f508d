package app.free.fun.lucky.game.sdk;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.control.CallbackWithRetryManager;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.control.GetServerListControl;
import app.free.fun.lucky.game.sdk.control.UserFacebookLoginV4Control;
import app.free.fun.lucky.game.sdk.control.UserLoginV4Control;
import app.free.fun.lucky.game.sdk.control.UserRegisterV4Control;
import app.free.fun.lucky.game.sdk.control.UserTwitterLoginV4Control;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.event.NativeAsInterstitialOnShownEvent;
import app.free.fun.lucky.game.sdk.event.UpdateInterstitialLoadingProgressEvent;

import butterknife.BindView;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixerboxlabs.commonlib.CommonLib;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTool;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;

public class MainPageV4Activity extends AppCompatActivity
        implements MoPubRewardedVideoListener {
    public static int USER_CATEGORY = 0;
    public static MoPubView gEntryCompletedMedium;
    private static Handler mMediumHandler;
    private static Runnable MediumRefreshRunnable;
    private boolean mMediumIsDestroyed = false;


    private class MediumRefreshRunnable implements Runnable {

        @Override
        public void run() {
            gEntryCompletedMedium.forceRefresh();
        }
    }

    public boolean isPlayingScratch = false;

    private AppEventsLogger logger;

    private FirebaseAnalytics mFirebaseAnalytics;
    public MyFragmentManager mMainFragmentManager;
    private CallbackWithRetryManager mCallbackWithRetryManager;
    private UnityManager m_UnityPlayer;
    private Retrofit mRetrofit;
    private Execute mPostExecuteForLoginDialog;
    @BindView(R.id.mainpage_loading_pb) ProgressBar mLoginLandscapeLoading;

    private AdvertisementManager mAdvertisementManager;
    @BindView(R.id.uiAdsPreLoading) RelativeLayout mAdsPreLoading;
    private CountDownTimer mPreLoadCountdownTimer;
    private CountDownTimer mCloseBackFromAdsTimer;
    boolean backFromAds = false;
    private Toast mPreloadAdsToast;
    private int mDemandShowAdsTimes = 0;


    public void facebookLogPurchase(float fee, Bundle bundle) {
        try {
            // Going through Float.toString keeps the printed decimal: 0.99f becomes 0.99, not the
            // binary expansion 0.9900000095... that new BigDecimal(double) would give.
            BigDecimal bigDecimal = new BigDecimal(Float.toString(fee));
            logger.logPurchase(bigDecimal, Currency.getInstance("USD"), bundle);
        } catch (Exception e) {
            UtilsV4.logException(new Exception(" FacebookLogPurchase. " + e.getMessage()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        m_UnityPlayer.pause();
        MoPub.onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        MoPub.onRestart(this);
    }

    @Override
    public void onDestroy() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("onDestroy_beginning", new Bundle());
        }

        // The banner is static, so it is destroyed here rather than left for a later instance.
        if (gEntryCompletedMedium != null) {
            gEntryCompletedMedium.destroy();
            mMediumIsDestroyed = true;
        }

        if (mMainFragmentManager != null) {
            mMainFragmentManager.clearFragmentStack(0);
        }

        if (mAdvertisementManager != null) {
            mAdvertisementManager.destroy();
        }

        if (mCallbackWithRetryManager != null) {
            mCallbackWithRetryManager.clear();
        }

        // Both the runnable and its handler are static and outlive this instance. Dropping the
        // pending callback keeps the banner from being refreshed after it is destroyed above.
        if (MediumRefreshRunnable != null) {
            mMediumHandler.removeCallbacks(MediumRefreshRunnable);
            MediumRefreshRunnable = null;
        }

        cancelEarnEntryCountDownTimer();
        cancelPreLoadAdsTimer();
        cancelBackFromAdsTimer();

        // Unity is quit before super.onDestroy, and MoPub is told last.
        m_UnityPlayer.quit();
        super.onDestroy();
        MoPub.onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MoPub.onStart(this);
        // Registration is paired with onStop, so the MAIN-thread subscribers below receive events
        // only while the activity is started.
        EventBus.getDefault().register(this);
        if (FortuneBoxSharedPreferences.isOriginalApp(this)) {
            CommonLib.updateRateAppCountdownOnStart(this, new CommonLib.RateCallback() {
                @Override
                public void onShowRate() {}
            });
        }
    }

    @Override
    protected void onStop() {
        if (FortuneBoxSharedPreferences.isOriginalApp(this)) {
            CommonLib.updateRateAppCountdownOnStop(this);
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
        MoPub.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoPub.onResume(this);
        m_UnityPlayer.resume();
        // In this app, no IAA is fetched while the Unity game reports it is in a game.
        if (Utils.isUSGroupApp()) {
            String gameStatus = m_UnityPlayer.checkUnityGameStatus("FunctionCaller", "getGameStatus", "");
            if (gameStatus.equals(UnityManager.STATUS_GAMING)) {
                return;
            }
        }
        if (FortuneBoxSharedPreferences.isOriginalApp(this)) {
            // Returning from an interstitial must not be followed by an IAA.
            if (!backFromAds) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                int id = sp.getInt("iaaId", -1);
                // -1 means no stored id. The id is reset to -1 after the request, so a stored id
                // is used for one resume only.
                if (id != -1) {
                    CommonLib.getIaaWithId(this, id, new CommonLib.CommonLibIAACallback() {
                        @Override
                        public void onGetIAA(String jsonRes, String isMediabong) {
                            CommonLib.showIaa(MainPageV4Activity.this, null, false);
                        }
                    });
                    sp.edit().putInt("iaaId", -1).apply();
                } else {
                    CommonLib.getIaa(this, false, null, new CommonLib.CommonLibIAACallback() {
                        @Override
                        public void onGetIAA(String jsonRes, String isMediabong) {
                            CommonLib.showIaa(MainPageV4Activity.this, null, false);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        MoPub.onBackPressed(this);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("click_onback", new Bundle());
        }

        if (mMainFragmentManager != null) {
            // During scratch play, back is handed to playingScratchOnBack and never pops a
            // fragment.
            if (this.isPlayingScratch) {
                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent("click_onback_is_playing_scratch", new Bundle());
                this.playingScratchOnBack();
                return;
            }
            int onBackDialogShownTimes = FortuneBoxSharedPreferences.onBackDialogShownTimes(this);

            Date date = new Date();
            // The dialog and toast apply only on the last fragment; deeper fragments are always
            // popped directly.
            if (mMainFragmentManager.isLastFragment()) {
                // 4 * 60 * 60 * 1000 is 14,400,000 ms (4 hours), which still fits in an int. The
                // leave dialog shows at most once per 4 hours.
                if (date.getTime() - FortuneBoxSharedPreferences.getOnBackShownTimeStamp(this) >= 4 * 60 * 60 * 1000
                        && FortuneBoxSharedPreferences.getShouldHideTab(this)) {
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent("view_onback_dont_delete", new Bundle());
                        if (FortuneBoxSharedPreferences.getShouldHideTab(this) && FortuneBoxSharedPreferences.getQuizEntry(this) > 0) {
                            SweetAlertDialogV4Factory.OnBackInviteEnterDialog(this).show();
                        } else {
                            SweetAlertDialogV4Factory.OnBackDialog(this).show();
                        }
                        FortuneBoxSharedPreferences.setOnBackShownTimeStamp(this, date.getTime());
                        onBackDialogShownTimes++;
                        FortuneBoxSharedPreferences.setOnBackDialogShownTimes(this, onBackDialogShownTimes);
                    }
                } else if (date.getTime() - FortuneBoxSharedPreferences.getOnBackAlertShownTimeStamp(this) >= 1000
                        && FortuneBoxSharedPreferences.getShouldHideTab(this)) {
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent("click_onback_first", new Bundle());
                    }
                    FortuneBoxSharedPreferences.setOnBackAlertShownTimeStamp(this, date.getTime());
                    Toast.makeText(this, R.string.fortunebox_dialog_on_back_alert, Toast.LENGTH_SHORT).show();
                } else {
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent("click_onback_twice_to_leave", new Bundle());
                    }
                    mMainFragmentManager.popFragment();
                }
            } else {
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent("click_onback_not_last_fragment", new Bundle());
                }
                mMainFragmentManager.popFragment();
            }
        } else {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("click_onback_fragment_manager_null", new Bundle());
            }
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d("onTrimMemory", "level: " + level);
        // The cache is cleared at MODERATE, RUNNING_LOW, RUNNING_CRITICAL and COMPLETE. UI_HIDDEN,
        // BACKGROUND and RUNNING_MODERATE leave it.
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_COMPLETE
                || level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_MODERATE) {
            PicassoTool.INSTANCE.clearCache(Picasso.get());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateInterstitialLoadingProgressEvent(UpdateInterstitialLoadingProgressEvent event) {
        if (mAdvertisementManager != null) {
            mAdvertisementManager.updateInterstitialLoadingProgress(event.getProgress());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeAsInterstitialOnShownEvent(NativeAsInterstitialOnShownEvent event) {
        if (mAdvertisementManager != null) {
            mAdvertisementManager.setNativeAsInterstitialDialog(event.getDialog());
        }
    }

    public AdvertisementManager getAdvertisementManager() {
        return mAdvertisementManager;
    }

    public int getInterstitialLoadingProgress() {
        if (mAdvertisementManager != null) {
            return mAdvertisementManager.getInterstitialLoadingProgress();
        }
        // 0 when the manager has not been created.
        return 0;
    }

    public void loadOneAd(String name) {
        if (mAdvertisementManager != null) {
            mAdvertisementManager.loadOneAd(name);
        }
    }

    public void forceRefreshInterstitialAd() {
        if (mAdvertisementManager != null) {
            mAdvertisementManager.forceRefresh();
        }
    }

    /**
     * Unity is asked to prepare only when an ad is already loaded.
     */
    public void checkInterstitialAd() {
        if (hasInterstitialAd()) {
            UnityManager.UnitySendMessage("FunctionCaller", "prepareToShow", "");
        }
    }

    /**
     * Shows an ad whenever one is loaded, with no frequency gating.
     */
    public void sureShowInterstitialAd() {
        // Dominoes apps spend one HP on every call, before it is known whether an ad is loaded.
        if (Utils.isUSDominoesApp() || Utils.isJPDominoesApp()) {
            spendHP("1");
        }
        if (Utils.isUSDartsApp() || Utils.isJPDartsApp()) {
            //count battle ads had been shown
            mFirebaseAnalytics.logEvent("ad_shown_battle_mode", new Bundle());
        }
        this.runOnUiThread(new Runnable() {
            public void run() {
                Execute postExecuteInUIThread = new Execute() {
                    @Override
                    public void run() {
                    }
                };

                Execute postExecute = new Execute() {
                    @Override
                    public void run() {
                    }
                };

                // With no ad loaded, the game resumes at once and a recent backfill is recorded.
                if (!hasInterstitialAd()) {
                    UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
                    FortuneBoxSharedPreferences.setRecentBackfill(MainPageV4Activity.this, true);

                } else {
                    if (mAdvertisementManager != null) {
                        mAdsPreLoading.setVisibility(View.VISIBLE);
                        startPreLoadCountdownTimer();
                        mAdsPreLoading.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // While the overlay is touched the countdown is held and a
                                // reminder is shown. Lifting the finger restarts the full delay.
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_UP:
                                        startPreLoadCountdownTimer();
                                        return true;

                                    default:
                                        cancelPreLoadCountdownTimer();
                                        showPreloadAdsToast();
                                        return false;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void showInterstitialAd() {

        if (Utils.isUSDominoesApp() || Utils.isJPDominoesApp()) {
            spendHP("1");
        }
        if (Utils.isUSDartsApp() || Utils.isJPDartsApp()) {
            //count single mode ads had been shown
            mFirebaseAnalytics.logEvent("ad_shown_single_mode", new Bundle());
        }

        this.runOnUiThread(new Runnable() {
            public void run() {
                Execute postExecuteInUIThread = new Execute() {
                    @Override
                    public void run() {
                    }
                };

                Execute postExecute = new Execute() {
                    @Override
                    public void run() {
                    }
                };

                // Unlike sureShowInterstitialAd, this path shows an ad only on some calls, paced
                // by two remote values.
                int frequencyForShowingAds = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, "game_show_ads_freq", 5);
                // The counter lives only as long as this activity instance, so the pacing starts
                // over when the activity is recreated.
                mDemandShowAdsTimes++;
                facebookLog("fb_mobile_level_achieved");

                int firstShowAdTime = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, "game_first_show_ad_time", 1);

                Log.d("MPV4A", "show interstitial ad, demand show ad times = " + mDemandShowAdsTimes + ", ad frequency = " + frequencyForShowingAds + ", first ad time = " + firstShowAdTime);

                if (mDemandShowAdsTimes < firstShowAdTime) {
                    UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
                } else if (mDemandShowAdsTimes % frequencyForShowingAds != firstShowAdTime % frequencyForShowingAds) {
                    UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
                } else if (!hasInterstitialAd()) {
                    UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
                    FortuneBoxSharedPreferences.setRecentBackfill(MainPageV4Activity.this, true);
                    // With no ad loaded, the counter is stepped back so the next call lands on the
                    // same slot and tries again, rather than waiting a full cycle.
                    mDemandShowAdsTimes--;
                } else {
                    if (mAdvertisementManager != null) {
                        mAdsPreLoading.setVisibility(View.VISIBLE);

                        startPreLoadCountdownTimer();
                        mAdsPreLoading.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_UP:
                                        startPreLoadCountdownTimer();
                                        return true;

                                    default:
                                        cancelPreLoadCountdownTimer();
                                        showPreloadAdsToast();
                                        return false;
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    private void showPreloadAdsToast() {
        // Skips a new toast while the previous one is still on screen, so repeated touches do not
        // queue toasts.
        if (mPreloadAdsToast != null && mPreloadAdsToast.getView().isShown()) {
            return;
        }

        mPreloadAdsToast = Toast.makeText(this, getResources().getString(R.string.preload_ads_remind_text), Toast.LENGTH_SHORT);
        mPreloadAdsToast.show();
    }

    private void cancelPreLoadCountdownTimer() {
        if (mPreLoadCountdownTimer != null) {
            mPreLoadCountdownTimer.cancel();
            mPreLoadCountdownTimer = null;
        }
    }

    private void startPreLoadCountdownTimer() {
        // Cancelling first keeps at most one countdown alive, so repeated touches never trigger
        // two shows.
        cancelPreLoadCountdownTimer();
        // Delay comes from the remote "ads_delay_time", default 1000 ms. The 100 ms tick interval
        // has no effect because onTick is empty.
        long countdownTimeInMs = FortuneBoxSharedPreferences.getRemoteConfig(this, "ads_delay_time", 1000);
        mPreLoadCountdownTimer = new CountDownTimer(countdownTimeInMs, 100) {
            public void onTick(long millisUntilFinished) {
            }

            // backFromAds is set before the ad opens, so the onResume that follows the ad skips
            // the IAA fetch.
            public void onFinish() {
                backFromAds = true;
                mAdvertisementManager.showInterstitialAd();
                mAdsPreLoading.setVisibility(View.GONE);
                FortuneBoxSharedPreferences.addWatchingInterstitialTimesByOne(MainPageV4Activity.this);
            }
        }.start();
    }

    /**
     * Clears backFromAds 3 s after being called. Calls while a timer is pending are ignored, so
     * the 3 s is counted from the first call.
     */
    public void closeBackFromAdsTimer() {
        if (mCloseBackFromAdsTimer != null) {
            return;
        }

        mCloseBackFromAdsTimer = new CountDownTimer(3 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                backFromAds = false;
                mCloseBackFromAdsTimer = null;
            }
        }.start();
    }

    /**
     * Differs from cancelPreLoadCountdownTimer by also hiding the overlay, and only when a
     * countdown was running.
     */
    private void cancelPreLoadAdsTimer() {
        if (mPreLoadCountdownTimer != null) {
            mPreLoadCountdownTimer.cancel();
            mPreLoadCountdownTimer = null;
            mAdsPreLoading.setVisibility(View.GONE);
        }
    }

    private void cancelBackFromAdsTimer() {
        if (mCloseBackFromAdsTimer != null) {
            mCloseBackFromAdsTimer.cancel();
            mCloseBackFromAdsTimer = null;
        }
    }

    public boolean hasInterstitialAd() {
        if (mAdvertisementManager != null) {
            return mAdvertisementManager.hasInterstitialAd();
        }
        return false;
    }

    private void getServerList() {
        // The theme is set before the server list request starts.
        initTheme();
        Execute getServerListPreExecute = new Execute() {
            @Override
            public void run() {
                // 設定 loading 畫面 color
                if (FortuneBoxSharedPreferences.isOriginalApp(MainPageV4Activity.this)) {
                    mLoginLandscapeLoading.setIndeterminate(true);
                    mLoginLandscapeLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
            }
        };

        GetServerListControl.start(this, mRetrofit, getServerListPreExecute, mPostExecuteForLoginDialog);

    }

    /**
     * Login priority: Facebook, then Twitter, then anonymous. Registration happens only when no
     * account exists.
     */
    public void prepareLogin() {
        Log.i("Twitter", "id = " + FortuneBoxSharedPreferences.getTwitterId(this) + "token = " + FortuneBoxSharedPreferences.getTwitterToken(this));
        if (FortuneBoxSharedPreferences.existsFacebookAccount(this)) {
            facebookLogin();
        } else if (FortuneBoxSharedPreferences.existsTwitterAccount(this)) {
            twitterLogin();
        } else if (FortuneBoxSharedPreferences.existsAnonymousAccount(this)) {
            login();
        } else {
            register();
        }
    }

    private void register() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("user_register", new Bundle());
        }
        // Registration sends the static USER_CATEGORY, which is shared by every instance and
        // starts at 0.
        UserRegisterV4Control.start(MainPageV4Activity.this, mRetrofit, null, mPostExecuteForLoginDialog, USER_CATEGORY);
    }

    private void login() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("user_login", new Bundle());
        }
        UserLoginV4Control.start(MainPageV4Activity.this, mRetrofit, null, mPostExecuteForLoginDialog);
    }

    private void facebookLogin() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("user_login_facebook", new Bundle());
        }
        UserFacebookLoginV4Control.start(MainPageV4Activity.this, mRetrofit, null, mPostExecuteForLoginDialog);
    }

    private void twitterLogin() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("user_login_twitter", new Bundle());
        }
        UserTwitterLoginV4Control.INSTANCE.start(MainPageV4Activity.this, mRetrofit, null, mPostExecuteForLoginDialog);
    }
}
