package app.free.fun.lucky.game.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.fortunebox.sdk.control.BannerLogControl;
import app.fortunebox.sdk.fragment.QAV4Fragment;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.control.UserSetExtraControl;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.fragment.DeadlineGiftFragment;
import app.free.fun.lucky.game.sdk.kibana.KibanaPackBuilder;

import butterknife.BindView;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import java.util.Date;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * Main game page. It hosts the game container, tabs and top or bottom banner, registers the
 * interstitial slots for the current app, and receives MoPub rewarded video events.
 */
public class MainPageV4Activity extends AppCompatActivity
        implements MoPubRewardedVideoListener {

    // Nimbus interstitial ad unit id
    public static String nimbusAdUnitId = "";
    // waiting for first participate loading nimbus time
    public static int first_participate_waiting_nimbus = 0;
    // waiting for nimbus time
    public static int waiting_nimbus_time = 0;
    public static AdSize adSize;
    public static MoPubView bannerView;
    public static float bannerWaterFallPriceCPM;

    /**
     * Becomes true only when the Nimbus unit is registered without loading at start.
     */
    public static boolean first_participate_load_nimbus = false;
    /**
     * Fragment manager of the main page
     * Fragment add/pop function in there
     */
    public MyFragmentManager mMainFragmentManager;

    @BindView(R.id.mainpage_leaderboard_button_ll)
    LinearLayout mLeaderboardTab;
    @BindView(R.id.mainpage_deadline_gift_button_ll)
    LinearLayout mDeadlineGiftTab;
    @BindView(R.id.mainpage_winner_button_ll)
    LinearLayout mWinnerTab;
    @BindView(R.id.mainpage_back_button_iv)
    ImageView mBackButton;
    @BindView(R.id.mainpage_faq_button_iv)
    ImageView mFAQButton;
    @BindView(R.id.mainpage_faq_button_iv_new_year_tab)
    ImageView mNewYearButton;
    @BindView(R.id.uiIconToGift)
    ImageView mIconToGift;

    @BindView(R.id.mainpage_fragment_game_container)
    FrameLayout mGameContainer;
    @BindView(R.id.mainpage_banner_top)
    RelativeLayout mBannerTopLayout;
    @BindView(R.id.mainpage_banner_bottom)
    RelativeLayout mBannerBottomLayout;

    public GiftManager mGiftManager;

    private FirebaseAnalytics mFirebaseAnalytics;

    private AdStreamInterstitial mAdStreamInterstitial;

    private Retrofit mRetrofit;

    private ReferrerSender mReferrerSender;

    /**
     * 1 means bottom banner; it is overwritten from remote config in start().
     */
    private int useBanner = 1;

    /**
     * When true, the back button runs playingScratchOnBack instead of popping a fragment.
     */
    public boolean isPlayingScratch = false;

    /**
     * Runs the main page setup in a fixed order. KibanaPackBuilder is initialised before the first
     * pack is built, and tabs are shown or hidden before the overlay is removed. Ads are
     * registered before the first page fragment is chosen.
     */
    private void start() {
        KibanaPackBuilder.init(this);
        new KibanaPackBuilder("StartMainActivity").build().send();
        // The icon-to-gift button appears only when the hide-tab flag is true and the app has that
        // icon.
        if (FortuneBoxSharedPreferences.getShouldHideTab(this) && Utils.hasIconToGiftApp()) {
            mIconToGift.setOnTouchListener(imgListener);
            mIconToGift.setVisibility(View.VISIBLE);
        }

        if (Utils.isUSGolfApp() || Utils.isJPGolfApp()) {
            int golfTestGroup = FortuneBoxSharedPreferences.getRemoteConfig(this, "golf_AB_test", 0);
            // Only config values 0, 1 and 2 send a test group to Unity; any other value sends
            // nothing.
            switch (golfTestGroup) {
                case 0:
                    UnityManager.UnitySendMessage("FunctionCaller", "setTestGroup", "0");
                    break;
                case 1:
                    UnityManager.UnitySendMessage("FunctionCaller", "setTestGroup", "1");
                    break;
                case 2:
                    int userID = FortuneBoxSharedPreferences.getUserId(this);
                    // Java's % keeps the sign of the dividend, so a negative odd id gives -1 and
                    // falls into the else branch. For example, 8 gives "0", while 7 and -3 give
                    // "1".
                    if (userID % 2 == 0) {
                        UnityManager.UnitySendMessage("FunctionCaller", "setTestGroup", "0");
                    } else {
                        UnityManager.UnitySendMessage("FunctionCaller", "setTestGroup", "1");
                    }
                    break;
            }
        }

        if (Utils.isUSBasketballNewApp() || Utils.isJPBasketballApp()) {
            int basketballTestGroup = FortuneBoxSharedPreferences.getRemoteConfig(this, "basketball_AB_test", 0);
            // Same split as the golf block, read from its own config key; values outside 0 to 2
            // send nothing.
            switch (basketballTestGroup) {
                case 0:
                    UnityManager.UnitySendMessage("FunctionCaller", "setTestGroup", "0");
                    break;
                case 1:
                    UnityManager.UnitySendMessage("FunctionCaller", "setTestGroup", "1");
                    break;
                case 2:
                    int userID = FortuneBoxSharedPreferences.getUserId(this);
                    if (userID % 2 == 0) {
                        UnityManager.UnitySendMessage("FunctionCaller", "setTestGroup", "0");
                    } else {
                        UnityManager.UnitySendMessage("FunctionCaller", "setTestGroup", "1");
                    }
                    break;
            }
        }

        if (!Utils.isFullScreenApp()) {
            // Non-fullscreen apps pad the game container by the tab bar height, so the bottom of
            // the game is not covered by the tabs.
            mGameContainer.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.mainpage_tab_bar_height));
        }

        /**
         * To get gaid on the mainpage
         */
        new GetGAIDTask().execute();

        if (FortuneBoxSharedPreferences.getUtmResourceNeeded(this)) {
            InstallReferrer();
        }
        /**
         * Initialize views
         */
        // Setup loading overlay
        final FrameLayout overlay = (FrameLayout) findViewById(R.id.mainpage_overlay);
        // The overlay stays up while tabs, fragments and tab visibility are set up, and is hidden
        // again below.
        overlay.setVisibility(View.VISIBLE);

        // Setup listeners
        mFAQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainFragmentManager.addFragment(new QAV4Fragment());
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a scratch game is running, back goes to playingScratchOnBack instead of
                // popping a fragment.
                if(isPlayingScratch) {
                    playingScratchOnBack();
                }
                else {
                    mMainFragmentManager.popFragment();
                }

            }
        });
        // The button is hidden outside the New Year period; the same check also opens the dialog
        // automatically near the end of start().
        if (!shouldShowNewYear()) {
            mNewYearButton.setVisibility(View.GONE);
        }
        mNewYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialogV4Factory.NewYear5daySignIn(MainPageV4Activity.this).show();
            }
        });

        if (shouldShowOnboarding()) {
            startActivity(new Intent(this, PagerActivity.class));
        }
        /**
         * Initialize tabs
         */
        initTabButtons();

        /**
         * Initialize fragments
         */
        initFragments();

        /**
         * Initialize drawables
         */
        initDrawables();

        // The deadline gift tab is hidden whenever the hide-tab flag is false, except in debug
        // builds.
        if (!FortuneBoxSharedPreferences.getShouldHideTab(this) && !Utils.isDebugMode()) {
            Log.d("BigMovement", "in review mode");
            mDeadlineGiftTab.setVisibility(View.GONE);
        }

        if (!Utils.hasRankingApp()) {
            mLeaderboardTab.setVisibility(View.GONE);
        }

        // The winner tab stays visible only when the app is a US, Taiwan or Japan app and
        // enable_winner_tab is nonzero. Either check alone can hide it.
        if (!FortuneBoxSharedPreferences.isUSApp(this) && !FortuneBoxSharedPreferences.isTaiwanApp(this) &&
                !FortuneBoxSharedPreferences.isJapanApp(this)) {
            mWinnerTab.setVisibility(View.GONE);
        }

        if (FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_winner_tab", 0) == 0) {
            mWinnerTab.setVisibility(View.GONE);
        }

        overlay.setVisibility(View.GONE);
        Intent intent = getIntent();

        // -1 means the intent carries no deadline gift; any other id opens that gift's page on
        // top.
        int deadlineGiftId = intent.getIntExtra("deadlineGiftId", -1);
        if (deadlineGiftId != -1) {
            DeadlineGiftFragment dgf = DeadlineGiftFragment.newInstance(deadlineGiftId, intent.getBooleanExtra("ActionEnter", false));
            addFragment(dgf);
        }

        if(FortuneBoxSharedPreferences.isOriginalApp(this)){
            mReferrerSender =  new ReferrerSender(this);
        }

        // Each stored extra is sent as its own request. A null map sends nothing.
        Map<String, String> extras = FortuneBoxSharedPreferences.getExtras(this);
        if(extras!=null){
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                UserSetExtraControl.start(this, mRetrofit, key, value);
            }
        }

        // Darts apps always get an explicit value, "1" in review mode and "-1" otherwise. Other
        // apps are messaged only in review mode, with an empty string.
        if (Utils.isUSDartsApp() || Utils.isJPDartsApp()) {
            if (!FortuneBoxSharedPreferences.getShouldHideTab(this)) {
                UnityManager.UnitySendMessage("FunctionCaller", "setReviewMode", "1");
            } else {
                UnityManager.UnitySendMessage("FunctionCaller","setReviewMode", "-1");
            }
        } else {
            if (!FortuneBoxSharedPreferences.getShouldHideTab(this)) {
                UnityManager.UnitySendMessage("FunctionCaller", "setReviewMode", "");
                Log.d("BigMovement", "call unity in review mode");
            }
        }

        // -1 is passed through when the config key is absent.
        UnityManager.enableFlipCardAds(FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_flip_card_ads", -1));

        // useBanner picks the slot: 2 puts the banner on top, 1 at the bottom, 0 means no banner.
        // When the hide-tab flag is false it is forced to 0, so the banner never loads in that
        // mode.
        useBanner = FortuneBoxSharedPreferences.getRemoteConfig(this, "use_top_banner", 1);
        if (!FortuneBoxSharedPreferences.getShouldHideTab(this)) {
            useBanner = 0;
        }

        if (Utils.hasBannerApps()) {
            if (useBanner == 2) {
                mBannerTopLayout.setVisibility(View.VISIBLE);
            } else if (useBanner == 1) {
                mBannerBottomLayout.setVisibility(View.VISIBLE);
            }

            // Any nonzero value loads an ad, but only 1 and 2 make a container visible and get the
            // view added. A value such as 3 loads a banner that is never attached.
            if (useBanner != 0) {
                adSize = getAdSize();
                // Load banner ad.
                String MopubBannerQuizAd = FortuneBoxSharedPreferences.getMopubBannerQuizAdUnitId(this);
                bannerView = new MoPubView(this);
                bannerView.setAdUnitId(MopubBannerQuizAd);
                bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

                    }

                    @Override
                    public void onBannerLoaded(MoPubView bannerView) {
                        // Banner height is 50 dp converted to pixels and rounded to the nearest
                        // pixel by adding 0.5 before the int cast. For example, density 2.75 gives
                        // 50 * 2.75 + 0.5 = 138 px, and density 1.5 gives 75.5, which truncates to
                        // 75.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ((int)(50 * MainPageV4Activity.this.getResources().getDisplayMetrics().density + 0.5f)));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        // A view that already has a parent cannot be added to another layout;
                        // Android throws IllegalStateException. onBannerLoaded runs on every
                        // successful load, so the view is detached from its old container before
                        // it is added again.
                        if (MainPageV4Activity.bannerView.getParent() != null) {
                            ((ViewGroup) MainPageV4Activity.bannerView.getParent()).removeView(MainPageV4Activity.bannerView);
                        }
                        if (useBanner == 2) {
                            mBannerTopLayout.addView(MainPageV4Activity.bannerView, params);
                        } else if (useBanner == 1) {
                            mBannerBottomLayout.addView(MainPageV4Activity.bannerView, params);
                        }

                        Execute bannerLoadedCallback = new Execute() {
                            @Override
                            public void run() {
                            }
                        };
                        Execute bannerShowCallback = new Execute() {
                            @Override
                            public void run() {
                            }
                        };
                        // A banner log is started on each load with the current static CPM value;
                        // both callbacks do nothing.
                        BannerLogControl.INSTANCE.start(getRetrofit(), bannerLoadedCallback, bannerShowCallback, bannerWaterFallPriceCPM);
                    }

                    @Override
                    public void onBannerClicked(MoPubView banner) {

                    }

                    @Override
                    public void onBannerExpanded(MoPubView banner) {

                    }

                    @Override
                    public void onBannerCollapsed(MoPubView banner) {

                    }
                });
                bannerView.loadAd();
            }
        }

        // Initializing interstitial fail retry and dismiss retry time inside interstitial ad container
        //Load NEW AdUnit ID
        if (FortuneBoxSharedPreferences.getShouldShowAdNew(this) && !Utils.isUSGuessApp()) {
            int mtlAdConfig = FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_slow_ad", 0);
            boolean isSlow = (mtlAdConfig == 1) ? true : false;
            // Slow ads need both conditions: the app is in the slow-ad set and enable_slow_ad
            // equals exactly 1.
            boolean enableSlowAd = (Utils.isSlowAdApps()) && (isSlow);
            mAdStreamInterstitial.setIsSlowAdApp(enableSlowAd);
            // In slow mode, slots 3, 4, 7 and 8 are registered without loading an ad. Only slots 1
            // and 2 are registered through the loading call, and these are the only calls that
            // pass true as the last argument.
            if (enableSlowAd) {
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId3(this) != null){
                    // Retry config keys are 200 plus the slot number (slot 3 reads key 203). The
                    // fail retry default is 5000 and the dismiss retry default is 0.
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 203, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 203,0);
                    //MoPub add id in mainpage

                    mAdStreamInterstitial.registerInterstitialAdWithoutLoadAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId3(this),
                            3, "Interstitial Quiz 3",
                            failTimeInter, dismissTimeInter);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId4(this) != null){
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 204, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 204,0);
                    //MoPub add id in mainpage

                    mAdStreamInterstitial.registerInterstitialAdWithoutLoadAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId4(this),
                            4, "Interstitial Quiz 4",
                            failTimeInter, dismissTimeInter);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId7(this) != null){
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 207, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 207,0);
                    //MoPub add id in mainpage

                    mAdStreamInterstitial.registerInterstitialAdWithoutLoadAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId7(this),
                            7, "Interstitial Quiz 7",
                            failTimeInter, dismissTimeInter);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId8(this) != null){
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 208, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 208,0);
                    //MoPub add id in mainpage

                    mAdStreamInterstitial.registerInterstitialAdWithoutLoadAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId8(this),
                            8, "Interstitial Quiz 8",
                            failTimeInter, dismissTimeInter);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId(this) != null){
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 201, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 201,0);
                    //MoPub add id in mainpage
                    mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId(this),
                            1, "Interstitial Quiz",
                            failTimeInter, dismissTimeInter, true);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId2(this) != null) {
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 202, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 202,0);
                    //MoPub add id in mainpage
                    mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId2(this),
                            2, "Interstitial Quiz 2",
                            failTimeInter, dismissTimeInter, true);
                }
            } else{
                // Interstitial ad container with mopub id
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId(this) != null){
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 201, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 201,0);
                    //MoPub add id in mainpage
                    mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId(this),
                            1, "Interstitial Quiz",
                            failTimeInter, dismissTimeInter, false);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId2(this) != null) {
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 202, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 202,0);
                    //MoPub add id in mainpage
                    mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId2(this),
                            2, "Interstitial Quiz 2",
                            failTimeInter, dismissTimeInter, false);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId3(this) != null) {
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 203, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 203,0);
                    mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId3(this),
                            3, "Interstitial Quiz 3",
                            failTimeInter, dismissTimeInter, false);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId4(this) != null) {
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 204, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 204,0);
                    //MoPub add id in mainpage
                    mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId4(this),
                            4, "Interstitial Quiz 4",
                            failTimeInter, dismissTimeInter, false);
                }
            }

            if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp()) {
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId5(this) != null) {
                    int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 205, 5000);
                    int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 205,0);
                    mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId5(this),
                            5, "Interstitial Quiz 5",
                            failTimeInter, dismissTimeInter, false);
                }
            }

            //Set MopubRewardedVideoAdUnitId
            if (FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(this) != null) {
                MoPubRewardedVideos.setRewardedVideoListener(this);
                MoPubRewardedVideos.loadRewardedVideo(FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(this));
            } else {
                // Builds a short diagnostic tag from the two other ad ids: a missing id logs as
                // "a" or "b", a present one as its first five characters. For example, a null
                // first id and "abcdefgh" give "a|B:abcde".
                String idLog = "";
                if (FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(this) == null) {
                    idLog += "a";
                } else {
                    idLog += "A:" + FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(this).substring(0, 5);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId(this) == null) {
                    idLog += "|b";
                } else {
                    idLog += "|B:" + FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId(this).substring(0, 5);
                }
                FirebaseCrashlytics.getInstance().recordException(new Exception("RewardedVideo ID is null / " + idLog));
            }
        } else if (FortuneBoxSharedPreferences.getShouldShowAdNew(this) && Utils.isUSGuessApp()) {

            if (Settings.enableInterstitial11ThAd(this)) {
                // In the guess app, retry config keys are the bare slot number rather than 200
                // plus the slot. Slots 7 to 11 default to 30000 for both values, slots 5 and 6 to
                // 5000 and 0.
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 11, 30000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 11,30000);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitial11ThAdUnitId(this),
                        11, "Interstitial 11Th",
                        failTimeInter, dismissTimeInter, false);
            }
            if (Settings.enableInterstitial10ThAd(this)) {
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 10, 30000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 10,30000);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitial10ThAdUnitId(this),
                        10, "Interstitial 10Th",
                        failTimeInter, dismissTimeInter, false);
            }
            if (Settings.enableInterstitial9ThAd(this)) {
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 9, 30000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 9,30000);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitial9ThAdUnitId(this),
                        9, "Interstitial 9Th",
                        failTimeInter, dismissTimeInter, false);
            }
            if (Settings.enableInterstitial8ThAd(this)) {
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 8, 30000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 8,30000);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitial8ThAdUnitId(this),
                        8, "Interstitial 8Th",
                        failTimeInter, dismissTimeInter, false);
            }
            if (Settings.enableInterstitial7ThAd(this)) {
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 7, 30000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 7,30000);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitial7ThAdUnitId(this),
                        7, "Interstitial 7Th",
                        failTimeInter, dismissTimeInter, false);
            }
            if (Settings.enableInterstitial6ThAd(this)) {
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 6, 5000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 6,0);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitial6ThAdUnitId(this),
                        6, "Interstitial 6Th",
                        failTimeInter, dismissTimeInter, false);
            }
            if (Settings.enableInterstitial5ThAd(this)) {
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 5, 5000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 5,0);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitial5ThAdUnitId(this),
                        5, "Interstitial 5Th",
                        failTimeInter, dismissTimeInter, false);
            }
            // The Nimbus unit and the plain 4Th unit below both use slot 4 and retry key 4. A
            // change to that retry config applies to both.
            if (Settings.enableInterstitial4ThNimbusAd(this)) {
                nimbusAdUnitId = FortuneBoxSharedPreferences.getMopubInterstitial4ThNimbusAdUnitId(this);

                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 4, 5000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 4,5000);

                // With nimbus_load_ad_later at its default of 1, the unit is registered without
                // loading, and the first-participate flag and wait time are set. Any other value
                // loads it right away and leaves those statics untouched.
                int nimbusLoadTime = FortuneBoxSharedPreferences.getRemoteConfig(this, "nimbus_load_ad_later", 1);
                if(nimbusLoadTime == 1) {
                    mAdStreamInterstitial.registerInterstitialAdWithoutLoadAd(nimbusAdUnitId,
                            4, "Interstitial 4Th Nimbus",
                            failTimeInter, dismissTimeInter);

                    first_participate_load_nimbus = true;
                    first_participate_waiting_nimbus = FortuneBoxSharedPreferences.getRemoteConfig(this, "first_participate_waiting_nimbus_time", 3000);
                }
                else{
                    mAdStreamInterstitial.registerInterstitialAd(nimbusAdUnitId,
                            4, "Interstitial 4Th Nimbus",
                            failTimeInter, dismissTimeInter, false);

                }

                // Set whenever Nimbus is enabled, whichever load path was taken.
                waiting_nimbus_time = FortuneBoxSharedPreferences.getRemoteConfig(this, "waiting_nimbus_time", 3000);

            }
            if (Settings.enableInterstitial4ThAd(this)) {
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 4, 5000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 4,5000);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubInterstitial4ThAdUnitId(this),
                        4, "Interstitial 4Th",
                        failTimeInter, dismissTimeInter, false);
            }
            if (Settings.enableHasInMobiInterstitialAd(this)) {
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 3, 5000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 3,0);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMopubHasInMobiInterstitialAdUnitId(this),
                        3, "HasInMobi Interstitial",
                        failTimeInter, dismissTimeInter, false);
            }
            if (Settings.enableChristmasInterstitialAd(this)) {
                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 2, 5000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 2,0);

                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMoPubChristmasInterstitialAdUnitId(this),
                        2, "Christmas Interstitial",
                        failTimeInter, dismissTimeInter, false);
            }

            //Set MopubRewardedVideoAdUnitId
            if (FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(this) != null) {
                MoPubRewardedVideos.setRewardedVideoListener(this);
                MoPubRewardedVideos.loadRewardedVideo(FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(this));
            } else {
                String idLog = "";
                if (FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(this) == null) {
                    idLog += "a";
                } else {
                    idLog += "A:" + FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(this).substring(0, 5);
                }
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId(this) == null) {
                    idLog += "|b";
                } else {
                    idLog += "|B:" + FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId(this).substring(0, 5);
                }
                FirebaseCrashlytics.getInstance().recordException(new Exception("RewardedVideo ID is null / " + idLog));
            }
        }

        if (shouldShowNewYear()) {
            SweetAlertDialogV4Factory.NewYear5daySignIn(MainPageV4Activity.this).show();
        }

        setUnityContinueLoginDays();
        // The continue-login dialog is skipped when the activity is finishing, on the first day,
        // outside the baseball apps, or once it is completed. The Unity login days are set first
        // in every case.
        if (!isFinishing() && !isTheFirstDay()
                && (Utils.isJPBaseballApp() || Utils.isUSBaseballApp())
                && !FortuneBoxSharedPreferences.getQuizContinueLoginCompleted(this)) {
            openContinueLoginDialog(false);
        }

        // A null nickname skips the hint; otherwise it shows whenever the nickname starts with the
        // given prefix.
        if (FortuneBoxSharedPreferences.getNickname(this) != null && FortuneBoxSharedPreferences.getNickname(this).startsWith("未更改暱稱的用戶")) {
            SweetAlertDialogV4Factory.ChangeNicknameHintDialog(this).show();
        }

        Date currentDate = new Date();
        // 300 * 60 * 1000L is 18,000,000 ms, which is 5 hours. The letter shows only if it was
        // never shown and its timestamp is at most 5 hours old.
        if (FortuneBoxSharedPreferences.getHelpersLetterHasShown(this) == false
                && (currentDate.getTime() - FortuneBoxSharedPreferences.getHelpersLetterTimeStamp(this)) <= 300 * 60 * 1000L) {
            SweetAlertDialogV4Factory.MyCustomPushAsIAA(this).show();
            // The flag is stored right after showing, so the letter appears at most once.
            FortuneBoxSharedPreferences.setHelpersLetterHasShown(this, true);
        }

        // Refill alarms are set only when enable_life_refill_push is exactly 1.
        if (FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_life_refill_push", 0) == 1) {
            refillRelatedAlarm();
        }

        if (FortuneBoxSharedPreferences.getInstantShouldInviteComment(this) && isInstantInvitePeriodReach()) {
            popInstantInviteDialog();
        }
        setCurrentActiveTab(6);
        // game_AB_test picks the first page. 0 opens the quiz, 1 opens the deadline gift page, and
        // 2 splits by user id parity (even opens the quiz, odd the gift page). Any other nonzero
        // value switches to neither.
        int gameNoticePopOut = FortuneBoxSharedPreferences.getRemoteConfig(this, "game_AB_test",0);
        if (gameNoticePopOut != 0) {
            switch(gameNoticePopOut){
                case 1:
                    switchDeadlineGiftPageFragment();
                    break;
                case 2:
                    int userID = FortuneBoxSharedPreferences.getUserId(this);
                    // Same parity rule as the Unity test groups, so a negative odd id also lands
                    // on the deadline gift page.
                    if (userID % 2 == 0) {
                        switchQuizFragment();
                    } else {
                        switchDeadlineGiftPageFragment();
                    }
                    break;
            }
        }
        else{
            switchQuizFragment();
        }

        mGiftManager.showInformWinnerDialog();

        mFirebaseAnalytics.setUserProperty("uid", FortuneBoxSharedPreferences.getUserId(this)+"");
        // The news view event is logged only when the hide-tab flag is true and news should show;
        // in every other case Unity is told to hide the news button.
        if (FortuneBoxSharedPreferences.getShouldHideTab(this) && shouldShowGameNews()) {
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("game_news_tab_view", bundle);
            }
        }else {
            UnityManager.UnitySendMessage("FunctionCaller", "hideNewsButton", "");
        }
    }

}
