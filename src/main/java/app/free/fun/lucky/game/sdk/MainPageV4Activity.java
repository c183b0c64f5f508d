/*
 * Runs the main screen of the game apps: a Unity game view fills a container, and tab fragments,
 * banner and medium ads, interstitial slots and MoPub rewarded video are arranged around it.
 * onCreate calls getServerList, sets up the ad SDKs and builds Unity. If a server list is already
 * cached, it also logs in at once; otherwise processResult(GetServerListResult) builds the ad
 * managers and calls prepareLogin. A successful processResult(UserLoginV4Result) stores the player
 * state, pushes it to Unity through UnitySendMessage and calls start(), which builds tabs,
 * fragments, banners and ad slots. Unity calls public methods such as showInterstitialAd, spendHP
 * and earnEntryFromReward, which start network controls; the processResult overloads take the
 * matching result objects. The inner MyFragmentManager keeps a stack of fragments for the content
 * container, and setCurrentActiveTab decides which fragment or the game container is visible.
 */
package app.free.fun.lucky.game.sdk;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fortunebox.sdk.ThemeElement;
import app.fortunebox.sdk.control.ADIDSendControl;
import app.fortunebox.sdk.control.AddGameRecordBaseballControl;
import app.fortunebox.sdk.control.AddGameRecordControl;
import app.fortunebox.sdk.control.AddGameRecordFootballControl;
import app.fortunebox.sdk.control.BannerLogControl;
import app.fortunebox.sdk.control.EarnChanceBaseballControl;
import app.fortunebox.sdk.control.EarnChanceCasuallControl;
import app.fortunebox.sdk.control.EarnChanceFootballControl;
import app.fortunebox.sdk.control.EarnChanceNormalControl;
import app.fortunebox.sdk.control.EarnEntryCasualControl;
import app.fortunebox.sdk.control.EarnEntryControl;
import app.fortunebox.sdk.control.EarnEntryFootballControl;
import app.fortunebox.sdk.control.EarnEntryNormalControl;
import app.fortunebox.sdk.control.EasterFindEggControl;
import app.fortunebox.sdk.control.QuizGetRewardControl;
import app.fortunebox.sdk.control.UpdateUtmControl;
import app.fortunebox.sdk.control.UseDoubleCouponControl;
import app.fortunebox.sdk.fragment.DeadlineGiftPageFragment;
import app.fortunebox.sdk.fragment.LeaderboardFragment;
import app.fortunebox.sdk.fragment.QAV4Fragment;
import app.fortunebox.sdk.fragment.QuizFragment;
import app.fortunebox.sdk.fragment.WinnerV4Fragment;
import app.fortunebox.sdk.result.AddGameRecordResult;
import app.fortunebox.sdk.result.AnnouncementGetResult;
import app.fortunebox.sdk.result.ConsumeChanceResult;
import app.fortunebox.sdk.result.DeadlineGiftGetListResult;
import app.fortunebox.sdk.result.DeadlineGiftRevealGiftResult;
import app.fortunebox.sdk.result.NewYear2019Result;
import app.fortunebox.sdk.result.UseDoubleCouponResult;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.control.AddGamePlayControl;
import app.free.fun.lucky.game.sdk.control.AddGameRecordNormalControl;
import app.free.fun.lucky.game.sdk.control.AnnouncementGetControl;
import app.free.fun.lucky.game.sdk.control.CallbackWithRetry;
import app.free.fun.lucky.game.sdk.control.CallbackWithRetryManager;
import app.free.fun.lucky.game.sdk.control.ConnectGameControl;
import app.free.fun.lucky.game.sdk.control.ConsumeChanceControl;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.control.GetServerListControl;
import app.free.fun.lucky.game.sdk.control.LogSendControl;
import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.control.UserFacebookLoginV4Control;
import app.free.fun.lucky.game.sdk.control.UserLoginV4Control;
import app.free.fun.lucky.game.sdk.control.UserRegisterV4Control;
import app.free.fun.lucky.game.sdk.control.UserSetExtraControl;
import app.free.fun.lucky.game.sdk.control.UserTwitterLoginV4Control;
import app.free.fun.lucky.game.sdk.dialog.QuizDialogFactory;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.event.NativeAsInterstitialOnShownEvent;
import app.free.fun.lucky.game.sdk.event.UpdateInterstitialLoadingProgressEvent;
import app.free.fun.lucky.game.sdk.fragment.DeadlineGiftFragment;
import app.free.fun.lucky.game.sdk.fragment.GameNewsFragment;
import app.free.fun.lucky.game.sdk.fragment.HuntHistoryV4Fragment;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.fragment.RankingFragment;
import app.free.fun.lucky.game.sdk.kibana.KibanaPackBuilder;
import app.free.fun.lucky.game.sdk.result.AddGamePlayResult;
import app.free.fun.lucky.game.sdk.result.ConnectGameCenterResult;
import app.free.fun.lucky.game.sdk.result.EarnEntryResult;
import app.free.fun.lucky.game.sdk.result.GetServerListResult;
import app.free.fun.lucky.game.sdk.result.UserFacebookLoginV4Result;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;
import app.free.fun.lucky.game.sdk.result.UserRegisterV4Result;
import app.free.fun.lucky.game.sdk.result.UserTwitterLoginV4Result;
import app.free.fun.lucky.game.sdk.view.FallingView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.adsbynimbus.Nimbus;
import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.openrtb.request.App;
import com.adsbynimbus.request.ApsDemandProvider;
import com.adsbynimbus.request.OkHttpNimbusClient;
import com.amazon.device.ads.DTBAdSize;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.CallbackManager;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mixerboxlabs.commonlib.CommonLib;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.NimbusInterstitial;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTool;
import com.tenjin.android.TenjinSDK;
import com.unity3d.player.UnityPlayer;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;

/**
 * Main game page. It hosts the game container, tabs and top or bottom banner, registers the
 * interstitial slots for the current app, and receives MoPub rewarded video events.
 * Hosts the main page fragments and relays state to Unity through UnitySendMessage. It also
 * receives MoPub rewarded-video callbacks for the quiz ad unit.
 */
public class MainPageV4Activity extends AppCompatActivity implements MoPubRewardedVideoListener {
    /**
     * Full class name, used as the prefix of exception messages built in MyFragmentManager and as
     * the log tag in urlEncode.
     */
    private static final String TAG =
            MainPageV4Activity.class.getName();
    /**
     * Short log tag used by the interstitial frequency trace in showInterstitialAd and by the
     * alarm trace in startAlarm.
     */
    private static final String TAG_SHORT = "MPV4A";

    /**
     * Banner placement codes. start() reads one of them from remote config "use_top_banner" into
     * useBanner, and the banner load listener compares against them to pick the top or bottom
     * layout.
     */
    public static final int BANNER_GONE = 0;
    public static final int BANNER_BOTTOM = 1;
    public static final int BANNER_TOP = 2;

    /**
     * Reward kinds compared against the static reward_type in onRewardedVideoCompleted to choose
     * which analytics event name to log.
     */
    public static final int RESTORE_HEART = 0;
    public static final int DOUBLE_REWARD = 1;
    public static final int DOUBLE_REWARD_FOR_30_MIN = 2;
    public static final int ENTER_GIFT_PAGE = 0;
    public static final int ENTER_QUIZ_PAGE = 1;
    public static final int MAX_PREVIEW_NUM = 10;

    /**
     * Cost string that the interstitial methods pass to spendHP in dominoes apps; it is parsed
     * with Integer.parseInt only in the fallback branch of spendHP.
     */
    public static final String DEFAULT_COST_HP_STRING = "1";

    /**
     * Filled in start() from getAdSize only when a banner is placed, so it stays null when
     * useBanner is BANNER_GONE or the app has no banner.
     */
    public static AdSize adSize;
    /**
     * Static, so the load listener reaches the current banner through the class; each load
     * detaches it from any earlier parent before it is added to the chosen layout.
     */
    public static MoPubView bannerView;
    /**
     * Set outside this class; reflects the current banner waterfall state.
     */
    public static boolean bannerWaterFallBackfill = false;
    /**
     * Passed to BannerLogControl on every banner load, so the value current at load time is what
     * gets reported.
     */
    public static float bannerWaterFallPriceCPM = 0;
    /**
     * Medium rectangle ad view, created only in the MoPub init callback when one of the medium
     * groups is enabled; destroyed in onDestroy.
     */
    public static MoPubView gEntryCompletedMedium;
    /**
     * True after the medium ad loads; set false on a failed load, when loading starts and in
     * onDestroy.
     */
    public static boolean loadEntryCompletedMedium = false;
    /**
     * Reset to 0 just before the medium ad's first load.
     */
    public static int mTimeEntryCompletedMedium = 0;
    /**
     * Records which medium ad unit was chosen: 0 for the group A unit, 1 for the group B unit.
     */
    public static int mediumAdGroup = 0;
    public static boolean rewardedVideoWaterFallBackfill = false;
    /**
     * Static CPM of the video being shown. It is read when a video completes.
     * Static, so the last rewarded waterfall price is shared across instances and read by
     * getAutoRefill.
     */
    public static float rewardedVideoWaterFallPriceCPM = 0;
    /**
     * Handler that schedules medium ad retries; created in the MoPub init callback.
     */
    private static Handler mMediumHandler;
    /**
     * At most one retry is pending: every listener callback removes the previous runnable before
     * replacing or clearing it.
     */
    private static Runnable mMediumRefreshRunnable;
    private static SweetAlertDialog surveyDialog;



    /**
     * Tab codes kept in mCurrentActiveTab; setCurrentActiveTab switches on them to pick the
     * fragment or the game container.
     */
    public static final int ACTIVE_TAB_DEADLINE_GIFT_PAGE = 4;
    public static final int ACTIVE_TAB_INDIVIDUAL = 3;
    public static final int ACTIVE_TAB_LEADERBOARD = 5;
    public static final int ACTIVE_TAB_NEWS = 7;
    public static final int ACTIVE_TAB_QUIZ = 6;
    public static final int ACTIVE_TAB_WINNER = 2;
    /**
     * Sent with the register request; set to 1 in onCreate when the device is marked as a tester,
     * otherwise it keeps its value of 0.
     */
    public static int USER_CATEGORY = 0;
    /**
     * Default gateway; replaced by the cached base URL or by the server list result, and each
     * change is followed by rebuilding mRetrofit.
     */
    public static String BASE_URL = "https://gateway.example/dev/";

    @BindView(R.id.activity_mainpage)
    LinearLayout mMainPageLayout;
    @BindView(R.id.mainpage_action_bar_rl)
    RelativeLayout mActionBar;
    @BindView(R.id.mainpage_back_button_iv)
    ImageView mBackButton;
    @BindView(R.id.mainpage_faq_button_iv)
    ImageView mFAQButton;
    @BindView(R.id.mainpage_faq_button_iv_new_year_tab)
    ImageView mNewYearButton;
    @BindView(R.id.mainpage_freegiveaways_logo_iv)
    ImageView mFreegiveawaysLogo;
    @BindView(R.id.mainpage_logo_iv)
    ImageView mOriginalLogo;
    @BindView(R.id.mainpage_logo_text_tw)
    TextView mLogoTextTW;

    // Banner
    @BindView(R.id.mainpage_banner_top)
    RelativeLayout mBannerTopLayout;
    @BindView(R.id.mainpage_banner_bottom)
    RelativeLayout mBannerBottomLayout;

    // Game Panel
    @BindView(R.id.mainpage_fragment_game_container)
    FrameLayout mGameContainer;

    // Login
    @BindView(R.id.mainpage_login_landscape_ll)
    RelativeLayout mLoginLandscape;
    @BindView(R.id.mainpage_loading_pb)
    ProgressBar mLoginLandscapeLoading;

    // Tab Bar
    @BindView(R.id.mainpage_tab_bar_shadow_fl)
    FrameLayout mTabBarShadow;
    @BindView(R.id.mainpage_tab_bar_rl)
    RelativeLayout mTabBar;
    @BindView(R.id.mainpage_tab_bar_ll)
    LinearLayout mTabContainer;
    // Gift Tab
    @BindView(R.id.mainpage_deadline_gift_button_ll)
    LinearLayout mDeadlineGiftTab;
    @BindView(R.id.mainpage_deadline_gift_icon_iv)
    ImageView mDeadlineGiftTabIcon;
    @BindView(R.id.mainpage_deadline_gift_text_tv)
    TextView mDeadlineGiftTabText;
    @BindView(R.id.mainpage_deadline_gift_badge_iv)
    ImageView mDeadlineGiftTabBadge;
    // Quiz Tab
    @BindView(R.id.mainpage_quiz_button_ll)
    LinearLayout mQuizTab;
    @BindView(R.id.mainpage_quiz_icon_iv)
    ImageView mQuizTabIcon;
    @BindView(R.id.mainpage_quiz_text_tv)
    TextView mQuizTabText;
    @BindView(R.id.mainpage_quiz_badge_iv)
    ImageView mQuizTabBadge;
    // Winner Tab
    @BindView(R.id.mainpage_winner_button_ll)
    LinearLayout mWinnerTab;
    @BindView(R.id.mainpage_winner_icon_iv)
    ImageView mWinnerTabIcon;
    @BindView(R.id.mainpage_winner_text_tv)
    TextView mWinnerTabText;

    // Leaderboard Tab
    @BindView(R.id.mainpage_leaderboard_button_ll)
    LinearLayout mLeaderboardTab;
    @BindView(R.id.mainpage_leaderboard_icon_iv)
    ImageView mLeaderboardTabIcon;

    @BindView(R.id.mainpage_lucky_time_logo_text_jp)
    ImageView mLuckyTimeLogoText;
    @BindView(R.id.mainpage_lucky_time_countdown_text)
    TextView mLuckyTimeLogoCountdownText;
    @BindView(R.id.mainpage_luckytime_logo)
    RelativeLayout mLuckyTimeLogo;

    // Individual Tab
    @BindView(R.id.mainpage_individual_button_ll)
    LinearLayout mIndividualTab;
    @BindView(R.id.mainpage_individual_icon_iv)
    ImageView mIndividualTabIcon;
    @BindView(R.id.mainpage_individual_text_tv)
    TextView mIndividualTabText;

    //test Tab

    @BindView(R.id.test_ll)
    LinearLayout mtestTab;
    @BindView(R.id.test2_ll)
    LinearLayout mtest2Tab;

    @BindView(R.id.uiAdsPreLoading)
    RelativeLayout mAdsPreLoading;

    @BindView(R.id.uiIconToGift)
    ImageView mIconToGift;


    @BindView(R.id.uiTest)
    ImageView mTestView;
    @BindView(R.id.fallingViewX)
    FallingView fallingView;
    /**
     * Passed by resetActionBar; the clamp in moveBothBarsAndReturnFinalOffset turns any offset
     * this large into exactly the amount that brings the action bar fully into view.
     */
    private static int RESET_MOVE = -9999;

    //  Individual Fragment
    public IndividualPageV4Fragment mIndividualPageFragment;
    /**
     * Set true only in the MoPub init callback when a medium group setting is enabled; it gates
     * creating and loading the medium ad.
     */
    public static boolean enableEntryCompletedMedium = false;
    private CallbackManager mFacebookCallbackManager;
    /**
     * Created in onCreate; start() uses it to show the winner dialog and
     * processResult(UserLoginV4Result) gives it the unread count.
     */
    public GiftManager mGiftManager;
    public DeadlineGiftPageFragment mDeadlineGiftPageFragment;
    public GameNewsFragment mGameNewsFragment;
    public Fragment mWinnerFragment;
    public QuizFragment mQuizFragment;
    public RankingFragment mRankingFragment;
    public LeaderboardFragment mLeaderboardFragment;
    /**
     * Rebuilt each time BASE_URL changes, so callers should fetch it through getRetrofit when they
     * need it rather than keep an old copy.
     */
    private Retrofit mRetrofit;
    public UserLoginV4Result.QuizBean.DailyQuizBean mDailyQuizBean;
    //ui
    /**
     * Fragment manager of the main page
     * Fragment add/pop function in there
     */
    public MyFragmentManager mMainFragmentManager;
    @BindView(R.id.uiQuizTab)
    ImageView mQuizFullTab;
    @BindView(R.id.uiQuizTicketNum)
    TextView mQuizTicketNumText;
    private FirebaseAnalytics mFirebaseAnalytics;
    public AdvertisingIdClient.Info mAdvertisingIdInfo;

    public ArrayList<UserLoginV4Result.QuizBean.LevelsBean> levels;
    /**
     * Starts at -1, which matches no ACTIVE_TAB_* constant.
     * -1 means no tab is active yet. Valid codes are 2 to 6.
     * -1 means no tab is active yet, so the first setCurrentActiveTab call always runs.
     */
    private int mCurrentActiveTab = -1;
    /**
     * Holds the first gift id from the login result when it is positive, otherwise -1.
     */
    private int firstGiftId = -1;

    /**
     * Delay in ms before the next medium ad retry. It starts at 20000 and each failure adds 10000
     * while it is at most 50000, giving 20s, 30s, 40s, 50s, then 60s for every later failure; a
     * successful load resets it to 20000.
     */
    private long mMediumFailRetry;
    /**
     * Set in onDestroy so that medium ad callbacks arriving late return at once.
     */
    private boolean mMediumIsDestroyed = false;

    /**
     * Created together with mAdvertisementManager and handed to it through setInterstitialAd;
     * start() registers the numbered interstitial slots on it.
     */
    private AdStreamInterstitial mAdStreamInterstitial;
    //ads
    private AdvertisementManager mAdvertisementManager;
    /**
     * Holds one of BANNER_GONE, BANNER_BOTTOM or BANNER_TOP, and defaults to BANNER_BOTTOM.
     * 1 means bottom banner; it is overwritten from remote config in start().
     */
    private int useBanner = BANNER_BOTTOM;
    private boolean hasShowSurvey = false;
    /**
     * Created in onCreate and cleared in onDestroy; addCallbackWithRetry and
     * removeCallbackWithRetry do nothing while it is null.
     */
    private CallbackWithRetryManager mCallbackWithRetryManager;
    /**
     * Public flag set outside this class.
     */
    public boolean isNewUser = false;
    public List<ThemeElement> themeList = new ArrayList<>();
    /**
     * While true, both the system back key and the action bar back button show the
     * unfinished-scratch dialog instead of popping.
     */
    public boolean isPlayingScratch = false;
    /**
     * True from doubleRewardBuffStart until doubleRewardBuffStop.
     */
    public boolean mIsDoubled = false;
    public String mSpecialRewardPicure;
    /**
     * Number of times showInterstitialAd was asked to show an ad; it drives the frequency check
     * there and is stepped back when no ad is ready.
     */
    private int mDemandShowAdsTimes = 0;
    /**
     * Set just before an interstitial is shown so that onResume skips the in-app ad when the user
     * comes back from it; closeBackFromAdsTimer clears it 3 seconds after being called.
     */
    boolean backFromAds = false;
    private boolean isForSpinRewardedVideo = false;
    /**
     * Final, so every reader shares one instance. Being atomic, updates are visible across threads
     * and can be claimed with compareAndSet.
     * Set while an entry dialog is pending or showing.
     */
    public final AtomicBoolean isEntering = new AtomicBoolean(false);
    /**
     * When true, the next switch to the gift tab builds a fresh DeadlineGiftPageFragment and
     * clears the flag.
     */
    public static boolean FB_NEW_USER = false;
    /**
     * Static handle to the first instance; onCreate sets it only while it is null, so later
     * instances do not replace it.
     */
    static MainPageV4Activity mForUnityActitviy = null;
    /**
     * Kept so showPreloadAdsToast can skip making a new toast while the last one is still on
     * screen.
     */
    private Toast mPreloadAdsToast;
    /**
     * Set only for non-original apps, where it makes the login dialog cancelable; original apps
     * pass null to the login and server list controls.
     */
    private Execute mPostExecuteForLoginDialog;
    private SweetAlertDialog mLoginDialog;
    /**
     * Created in onCreate after the MoPub setup call; lifecycle, focus and configuration events
     * are forwarded to it, and it stays null when onCreate returns early on the game-centre path.
     */
    private UnityManager m_UnityPlayer;
    /**
     * Seven-second timeout for an earn-entry request; a successful processResult(EarnEntryResult)
     * cancels it, otherwise it shows a connection error toast.
     */
    private CountDownTimer mEarnEntryCountDownTimer;
    /**
     * Countdown that delays showing an interstitial while the preload overlay is visible.
     */
    private CountDownTimer mPreLoadCountdownTimer;
    /**
     * Set to 3 in initTheme, the number of themes added there.
     */
    public int themeNumber;
    /**
     * Index into themeList, read from preferences in onCreate; initTabButtons, changeTheme and
     * setCurrentActiveTab all index themeList with it, so it must stay within 0 to 2.
     */
    private int themeId;
    /**
     * Counts down the remaining double-reward time; cancelled and cleared in doubleRewardBuffStop
     * and onDestroy.
     */
    private CountDownTimer mDoubleRewardBuffTimer;
    /**
     * Non-null only while running, which lets closeBackFromAdsTimer ignore repeated calls.
     */
    private CountDownTimer mCloseBackFromAdsTimer;
    /**
     * Built only for the original app, in start().
     */
    private ReferrerSender mReferrerSender;
    /**
     * Game id from the last successful addGamePlay; it is sent with record requests and reset to
     * -1 when a record result arrives.
     */
    private int currentGameId = -1;
    /**
     * Static map shared across instances; it is filled outside this class.
     */
    public static Map<String, Float> mapWaterFallPriceCPM = new HashMap<>();
    public static Map<String, Boolean> mapWaterFallBackfill = new HashMap<>();
    /**
     * Static value shared across instances; it is set outside this class.
     */
    public static float UserPrice = 0;

    // Drags the gift icon around the screen; a short tap opens the deadline gift page
    private View.OnTouchListener imgListener = new View.OnTouchListener() {
        // Touch state kept between events: last raw pointer position, the computed edges of the
        // icon, and the press start and end times.
        int bottom;
        int dx;
        int dy;
        private long endTime;
        int lastX;
        int lastY;
        int left;
        int right;
        private long startTime;
        int top;
        int x;
        int y;

        // ACTION_DOWN only records state, ACTION_MOVE drags the icon, and ACTION_UP both checks
        // for a tap and stores the final position in layout params.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                // On release the new position is turned into margins, because positions set with
                // view.layout are lost on the next layout pass while layout params survive it.
                case MotionEvent.ACTION_UP:
                    endTime = System.currentTimeMillis();
                    dx = (int) event.getRawX() - lastX;
                    dy = (int) event.getRawY() - lastY;
                    left = view.getLeft() + dx;
                    top = view.getTop() + dy;
                    // A press shorter than 100 ms counts as a tap: for example DOWN at t and UP at
                    // t+80 opens the gift page, and the icon is still repositioned below.
                    if (endTime - startTime < 100L) {
                        switchDeadlineGiftPageFragment();
                    }
                    // The stored size is always 60 dp square, whatever size the view had before.
                    int size = (int) UtilsV4.convertDpToPixel(MainPageV4Activity.this, 60.0F);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            size, (int) UtilsV4.convertDpToPixel(MainPageV4Activity.this, 60.0F));
                    params.setMargins(left, top, 0, 0);
                    mIconToGift.setLayoutParams(params);
                    return true;
                case MotionEvent.ACTION_DOWN:
                    // The start position is taken in raw screen coordinates, so the deltas do not
                    // depend on the icon's own movement during the drag.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    startTime = System.currentTimeMillis();
                    // DOWN breaks out rather than returning, so the code below runs with zero
                    // deltas and lays the icon out where it already is.
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                // Other actions such as ACTION_CANCEL are consumed without moving the icon.
                default:
                    return true;
            }
            // For DOWN and MOVE, the new edges are the current edges shifted by how far the
            // pointer moved since the last event.
            dx = (int) event.getRawX() - lastX;
            dy = (int) event.getRawY() - lastY;
            left = view.getLeft() + dx;
            top = view.getTop() + dy;
            right = view.getRight() + dx;
            bottom = view.getBottom() + dy;
            // keep the icon inside the screen, above the bottom 50dp
            if (left < 0) {
                left = 0;
                right = left + view.getWidth();
            }
            // Right edge clamp: with a 1080 px screen and a 180 px icon dragged to left 950, right
            // becomes 1130, so right is set to 1080 and left to 900.
            int screenWidth = (int) UtilsV4.getWidthInPx(MainPageV4Activity.this);
            if (right > screenWidth) {
                right = (int) UtilsV4.getWidthInPx(MainPageV4Activity.this);
                left = right - view.getWidth();
            }
            if (top < 0) {
                top = 0;
                bottom = top + view.getHeight();
            }
            // The lowest allowed bottom edge is the screen height minus 50 dp, and top is
            // recomputed from it so the height is kept.
            int maxBottom = (int) UtilsV4.getHeightInPx(MainPageV4Activity.this)
                    - (int) UtilsV4.convertDpToPixel(MainPageV4Activity.this, 50.0F);
            if (bottom > maxBottom) {
                bottom = (int) UtilsV4.getHeightInPx(MainPageV4Activity.this)
                        - (int) UtilsV4.convertDpToPixel(MainPageV4Activity.this, 50.0F);
                top = bottom - view.getHeight();
            }
            // Moves the view directly for smooth dragging; the lasting position is only written on
            // ACTION_UP.
            view.layout(left, top, right, bottom);
            // Storing the pointer position after each move makes the next delta incremental
            // instead of measured from the press point.
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            return true;
        }
    };

    /**
     * Static accessor for the instance stored in mForUnityActitviy.
     */
    public static MainPageV4Activity getmForUnityActitviy() {
        return mForUnityActitviy;
    }

    /**
     * Assigned at the end of onCreate; the facebookLog methods write through it.
     */
    private AppEventsLogger logger;

    /**
     * Set true in start() when the slot-4 Nimbus interstitial is registered without loading an ad
     * straight away.
     */
    public static boolean first_participate_load_nimbus = false;
    /**
     * Static reward kind that is compared in onRewardedVideoCompleted; it is set outside this
     * class.
     */
    public static int reward_type = 0;
    // Nimbus interstitial ad unit id
    public static String nimbusAdUnitId = "";
    // waiting for first participate loading nimbus time
    public static int first_participate_waiting_nimbus = 0;
    // waiting for nimbus time
    public static int waiting_nimbus_time = 0;

    // Forces the medium banner to reload after a failed load.
    private class MediumRefreshRunnable implements Runnable
    {
        /**
         * Posted only by the medium ad's failure listener, so gEntryCompletedMedium has been
         * created by the time it runs.
         */
        @Override
        public void run()
        {
            gEntryCompletedMedium.forceRefresh();
        }
    }

    /**
     * Sets up, in order: early return for game-centre calls, crash handler, layout and bindings,
     * networking, the login UI, server list and login, the MoPub init callback with Nimbus and the
     * medium ad, daily reset, and Unity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the saved bundle before super.onCreate means the fragment manager restores no
        // old fragments, so MyFragmentManager starts with an empty stack that matches the
        // container.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }

        super.onCreate(savedInstanceState);

        //Just in case that the login process is done in game center, MainPage can be closed immediately after saving login info in local storage.
        boolean LoginFromGameCenter = (getIntent().getStringExtra("GameCenterCall") != null);
        if(LoginFromGameCenter) {
            // The incoming intent is reused as the result, so its extras go back to the caller
            // together with the stored credentials. The order is Facebook, then Twitter, then
            // anonymous, then empty strings, the same order prepareLogin uses.
            Intent resultIntent = getIntent();

            FortuneBoxSharedPreferences.setGameCenterToken(this, getIntent().getStringExtra("GameCenterCall"));

            // put changed value back to Result
            if(FortuneBoxSharedPreferences.existsFacebookAccount(this)) {
                resultIntent.putExtra("facebook_id", FortuneBoxSharedPreferences.getFacebookId(this));
                resultIntent.putExtra("facebook_token", FortuneBoxSharedPreferences.getFacebookToken(this));
            }
            else if(FortuneBoxSharedPreferences.existsTwitterAccount(this)) {
                resultIntent.putExtra("twitter_id", FortuneBoxSharedPreferences.getTwitterId(this));
                resultIntent.putExtra("twitter_token", FortuneBoxSharedPreferences.getTwitterToken(this));
            }
            else if(FortuneBoxSharedPreferences.existsAnonymousAccount(this)) {
                resultIntent.putExtra("username", FortuneBoxSharedPreferences.getUsername(this));
                resultIntent.putExtra("password", FortuneBoxSharedPreferences.getPassword(this));
            }
            else {
                resultIntent.putExtra("username", "");
                resultIntent.putExtra("password", "");
            }

            setResult(RESULT_OK, resultIntent);
            // Finishes before any SDK, view or Unity setup runs, so nothing below is initialised
            // on this path.
            finish();
            return;
        }


        TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY").connect();

        MoPub.onCreate(this);

        // Only the first instance becomes the static handle returned by getmForUnityActitviy.
        if (mForUnityActitviy == null) {
            mForUnityActitviy = this;
        }

        // Initialises Firebase only when no app is registered yet, so a second call is skipped.
        if (FirebaseApp.getApps(getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(this.getApplicationContext());
        }

        // The previous handler is kept so that every crash this activity does not swallow is
        // passed on to it.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Walks to the root cause. Only a TimeoutException on the thread named
        // FinalizerWatchdogDaemon is swallowed and logged as an analytics event; if that happens
        // before mFirebaseAnalytics is assigned, sendFirebaseLogEvent skips the event.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (thread != null && throwable != null) {
                FirebaseCrashlytics.getInstance().log("Thread name: " + thread.getName());
                Throwable cause = throwable;
                // Find the root cause.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // Ignore finalizer timeout exceptions and only log an event for them.
                if (thread.getName().equals("FinalizerWatchdogDaemon") &&
                        cause instanceof TimeoutException) {
                    sendFirebaseLogEvent("IgnoreFinalizerException");
                } else {
                    defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                }
            } else {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        });

        setContentView(R.layout.fortunebox_layout_mainpage);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Binding must follow setContentView because it looks the views up in the inflated layout.
        ButterKnife.bind(this);

        // Init CommonLib
        if(FortuneBoxSharedPreferences.isOriginalApp(this)) {
            CommonLib.init(this, true, false, new CommonLib.InitCallback() {
                @Override
                public void onShowOptionalUpdate() {
                }

                @Override
                public void onShowForceUpdate() {
                }
            });
        }
        else {
            // Apps that are not the original get the alternative logo in place of the standard
            // one.
            mOriginalLogo.setVisibility(View.GONE);
            mFreegiveawaysLogo.setVisibility(View.VISIBLE);
        }

        // Must be read before getServerList, since that path leads to login and then to
        // initTabButtons, which indexes themeList with it.
        themeId = FortuneBoxSharedPreferences.getSelectedThemeId(this);

        if (Utils.isUSCasualApp()) {
            mActionBar.setBackgroundColor(Color.rgb(0x06, 0x38, 0x53));
        }

        // The first Retrofit uses the default BASE_URL; getServerList below goes through it.
        mRetrofit = (new RetrofitWithCookie(this, BASE_URL)).getRetrofit();

        mCallbackWithRetryManager = new CallbackWithRetryManager();

        // All tab and page fragments are placed in this one container by the stack manager.
        mMainFragmentManager = new MyFragmentManager(R.id.mainpage_fragment_container_fl);

        mFacebookCallbackManager = CallbackManager.Factory.create();

        mGiftManager = new GiftManager(this);

        // Registration sends USER_CATEGORY, so the tester mark must be applied before register()
        // runs.
        if (FortuneBoxSharedPreferences.isMarkAsTester(this)) {
            USER_CATEGORY = 1;
        }

        Picasso.get()
                .load(R.drawable.fortunebox_logo)
                .into(mOriginalLogo);

        if (FortuneBoxSharedPreferences.isTaiwanApp(this)) {
            mOriginalLogo.setVisibility(View.GONE);
            mLogoTextTW.setVisibility(View.VISIBLE);
        }

        Picasso.get()
                .load(R.drawable.fortunebox_game_title_text)
                .into((ImageView) mLoginLandscape.findViewById(R.id.uiLoginLogoQuiz));


        // All four regional login logos are loaded and then hidden; US is INVISIBLE rather than
        // GONE, so it still takes up layout space.
        ImageView logoUS = mLoginLandscape.findViewById(R.id.uiLoginLogoUS);
        ImageView logoTW = mLoginLandscape.findViewById(R.id.uiLoginLogoTW);
        ImageView logoJP = mLoginLandscape.findViewById(R.id.uiLoginLogoJP);
        ImageView logoDE = mLoginLandscape.findViewById(R.id.uiLoginLogoDE);

        ImageView logoQuiz = mLoginLandscape.findViewById(R.id.uiLoginLogoQuiz);

        Picasso.get().load(R.drawable.fortunebox_login_logo).into(logoUS);
        Picasso.get().load(R.drawable.fortunebox_login_logo_jp).into(logoJP);
        Picasso.get().load(R.drawable.fortunebox_login_logo_de).into(logoDE);

        logoTW.setVisibility(View.GONE);
        logoJP.setVisibility(View.GONE);
        logoDE.setVisibility(View.GONE);
        logoUS.setVisibility(View.INVISIBLE);


        // Non-original apps hide the landscape login view and show a modal login dialog; the
        // post-execute step makes it cancelable and a successful login cancels it.
        if (!FortuneBoxSharedPreferences.isOriginalApp(this)) {

            mLoginLandscape.setVisibility(View.GONE);

            mLoginDialog = SweetAlertDialogV4Factory.LoginDialog(this);
            mLoginDialog.show();

            mPostExecuteForLoginDialog = new Execute() {
                @Override
                public void run() {
                    mLoginDialog.setCancelable(true);
                }
            };

        }

        // MoPub SDK configuration keyed by the stored interstitial ad unit id.
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(this));

        builder.withLogLevel(MoPubLog.LogLevel.INFO);

        // Builds the themes and asks for the server list with the default Retrofit; its result
        // goes to processResult(GetServerListResult).
        getServerList();

        // With a cached server list, the base URL, ad managers and Retrofit are restored and login
        // starts at once. processResult(GetServerListResult) repeats this setup only when no list
        // was cached, so it runs once per launch.
        if (FortuneBoxSharedPreferences.hasGetServerList(this)) {
            BASE_URL = FortuneBoxSharedPreferences.getBaseUrl(this);

            mAdvertisementManager = new AdvertisementManager(this);

            mAdStreamInterstitial = new AdStreamInterstitial(this);

            // Retry delays for slot 1: fail retry defaults to 5000 ms and dismiss retry to 0.
            int StinkyTannerFailRetryConfig = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 1, 5000);
            int StinkyTannerDismissRetryConfig = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 1, 0);

            // The original interstitial slot is registered only for the US guess app when the
            // tab-hiding flag is set.
            if (FortuneBoxSharedPreferences.getShouldHideTab(this) && Utils.isUSGuessApp()) {
                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(MainPageV4Activity.this), 1, "Original Interstitial",StinkyTannerFailRetryConfig,StinkyTannerDismissRetryConfig , false);
            }

            mAdvertisementManager.setInterstitialAd(mAdStreamInterstitial);

            mRetrofit = (new RetrofitWithCookie(this, BASE_URL)).getRetrofit();

            prepareLogin();

        }

        // The rest of ad setup runs in this callback after MoPub finishes initialising, so nothing
        // below it may assume the medium ad or Nimbus are ready.
        MoPub.initializeSdk(this, builder.build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

                SdkConfiguration.Builder builder = new SdkConfiguration.Builder(FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(MainPageV4Activity.this));

                builder.withLogLevel(MoPubLog.LogLevel.INFO);

                AudienceNetworkAds.initialize(MainPageV4Activity.this);

                // Nimbus is set up only for the US guess and the two baseball apps.
                if (Utils.isUSGuessApp() || Utils.isJPBaseballApp() || Utils.isUSBaseballApp()){

                    //Nimbus Kit
                    NimbusConfig.init(MainPageV4Activity.this);
                    // At BODY level the interceptor writes full request and response bodies to
                    // logcat under the HttpLoggingInterceptor tag.
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                          @Override
                          public void log(String message) {
                              Log.i("HttpLoggingInterceptor", message);
                          }
                      });

                    interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .build();

                    // Gson maps camelCase fields to snake_case names for the Nimbus client.
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();

                    String pubKey = NimbusConfig.NIMBUS_PubKey;
                    String apiKey = NimbusConfig.NIMBUS_ApiKey;


                    // Nimbus is initialised before the client, Gson and app info are set, and
                    // before NimbusInterstitial.init below.
                    Nimbus.initialize(MainPageV4Activity.this, pubKey, apiKey);
                    OkHttpNimbusClient.setOkHttpClient(client);
                    OkHttpNimbusClient.setGson(gson);

                    App nimbusApp = new App();
                    nimbusApp.name = NimbusConfig.NIMBUS_Name;
                    nimbusApp.domain = NimbusConfig.NIMBUS_Domain;
                    nimbusApp.bundle = NimbusConfig.NIMBUS_Bundle;
                    nimbusApp.storeurl = NimbusConfig.NIMBUS_StoreUrl;


                    NimbusAdManager.setApp(nimbusApp);
                    Nimbus.setTestMode(false);

                    NimbusInterstitial.init(MainPageV4Activity.this);

                    // ApsDemandProvider is set up only for the US guess app, with the video slot
                    // sized to the screen in pixels.
                    if (Utils.isUSGuessApp()){

                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        int width = displayMetrics.widthPixels;
                        int height = displayMetrics.heightPixels;

                        ApsDemandProvider.initialize(MainPageV4Activity.this,
                                NimbusConfig.NIMBUS_APS_Appkey,
                                new DTBAdSize(320, 50, NimbusConfig.NIMBUS_APS_BannerSlotId),
                                new DTBAdSize(300, 250, NimbusConfig.NIMBUS_APS_BannerLargeSlotId),
                                new DTBAdSize.DTBInterstitialAdSize(NimbusConfig.NIMBUS_APS_InterstitialSlotId),
                                new DTBAdSize.DTBVideo(width, height, NimbusConfig.NIMBUS_APS_VideoSlotId));
                    }

                }


                // An empty id means no medium ad unit was chosen.
                String mediumAdUnitId = "";

                // Ad group 0 prefers group A and falls back to B; any other group prefers B and
                // falls back to A. For example, group 1 with only A enabled picks the A unit and
                // sets mediumAdGroup to 0.
                if (FortuneBoxSharedPreferences.getShouldShowAds(MainPageV4Activity.this)) {

                    if (FortuneBoxSharedPreferences.getAdGroup(MainPageV4Activity.this) == 0) {
                        if (Settings.enableEntryCompletedMediumGroupA(MainPageV4Activity.this)) {
                            mediumAdUnitId = FortuneBoxSharedPreferences.getMopubEntryCompletedMediumGroupAAdUnitId(MainPageV4Activity.this);
                            enableEntryCompletedMedium = true;
                            mediumAdGroup = 0;
                        }else if (Settings.enableEntryCompletedMediumGroupB(MainPageV4Activity.this)){
                            mediumAdUnitId = FortuneBoxSharedPreferences.getMopubEntryCompletedMediumGroupBAdUnitId(MainPageV4Activity.this);
                            enableEntryCompletedMedium = true;
                            mediumAdGroup = 1;
                        }else {
                            mediumAdUnitId = "";
                        }
                    }else {
                        if (Settings.enableEntryCompletedMediumGroupB(MainPageV4Activity.this)){
                            mediumAdUnitId = FortuneBoxSharedPreferences.getMopubEntryCompletedMediumGroupBAdUnitId(MainPageV4Activity.this);
                            enableEntryCompletedMedium = true;
                            mediumAdGroup = 1;
                        }else if (Settings.enableEntryCompletedMediumGroupA(MainPageV4Activity.this)){
                            mediumAdUnitId = FortuneBoxSharedPreferences.getMopubEntryCompletedMediumGroupAAdUnitId(MainPageV4Activity.this);
                            enableEntryCompletedMedium = true;
                            mediumAdGroup = 0;
                        }else {
                            mediumAdUnitId = "";
                        }
                    }

                }

                // Bound to the looper of the thread running this callback; retry runnables are
                // posted through it.
                mMediumHandler = new Handler();

                if (enableEntryCompletedMedium) {

                    // Clears the destroyed flag and resets the retry delay before the first load.
                    mMediumIsDestroyed = false;
                    mMediumFailRetry = 20000;

                    gEntryCompletedMedium = new MoPubView(MainPageV4Activity.this);
                    gEntryCompletedMedium.setAdUnitId(mediumAdUnitId);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                    gEntryCompletedMedium.setLayoutParams(layoutParams);

                    gEntryCompletedMedium.setBannerAdListener(new MoPubView.BannerAdListener() {
                        @Override
                        public void onBannerLoaded(MoPubView banner) {
                            // A successful load cancels any pending retry and resets the retry
                            // delay to 20 s.
                            if (mMediumIsDestroyed) return;
                            loadEntryCompletedMedium = true;
                            if (mMediumRefreshRunnable != null) {
                                mMediumHandler.removeCallbacks(mMediumRefreshRunnable);
                                mMediumRefreshRunnable = null;
                            }
                            mMediumFailRetry = 20000;
                        }

                        @Override
                        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                            // A failed load schedules one forced refresh after mMediumFailRetry ms
                            // and then raises the delay; the first failure retries after 20 s and
                            // the next after 30 s.
                            if (mMediumIsDestroyed) return;
                            loadEntryCompletedMedium = false;
                            if (mMediumRefreshRunnable != null) {
                                mMediumHandler.removeCallbacks(mMediumRefreshRunnable);
                                mMediumRefreshRunnable = null;
                            }
                            mMediumRefreshRunnable = new MediumRefreshRunnable();
                            mMediumHandler.postDelayed(mMediumRefreshRunnable, mMediumFailRetry);
                            if (mMediumFailRetry <= 50000) mMediumFailRetry += 10000;
                        }

                        @Override
                        public void onBannerClicked(MoPubView banner) {
                            if (mMediumIsDestroyed) return;
                            if(mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("click_medium", new Bundle());
                            }
                            // After a click the banner is refreshed at once, so the clicked
                            // creative is replaced.
                            banner.forceRefresh();
                        }

                        @Override
                        public void onBannerExpanded(MoPubView banner) {
                            if (mMediumIsDestroyed) return;
                        }

                        @Override
                        public void onBannerCollapsed(MoPubView banner) {
                            if (mMediumIsDestroyed) return;
                        }
                    });

                    // Marked not loaded before the first load, so readers see false until
                    // onBannerLoaded fires.
                    loadEntryCompletedMedium = false;
                    mTimeEntryCompletedMedium = 0;
                    gEntryCompletedMedium.loadAd();
                }
            }
        });
        // reset daily data when the recorded date has changed
        if(!isTheSameAsRecordDate())
        {
            // Daily values are reset only when the stored timestamp is on a different calendar day
            // from now.
            FortuneBoxSharedPreferences.resetUACDailyData(this);
        }
        // The timestamp is rewritten on every launch, so the next launch compares against today.
        FortuneBoxSharedPreferences.setQuizUacRelatedTimeStamp(this, new Date().getTime());

        // gles_mode is read from the Unity settings, defaulting to 1, before the player is
        // initialised.
        m_UnityPlayer = new UnityManager(this);
        // Create Unity Engine and addView;
        int glesMode = m_UnityPlayer.getSettings().getInt("gles_mode", 1);
        m_UnityPlayer.init(glesMode, false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Added at index 0 so other children of the game container are drawn above the Unity view.
        mGameContainer.addView(m_UnityPlayer.getView(), 0, lp);

        // Setup Unity Country Code;
        if(Utils.isJPSudokuApp() || Utils.isJPDartsApp()) {
            if( Locale.getDefault().getLanguage() == null || !(Locale.getDefault().getLanguage().trim().equals("ja"))) {
                UnityManager.UnitySendMessage("FunctionCaller", "setCountry", "US");
            }
            else {
                UnityManager.UnitySendMessage("FunctionCaller", "setCountry", "JP");
            }
        }
        else if(Utils.isJPGroupApp()) {
            UnityManager.UnitySendMessage("FunctionCaller", "setCountry", "JP");
        }
        else if(Utils.isUSGroupApp()) {
            UnityManager.UnitySendMessage("FunctionCaller", "setCountry", "US");
        }

        new Execute() {
            @Override
            public void run() {
            }
        };

        new Execute() {
            @Override
            public void run() {
            }
        };

        // The test view is always hidden on this screen.
        mTestView.setVisibility(View.GONE);


        // The Facebook event logger is created last, so the facebookLog methods can only be used
        // after onCreate has returned.
        logger = AppEventsLogger.newLogger(this);
    }

    /**
     * Converts the screen width to dp for an anchored adaptive banner; for example 1080 px at
     * density 2.625 gives (int) 411.4 = 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Unlike the other overloads, this one has no try block around the logger call.
     */
    public void facebookLog(String EventString){

        logger.logEvent(EventString);
    }

    /**
     * Logging failures are caught and reported through UtilsV4.logException rather than thrown to
     * the caller.
     */
    public void facebookLog(String EventString, Bundle bundle) {

        try {
            logger.logEvent(EventString, bundle);
        }catch (Exception e){

            UtilsV4.logException(new Exception(" FacebookLog. " + e.getMessage()));
        }

    }

    public void facebookLog(String EventString, float valueToSum, Bundle bundle) {

        try {
            logger.logEvent(EventString, valueToSum, bundle);
        }catch (Exception e){

            UtilsV4.logException(new Exception(" FacebookLog. " + e.getMessage()));
        }
    }


    /**
     * Going through Float.toString gives the short decimal form, so 0.0125f becomes 0.0125 rather
     * than the long binary expansion; the purchase is always logged in USD.
     */
    public void facebookLogPurchase(float fee, Bundle bundle) {
        try {
            BigDecimal bigDecimal = new BigDecimal(Float.toString(fee));
            logger.logPurchase(bigDecimal, Currency.getInstance("USD"), bundle);
        } catch (Exception e) {
            UtilsV4.logException(new Exception(" FacebookLogPurchase. " + e.getMessage()));
        }
    }

    /**
     * Pauses Unity first and then notifies MoPub.
     */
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

    /**
     * Cleans up in order: medium ad, fragment stack, ad manager, retry callbacks, pending medium
     * retry, all timers, Unity, and MoPub last.
     */
    @Override
    public void onDestroy() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("onDestroy_beginning", new Bundle());
        }

        // The destroyed flag makes any late medium ad callback return at once.
        if (gEntryCompletedMedium != null) {
            gEntryCompletedMedium.destroy();
            mMediumIsDestroyed = true;
            loadEntryCompletedMedium = false;
        }

        if (mMainFragmentManager != null) {
            // A target size of 0 removes every fragment on the stack.
            mMainFragmentManager.clearFragmentStack(0);
        }

        if (mAdvertisementManager != null) {
            mAdvertisementManager.destroy();
        }

        if (mCallbackWithRetryManager != null) {
            mCallbackWithRetryManager.clear();
        }

        // Removes a pending medium retry so it cannot run after the view is destroyed.
        if (mMediumRefreshRunnable != null) {
            mMediumHandler.removeCallbacks(mMediumRefreshRunnable);
            mMediumRefreshRunnable = null;
        }

        // Cancels each countdown so no onFinish runs on the destroyed activity.
        cancelEarnEntryCountDownTimer();
        cancelPreLoadAdsTimer();
        cancelBackFromAdsTimer();
        if (mDoubleRewardBuffTimer != null) {
            mDoubleRewardBuffTimer.cancel();
        }

        // Unity is quit before super.onDestroy, and MoPub is told last. A game-centre call
        // finishes before Unity is created.
        if (m_UnityPlayer != null) {
            m_UnityPlayer.quit();
        }
        super.onDestroy();
        MoPub.onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MoPub.onStart(this);
        EventBus.getDefault().register(this);
        if (FortuneBoxSharedPreferences.isOriginalApp(this)) {
            CommonLib.updateRateAppCountdownOnStart(this, new CommonLib.RateCallback() {
                @Override
                public void onShowRate() {}
            });
        }
    }

    /**
     * Unregisters before super.onStop, matching the registration in onStart.
     */
    @Override
    protected void onStop() {
        if (FortuneBoxSharedPreferences.isOriginalApp(this)) {
            CommonLib.updateRateAppCountdownOnStop(this);
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
        MoPub.onStop(this);
    }

    /**
     * Resumes MoPub and Unity, then may show an in-app ad for the original app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MoPub.onResume(this);
        m_UnityPlayer.resume();
        // For US group apps, when Unity reports a game in progress, onResume returns before any
        // in-app ad is requested.
        if (Utils.isUSGroupApp()) {
            String gameStatus = m_UnityPlayer.checkUnityGameStatus("FunctionCaller", "getGameStatus", "");
            if (gameStatus.equals(UnityManager.STATUS_GAMING)) {
                return;
            }
        }
        // In-app ads are skipped when returning from an interstitial. A stored iaaId other than -1
        // requests that specific ad and is reset to -1, so it is used once; otherwise a general ad
        // is requested.
        if (FortuneBoxSharedPreferences.isOriginalApp(this)) {
            if (!backFromAds) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                int id = sp.getInt("iaaId", -1);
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

    /**
     * Decides between the scratch dialog, a "don't leave" dialog, a toast, and popping the
     * fragment stack.
     */
    @Override
    public void onBackPressed() {
        MoPub.onBackPressed(this);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("click_onback", new Bundle());
        }

        if (mMainFragmentManager != null) {
            // During a scratch game, back always shows the unfinished-scratch dialog and goes no
            // further.
            if (this.isPlayingScratch) {
                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent("click_onback_is_playing_scratch", new Bundle());
                this.playingScratchOnBack();
                return;
            }
            int onBackDialogShownTimes = FortuneBoxSharedPreferences.onBackDialogShownTimes(this);

            Date date = new Date();
            // On the last fragment: if 4 hours (14,400,000 ms) have passed since the last dialog,
            // a dialog is shown; else if 1 s has passed since the last toast, a toast is shown;
            // otherwise the pop minimises the app. A second press within 1 s of the toast
            // therefore leaves.
            if (mMainFragmentManager.isLastFragment()) {
                // Both the dialog branch and the toast branch apply only when the tab-hiding flag
                // is set; without it every back press on the last fragment goes to the pop branch.
                if (date.getTime() - FortuneBoxSharedPreferences.getOnBackShownTimeStamp(this) >= 4 * 60 * 60 * 1000
                        && FortuneBoxSharedPreferences.getShouldHideTab(this)) {
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent("view_onback_dont_delete", new Bundle());
                        // Users who hold quiz entries get the invite-enter variant of the dialog.
                        if (FortuneBoxSharedPreferences.getShouldHideTab(this) && FortuneBoxSharedPreferences.getQuizEntry(this) > 0) {
                            SweetAlertDialogV4Factory.OnBackInviteEnterDialog(this).show();
                        } else {
                            SweetAlertDialogV4Factory.OnBackDialog(this).show();
                        }
                        // The dialog time and a running show count are stored so the next dialog
                        // waits another 4 hours.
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
                // With more than one fragment on the stack, back simply removes the top one.
                mMainFragmentManager.popFragment();
            }
        } else {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("click_onback_fragment_manager_null", new Bundle());
            }
        }
    }


    /**
     * Clears the Picasso image cache at the moderate, complete, running-low and running-critical
     * levels.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d("onTrimMemory", "level: " + level);
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_COMPLETE
                || level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_MODERATE) {
            PicassoTool.INSTANCE.clearCache(Picasso.get());
        }
    }

    /**
     * Runs on the main thread and passes the loading progress to the ad manager when one exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateInterstitialLoadingProgressEvent(UpdateInterstitialLoadingProgressEvent event) {
        if (mAdvertisementManager != null) {
            mAdvertisementManager.updateInterstitialLoadingProgress(event.getProgress());
        }
    }

    /**
     * Hands the shown native-as-interstitial dialog to the ad manager when one exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeAsInterstitialOnShownEvent(NativeAsInterstitialOnShownEvent event) {
        if (mAdvertisementManager != null) {
            mAdvertisementManager.setNativeAsInterstitialDialog(event.getDialog());
        }
    }

    public AdvertisementManager getAdvertisementManager() {
        return mAdvertisementManager;
    }

    /**
     * Returns 0 when there is no ad manager yet.
     */
    public int getInterstitialLoadingProgress() {
        if (mAdvertisementManager != null) {
            return mAdvertisementManager.getInterstitialLoadingProgress();
        }
        return 0;
    }

    /**
     * Does nothing before the ad manager exists.
     */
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
     * Tells Unity to get ready only when an interstitial is loaded.
     */
    public void checkInterstitialAd() {
        if (hasInterstitialAd()) {
            UnityManager.UnitySendMessage("FunctionCaller", "prepareToShow", "");
        }
    }

    /**
     * Shows an interstitial without the frequency check used by showInterstitialAd; dominoes apps
     * are charged an HP first and darts apps log a battle-mode event.
     */
    public void sureShowInterstitialAd() {
        if (Utils.isUSDominoesApp() || Utils.isJPDominoesApp()) {
            spendHP(DEFAULT_COST_HP_STRING);
        }
        if (Utils.isUSDartsApp() || Utils.isJPDartsApp()) {
            //count battle ads had been shown
            mFirebaseAnalytics.logEvent("ad_shown_battle_mode", new Bundle());
        }
        // View changes must run on the UI thread, because this method can be called from Unity's
        // thread.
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

                // With no ad ready, Unity resumes at once and the miss is recorded as a backfill,
                // which feeds getAutoRefill.
                if (!hasInterstitialAd()) {
                    UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
                    FortuneBoxSharedPreferences.setRecentBackfill(MainPageV4Activity.this, true);

                } else {
                    if (mAdvertisementManager != null) {
                        // Shows the preloading overlay and starts the delay countdown. A touch on
                        // the overlay other than ACTION_UP cancels the countdown and shows a
                        // reminder toast; ACTION_UP restarts the countdown.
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

    /**
     * Frequency-gated interstitial. With frequency 5 and first time 1, requests 1, 6, 11 and so on
     * show an ad, because 1 % 5 == 1, 6 % 5 == 1, 11 % 5 == 1; other requests just resume the
     * game.
     */
    public void showInterstitialAd() {

        if (Utils.isUSDominoesApp() || Utils.isJPDominoesApp()) {
            spendHP(DEFAULT_COST_HP_STRING);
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

                // Frequency defaults to 5 and the first-show request to 1; both come from remote
                // config.
                int frequencyForShowingAds = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, "game_show_ads_freq", 5);
                mDemandShowAdsTimes++;
                facebookLog("fb_mobile_level_achieved");

                int firstShowAdTime = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, "game_first_show_ad_time", 1);

                Log.d(TAG_SHORT, "show interstitial ad, demand show ad times = " + mDemandShowAdsTimes + ", ad frequency = " + frequencyForShowingAds + ", first ad time = " + firstShowAdTime);

                // Requests before the first-show count never show an ad.
                if (mDemandShowAdsTimes < firstShowAdTime) {
                    UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
                } else if (mDemandShowAdsTimes % frequencyForShowingAds != firstShowAdTime % frequencyForShowingAds) {
                    UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
                } else if (!hasInterstitialAd()) {
                    // When the slot matches but no ad is loaded, the counter is stepped back, so
                    // the next request lands on the same slot again; for example request 6 misses,
                    // the counter returns to 5, and the next request is 6 again.
                    UnityManager.UnitySendMessage("FunctionCaller", "gameResume", "");
                    FortuneBoxSharedPreferences.setRecentBackfill(MainPageV4Activity.this, true);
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


    /**
     * Skips a new toast while the previous one is still showing.
     */
    private void showPreloadAdsToast() {
        if (mPreloadAdsToast != null && mPreloadAdsToast.getView().isShown()) {
            return;
        }

        mPreloadAdsToast = Toast.makeText(this, getResources().getString(R.string.preload_ads_remind_text), Toast.LENGTH_SHORT);
        mPreloadAdsToast.show();
    }

    /**
     * Cancels the countdown without hiding the overlay; cancelPreLoadAdsTimer is the variant that
     * also hides it.
     */
    private void cancelPreLoadCountdownTimer() {
        if (mPreLoadCountdownTimer != null) {
            mPreLoadCountdownTimer.cancel();
            mPreLoadCountdownTimer = null;
        }
    }

    /**
     * Any running countdown is cancelled first, so at most one is active. The delay comes from
     * remote config "ads_delay_time", default 1000 ms; ticks do nothing.
     */
    private void startPreLoadCountdownTimer() {
        cancelPreLoadCountdownTimer();
        long countdownTimeInMs = FortuneBoxSharedPreferences.getRemoteConfig(this, "ads_delay_time", 1000);
        mPreLoadCountdownTimer = new CountDownTimer(countdownTimeInMs, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // backFromAds is set before the ad is shown, so the onResume that follows the ad
                // skips the in-app ad.
                backFromAds = true;
                mAdvertisementManager.showInterstitialAd();
                mAdsPreLoading.setVisibility(View.GONE);
                FortuneBoxSharedPreferences.addWatchingInterstitialTimesByOne(MainPageV4Activity.this);
            }
        }.start();
    }

    /**
     * Clears backFromAds 3 seconds after the call; a call made while the timer is running is
     * ignored.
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
     * Used by onDestroy; unlike cancelPreLoadCountdownTimer it also hides the overlay.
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

    /**
     * False until the ad manager exists.
     */
    public boolean hasInterstitialAd() {
        if (mAdvertisementManager != null) {
            return mAdvertisementManager.hasInterstitialAd();
        }
        return false;
    }

    /**
     * initTheme runs first, so themeList is filled before login can reach initTabButtons.
     */
    private void getServerList() {
        initTheme();
        Execute getServerListPreExecute = new Execute() {
            @Override
            public void run() {
                // 設定 loading 畫面 color
                if (FortuneBoxSharedPreferences.isOriginalApp(MainPageV4Activity.this)) {
                    // Turns the landscape login spinner white for the original app.
                    mLoginLandscapeLoading.setIndeterminate(true);
                    mLoginLandscapeLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
            }
        };

        // The post-execute step is the login dialog's, which is null for the original app.
        GetServerListControl.start(this, mRetrofit, getServerListPreExecute, mPostExecuteForLoginDialog);

    }

    /**
     * Picks one login path in fixed order: Facebook, Twitter, anonymous credentials, or
     * registering a new anonymous account.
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

    /**
     * Registers with USER_CATEGORY, which is 1 for devices marked as testers.
     */
    private void register() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("user_register", new Bundle());
        }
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

    /**
     * Runs after a successful login. It sets up logging and A/B groups, views and listeners, tabs
     * and fragments, visibility rules, banner and ad slots, dialogs, the start tab, a deep-linked
     * gift, and news.
     */
    private void start() {
        KibanaPackBuilder.init(this);
        new KibanaPackBuilder("StartMainActivity").build().send();
        // The draggable gift icon is shown only when the tab-hiding flag is set and the app
        // supports it.
        if (FortuneBoxSharedPreferences.getShouldHideTab(this) && Utils.hasIconToGiftApp()) {
            mIconToGift.setOnTouchListener(imgListener);
            mIconToGift.setVisibility(View.VISIBLE);
        }

        // Golf A/B group: 0 or 1 is sent as is; 2 splits users by id parity, so user 1234 gets "0"
        // and 1235 gets "1"; any other value sends nothing.
        if (Utils.isUSGolfApp() || Utils.isJPGolfApp()) {
            int golfTestGroup = FortuneBoxSharedPreferences.getRemoteConfig(this, "golf_AB_test", 0);
            switch (golfTestGroup) {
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

        // Basketball uses the same three-way rule with its own remote config key.
        if (Utils.isUSBasketballNewApp() || Utils.isJPBasketballApp()) {
            int basketballTestGroup = FortuneBoxSharedPreferences.getRemoteConfig(this, "basketball_AB_test", 0);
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

        // Apps that are not full screen pad the game container by the tab bar height so the bar
        // does not cover the game.
        if (!Utils.isFullScreenApp()) {
            mGameContainer.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.mainpage_tab_bar_height));
        }

        /**
         * To get gaid on the mainpage
         */
        new GetGAIDTask().execute();

        if (FortuneBoxSharedPreferences.getUtmResourceNeeded(this)) {
            // The install referrer is read only while preferences say UTM data is still needed.
            InstallReferrer();
        }
        /**
         * Initialize views
         */
        // Setup loading overlay
        final FrameLayout overlay = (FrameLayout) findViewById(R.id.mainpage_overlay);
        // The loading overlay is shown while the views are set up and hidden again further down in
        // this same call.
        overlay.setVisibility(View.VISIBLE);

        // Setup listeners
        mFAQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainFragmentManager.addFragment(new QAV4Fragment());
            }
        });
        // The action bar back button follows the same scratch rule as the system back key.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPlayingScratch) {
                    playingScratchOnBack();
                }
                else {
                    mMainFragmentManager.popFragment();
                }

            }
        });
        // The new-year button is hidden unless remote config "enable_2019_countdown" equals 1.
        if (!shouldShowNewYear()) {
            mNewYearButton.setVisibility(View.GONE);
        }
        mNewYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialogV4Factory.NewYear5daySignIn(MainPageV4Activity.this).show();
            }
        });

        // Starts the onboarding pager over this activity when shouldShowOnboarding allows it.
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

        // Without the tab-hiding flag, the gift tab is hidden unless the build is in debug mode.
        if (!FortuneBoxSharedPreferences.getShouldHideTab(this) && !Utils.isDebugMode()) {
            Log.d("BigMovement", "in review mode");
            mDeadlineGiftTab.setVisibility(View.GONE);
        }

        if (!Utils.hasRankingApp()) {
            mLeaderboardTab.setVisibility(View.GONE);
        }

        // The winner tab needs both a US, Taiwan or Japan app and remote config
        // "enable_winner_tab" set to a value other than 0.
        if (!FortuneBoxSharedPreferences.isUSApp(this) && !FortuneBoxSharedPreferences.isTaiwanApp(this) &&
                !FortuneBoxSharedPreferences.isJapanApp(this)) {
            mWinnerTab.setVisibility(View.GONE);
        }

        if (FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_winner_tab", 0) == 0) {
            mWinnerTab.setVisibility(View.GONE);
        }

        overlay.setVisibility(View.GONE);
        Intent intent = getIntent();

        // Only the original app polls for an install referrer to send.
        if(FortuneBoxSharedPreferences.isOriginalApp(this)){
            mReferrerSender =  new ReferrerSender(this);
        }

        // Each stored extra key/value pair is sent to the server as its own request.
        Map<String, String> extras = FortuneBoxSharedPreferences.getExtras(this);
        if(extras!=null){
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                UserSetExtraControl.start(this, mRetrofit, key, value);
            }
        }

        // Darts apps always get a review-mode value, "1" or "-1"; other apps get an empty message
        // only when the tab-hiding flag is not set.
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

        // -1 is the default when remote config has no value.
        UnityManager.enableFlipCardAds(FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_flip_card_ads", -1));

        // Placement comes from remote config with bottom as the default, and is forced to
        // BANNER_GONE when the tab-hiding flag is not set.
        useBanner = FortuneBoxSharedPreferences.getRemoteConfig(this, "use_top_banner", BANNER_BOTTOM);
        if (!FortuneBoxSharedPreferences.getShouldHideTab(this)) {
            useBanner = BANNER_GONE;
        }

        if (Utils.hasBannerApps()) {
            if (useBanner == BANNER_TOP) {
                mBannerTopLayout.setVisibility(View.VISIBLE);
            } else if (useBanner == BANNER_BOTTOM) {
                mBannerBottomLayout.setVisibility(View.VISIBLE);
            }

            if (useBanner != BANNER_GONE) {
                // The adaptive size is computed whenever a banner will be placed.
                adSize = getAdSize();
                // Load banner ad.
                String bannerAdUnitId = FortuneBoxSharedPreferences.getMopubBannerQuizAdUnitId(this);
                // A new banner view is made on each call, replacing the static reference.
                bannerView = new MoPubView(this);
                bannerView.setAdUnitId(bannerAdUnitId);
                bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

                    }

                    @Override
                    public void onBannerLoaded(MoPubView bannerView) {
                        // Height is 50 dp rounded to pixels: at density 3 this is (int)(150 + 0.5)
                        // = 150 px.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ((int)(50 * MainPageV4Activity.this.getResources().getDisplayMetrics().density + 0.5f)));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        // A view can have only one parent, so the banner is removed from any
                        // earlier layout before it is added again.
                        if (MainPageV4Activity.bannerView.getParent() != null) {
                            ((ViewGroup) MainPageV4Activity.bannerView.getParent()).removeView(MainPageV4Activity.bannerView);
                        }
                        if (useBanner == BANNER_TOP) {
                            mBannerTopLayout.addView(MainPageV4Activity.bannerView, params);
                        } else if (useBanner == BANNER_BOTTOM) {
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
                        // Logs each banner load together with the current waterfall CPM.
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
            // Slow-ad mode needs both a slow-ad app and remote config "enable_slow_ad" equal to 1.
            int slowAdConfig = FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_slow_ad", 0);
            boolean isSlow = (slowAdConfig == 1) ? true : false;
            boolean enableSlowAd = (Utils.isSlowAdApps()) && (isSlow);
            mAdStreamInterstitial.setIsSlowAdApp(enableSlowAd);
            // In slow mode slots 3, 4, 7 and 8 are registered without loading, and slots 1 and 2
            // are registered with the last argument true; otherwise slots 1 to 4 are registered
            // with false. Each slot's retry config key is 200 plus the slot number, so slot 3 uses
            // 203.
            if (enableSlowAd) {
                if (FortuneBoxSharedPreferences.getMopubInterstitialQuizAdUnitId3(this) != null){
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

            // Slot 5 is added only for the baseball apps, with key 205.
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
                // With a rewarded video ad unit, this activity becomes the listener and the first
                // video is loaded. Without one, a non-fatal exception is recorded with the first
                // five characters of the two interstitial ids, or a or b when they are null.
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
        } else if (FortuneBoxSharedPreferences.getShouldShowAdNew(this) && Utils.isUSGuessApp()) {

            // The US guess app registers slots 11 down to 2, each behind its own settings flag.
            // Slots 7 to 11 default to 30000 ms for both retries; the lower slots use 5000 ms for
            // fail and 0 or 5000 ms for dismiss.
            if (Settings.enableInterstitial11ThAd(this)) {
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
            // The slot-4 Nimbus interstitial is registered without loading when remote config
            // "nimbus_load_ad_later" is 1, its default, which also turns on the first-participate
            // wait; otherwise it loads at once.
            if (Settings.enableInterstitial4ThNimbusAd(this)) {
                nimbusAdUnitId = FortuneBoxSharedPreferences.getMopubInterstitial4ThNimbusAdUnitId(this);

                int failTimeInter = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 4, 5000);
                int dismissTimeInter = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 4,5000);

                int nimbusLoadAdLater = FortuneBoxSharedPreferences.getRemoteConfig(this, "nimbus_load_ad_later", 1);
                if(nimbusLoadAdLater == 1) {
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
                // The rewarded video setup here is the same as in the branch above.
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

        // The new-year dialog opens on start when the same remote flag as the button is set.
        if (shouldShowNewYear()) {
            SweetAlertDialogV4Factory.NewYear5daySignIn(MainPageV4Activity.this).show();
        }

        // Baseball apps open the continue-login dialog on start unless this is the registration
        // day, the day's login is already complete, or the activity is finishing.
        setUnityContinueLoginDays();
        if (!isFinishing() && !isTheFirstDay()
                && (Utils.isJPBaseballApp() || Utils.isUSBaseballApp())
                && !FortuneBoxSharedPreferences.getQuizContinueLoginCompleted(this)) {
            openContinueLoginDialog(false);
        }

        // A nickname that begins with the fixed prefix gets a hint dialog asking the user to
        // change it.
        if (FortuneBoxSharedPreferences.getNickname(this) != null && FortuneBoxSharedPreferences.getNickname(this).startsWith("未更改暱稱的用戶")) {
            SweetAlertDialogV4Factory.ChangeNicknameHintDialog(this).show();
        }

        Date currentDate = new Date();
        // The letter dialog opens at most once, and only within 300 minutes (18,000,000 ms) of its
        // stored timestamp.
        if (FortuneBoxSharedPreferences.getHelpersLetterHasShown(this) == false
                && (currentDate.getTime() - FortuneBoxSharedPreferences.getHelpersLetterTimeStamp(this)) <= 300 * 60 * 1000L) {
            SweetAlertDialogV4Factory.MyCustomPushAsIAA(this).show();
            FortuneBoxSharedPreferences.setHelpersLetterHasShown(this, true);
        }

        if (FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_life_refill_push", 0) == 1) {
            // Replaces both refill alarms with new ones timed from now.
            refillRelatedAlarm();
        }

        // The invite dialog needs the flag and at least 20 hours since it was last shown.
        if (FortuneBoxSharedPreferences.getInstantShouldInviteComment(this) && isInstantInvitePeriodReach()) {
            popInstantInviteDialog();
        }
        // initFragments already made the game tab active, so this call returns early because the
        // index is unchanged.
        setCurrentActiveTab(ACTIVE_TAB_QUIZ);
        // game_AB_test 0 opens the game; 1 opens the gift page; 2 opens the game for even user ids
        // and the gift page for odd ones; other values change nothing.
        int gameAbTestGroup = FortuneBoxSharedPreferences.getRemoteConfig(this, "game_AB_test",0);
        if (gameAbTestGroup != 0) {
            switch(gameAbTestGroup){
                case 1:
                    switchDeadlineGiftPageFragment();
                    break;
                case 2:
                    int userID = FortuneBoxSharedPreferences.getUserId(this);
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

        // -1 means the intent carries no deadline gift; any other id opens that gift's page on
        // top of the gift tab. This runs after the start tab is chosen, so the game does not cover it.
        int deadlineGiftId = intent.getIntExtra("deadlineGiftId", -1);
        if (deadlineGiftId != -1) {
            // The gift fragment is pushed on top of the gift tab, so back returns to the gift
            // list.
            DeadlineGiftFragment dgf = DeadlineGiftFragment.newInstance(deadlineGiftId, intent.getBooleanExtra("ActionEnter", false));
            switchDeadlineGiftPageFragment();
            addFragment(dgf);
        }

        mGiftManager.showInformWinnerDialog();

        // Firebase user property uid is set from the stored user id.
        mFirebaseAnalytics.setUserProperty("uid", FortuneBoxSharedPreferences.getUserId(this)+"");
        // Unity hides its news button unless the tab-hiding flag is set and game news is enabled
        // for this user.
        if (FortuneBoxSharedPreferences.getShouldHideTab(this) && shouldShowGameNews()) {
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("game_news_tab_view", bundle);
            }
        }else {
            UnityManager.UnitySendMessage("FunctionCaller", "hideNewsButton", "");
        }
    }

    /**
     * True for the listed app types, or when the tab-hiding preference is false.
     */
    public boolean shouldHideTab() {
        return Utils.isUSBaseballApp() || Utils.isJPBaseballApp() || !FortuneBoxSharedPreferences.getShouldHideTab(this)
                || Utils.isJPNonogramApp() || Utils.isUSNonogramApp() || Utils.isUSGuessApp() || Utils.isUSChessApp();
    }

    /**
     * Group 1 counts only while the first-click flag is still set; group 2 counts every odd user
     * id, whatever the flag says.
     */
    public boolean isFirstClickWithTest() {
        return (FortuneBoxSharedPreferences.getIsFirstClick(this) && FortuneBoxSharedPreferences.getRemoteConfig(this, "game_AB_test", 0) == 1) ||
                (FortuneBoxSharedPreferences.getRemoteConfig(this, "game_AB_test", 0) == 2 && FortuneBoxSharedPreferences.getUserId(this) % 2 == 1);
    }

    /**
     * Sends the stored continuous-login day count to Unity as text.
     */
    public void setUnityContinueLoginDays() {
        UnityManager.UnitySendMessage("FunctionCaller", "setLoginDay", ""+ FortuneBoxSharedPreferences.getQuizContinueLoginDays(this));
    }

    /**
     * Looks among the ACTION_SEND handlers for a package starting with the Twitter package name
     * and targets it directly; otherwise it opens a tweet web intent in the browser with the text
     * URL-encoded.
     */
    public void shareTwitter(String text) {
        boolean installed = false;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> actList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo info : actList) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                installed = true;
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                break;
            }
        }
        if (installed) {
            startActivity(intent);
        } else {
            Intent tweetIntent = new Intent();
            tweetIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            tweetIntent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(text));
            tweetIntent.setData(uri);
            startActivity(tweetIntent);
        }
    }

    /**
     * Returns "" if encoding throws; Java requires every platform to support UTF-8.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf(TAG, "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Plain holder; fields stay null or 0 when no fortune-telling config is present.
     */
    public class QuizFortuneTellingResult {
        public String mRemoteString;
        public int lowerBound;
        public int upperBound;
        public String remoteType;
    }

    /**
     * Counts remote strings from suffix 1 upward and stops at the first empty one, then picks one
     * at random. With 1, 2 and 3 set and 4 empty, only suffixes 1 to 3 can be chosen even if 5 is
     * set.
     */
    public QuizFortuneTellingResult QuizFortuneTellingRemoteString() {
        QuizFortuneTellingResult fortuneTellingResult = new QuizFortuneTellingResult();
        String [] fortuneTellingRemoteStringRemoteConfig = new String[10];
        String [] fortuneTellingLowerBoundRemoteConfig = new String[10];
        String [] fortuneTellingUpperBoundRemoteConfig = new String[10];
        String [] fortuneTellingTypeRemoteConfig = new String[10];
        for(int i=0;i<10;i++) {
            fortuneTellingRemoteStringRemoteConfig[i] = "fortunebox_fortune_telling_string_" + (i + 1);
            fortuneTellingLowerBoundRemoteConfig[i] = "fortunebox_fortune_telling_lowerbound_" + (i + 1);
            fortuneTellingUpperBoundRemoteConfig[i] = "fortunebox_fortune_telling_upperbound_" + (i + 1);
            fortuneTellingTypeRemoteConfig[i] = "fortunebox_fortune_telling_type_" + (i + 1);
        }
        int validRemoteConfigCount = 0;
        for(int i=0;i<10;i++) {
            if(FortuneBoxSharedPreferences.getRemoteString(MainPageV4Activity.this, fortuneTellingRemoteStringRemoteConfig[i], "").equals(""))
                break;
            validRemoteConfigCount++;
        }
        // With no valid entry the holder is returned with empty fields.
        if(validRemoteConfigCount > 0) {
            int randomIndex = new Random().nextInt(validRemoteConfigCount);
            fortuneTellingResult.mRemoteString = FortuneBoxSharedPreferences.getRemoteString(MainPageV4Activity.this, fortuneTellingRemoteStringRemoteConfig[randomIndex], "");
            fortuneTellingResult.lowerBound = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, fortuneTellingLowerBoundRemoteConfig[randomIndex], 0);
            fortuneTellingResult.upperBound = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, fortuneTellingUpperBoundRemoteConfig[randomIndex], 0);
            fortuneTellingResult.remoteType = FortuneBoxSharedPreferences.getRemoteString(MainPageV4Activity.this, fortuneTellingTypeRemoteConfig[randomIndex], "");
        }
        return fortuneTellingResult;
    }

    /**
     * When the tab-hiding flag is not set and remote config "show_continue_login_jp_server" is 0,
     * no dialog opens; otherwise JP and US baseball apps each open their own dialog variant.
     */
    public void openContinueLoginDialog(boolean isPopOut) {
        if(!FortuneBoxSharedPreferences.getShouldHideTab(MainPageV4Activity.this) && FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, "show_continue_login_jp_server", 1) == 0) {
            return;
        }
        if(Utils.isJPBaseballApp())
            QuizDialogFactory.QuizContinueLoginDialog(MainPageV4Activity.this, isPopOut).show();
        else if(Utils.isUSBaseballApp())
            QuizDialogFactory.QuizContinueLoginDialogUS(MainPageV4Activity.this, isPopOut).show();
    }

    /**
     * Cancelling first means repeat calls never leave extra alarms behind.
     */
    public void refillRelatedAlarm() {
        cancelAlarm();
        startAlarm(Calendar.getInstance());
    }

    /**
     * Stores the show time so isInstantInvitePeriodReach waits another 20 hours.
     */
    public void popInstantInviteDialog() {
        SweetAlertDialogV4Factory.InstantGiftInviteCommentDialog(MainPageV4Activity.this).show();
        FortuneBoxSharedPreferences.setInstantShowTimeStamp(MainPageV4Activity.this, new Date().getTime());
    }

    /**
     * 20 hours is 72,000,000 ms.
     */
    public boolean isInstantInvitePeriodReach() {
        long currentDateTimeStamp = new Date().getTime();
        return currentDateTimeStamp - FortuneBoxSharedPreferences.getInstantShowTimeStamp(MainPageV4Activity.this) >= 1000L * 60 * 60 * 20;
    }
    /**
     * Schedules a refill reminder, plus a second one 24 hours later. The first fires when the
     * missing chances have refilled, pushed past any night gap to 9:00, and never sooner than one
     * hour away.
     */
    private void startAlarm(Calendar c) {
        if(mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putInt("limited_chance", FortuneBoxSharedPreferences.getQuizLimitedChances(this));
            params.putInt("total_chance", FortuneBoxSharedPreferences.getQuizTotalChances(this));
            params.putInt("used_chance", FortuneBoxSharedPreferences.getQuizUsedChances(this));
            params.putLong("time_period", FortuneBoxSharedPreferences.getTimePeriodQuiz(this));
            mFirebaseAnalytics.logEvent("start_alarm", params);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1,  intent, 0);
        // Hours to wait until 9 o'clock when outside 9:00-20:59
        long leftHour = 0;
        // At 22:00 the wait is 9 + 24 - 22 = 11 hours; at 3:00 it is 9 - 3 = 6 hours; from 9:00 to
        // 20:59 it is 0.
        if(c.get(Calendar.HOUR_OF_DAY) >= 21) {
            leftHour = 9 + 24 - c.get(Calendar.HOUR_OF_DAY);
        } else if(c.get(Calendar.HOUR_OF_DAY) > 8) {
            leftHour = 0;
        } else {
            leftHour = 9 - c.get(Calendar.HOUR_OF_DAY);
        }
        // Missing chances times the refill period: limited 5, total 5, used 3 and period 600 give
        // (5 - 5 + 3) * 600 = 1800 seconds.
        long remainSeconds = (FortuneBoxSharedPreferences.getQuizLimitedChances(this) - FortuneBoxSharedPreferences.getQuizTotalChances(this) + FortuneBoxSharedPreferences.getQuizUsedChances(this)) * FortuneBoxSharedPreferences.getTimePeriodQuiz(this);
        Log.d(TAG_SHORT, "start alarm, remain time = " + remainSeconds);
        // Continuing the example at 22:00: 1800 + 11 * 3600 = 41400 seconds, so the alarm fires
        // 41,400,000 ms from now.
        long leftSeconds = remainSeconds + leftHour * 60 * 60;
        long notifyAfterTime = 1000 * leftSeconds;
        // Anything under one hour is raised to one hour.
        if(notifyAfterTime < 1000 * 60 * 60)
            notifyAfterTime = 1000 * 60 * 60;
        // The first alarm is set only when there is time to wait; the second is always set.
        if(leftSeconds > 0) {
            // setExact is used from KitKat on, because plain set may be delayed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + notifyAfterTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + notifyAfterTime, pendingIntent);
            }
        }

        // Request code 2 makes this a separate PendingIntent from code 1, so both alarms can be
        // pending at once.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 2,  intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + notifyAfterTime + 24 * 60 * 60 * 1000, pendingIntent2);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + notifyAfterTime + 24 * 60 * 60 * 1000, pendingIntent2);
        }
    }

    /**
     * Builds the same intent with request codes 1 and 2, so the PendingIntents match the ones
     * startAlarm set and the cancels take effect.
     */
    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 2, intent, 0);
        alarmManager.cancel(pendingIntent);
        alarmManager.cancel(pendingIntent2);
    }

    /**
     * Adds three themes in a fixed order; their positions are the theme ids stored in preferences.
     */
    private void initTheme() {
        themeNumber = 3;
        themeList.add(new ThemeElement(
                R.drawable.fortunebox_mainpage_classic_1,
                R.drawable.fortunebox_mainpage_classic_2,
                R.drawable.fortunebox_mainpage_classic_3,
                R.drawable.fortunebox_mainpage_classic_4,
                Color.parseColor("#cfd9df"),
                Color.parseColor("#cfd9df"),
                Color.parseColor("#ffbf00"),
                Color.parseColor("#d4145a"),
                Color.parseColor("#00687f"),
                getResources().getString(R.string.fortunebox_theme_default),
                R.drawable.fortunebox_mainpage_classic_individual_cover

        ));
        themeList.add(new ThemeElement(
                R.drawable.fortunebox_mainpage_winnies_xmas_1,
                R.drawable.fortunebox_mainpage_winnies_xmas_2,
                R.drawable.fortunebox_mainpage_winnies_xmas_3,
                R.drawable.fortunebox_mainpage_winnies_xmas_4,
                Color.parseColor("#069292"),
                Color.parseColor("#006363"),
                Color.parseColor("#069292"),
                Color.parseColor("#d12024"),
                Color.parseColor("#069292"),
                getResources().getString(R.string.fortunebox_theme_green_christmas),
                R.drawable.fortunebox_mainpage_winnies_xmas_individual_cover
        ));
        themeList.add(new ThemeElement(
                R.drawable.fortunebox_mainpage_nis_xmas_1,
                R.drawable.fortunebox_mainpage_nis_xmas_2,
                R.drawable.fortunebox_mainpage_nis_xmas_3,
                R.drawable.fortunebox_mainpage_nis_xmas_4,
                Color.parseColor("#FC2A5B"),
                Color.parseColor("#BE0037"),
                Color.parseColor("#FC2A5B"),
                Color.parseColor("#FC2A5B"),
                Color.parseColor("#00687f"),
                getResources().getString(R.string.fortunebox_theme_pink_christmas),
                R.drawable.fortunebox_mainpage_nis_xmas_individual_cover
        ));
    }

    /**
     * Does nothing when the index is already active. Otherwise it saves the index, reloads tab
     * icons and background colours from the theme, highlights the active tab, and recolours the
     * gift page and the profile cover.
     */
    public void changeTheme(int index) {
        if (themeId == index) {
            return;
        }
        FortuneBoxSharedPreferences.saveSelectedThemeId(MainPageV4Activity.this, index);
        themeId = index;
        ThemeElement themeElement = themeList.get(themeId);
        Picasso.get().load(themeElement.getTabIcon()[0]).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(themeElement.getTabIcon()[1]).fit().into(mLeaderboardTabIcon);
        Picasso.get().load(themeElement.getTabIcon()[1]).fit().into(mQuizTabIcon);
        Picasso.get().load(themeElement.getTabIcon()[2]).fit().into(mWinnerTabIcon);
        Picasso.get().load(themeElement.getTabIcon()[3]).fit().into(mIndividualTabIcon);
        mDeadlineGiftTab.setBackgroundColor(themeElement.getBottomColor());
        mLeaderboardTab.setBackgroundColor(themeElement.getBottomColor());
        mQuizTab.setBackgroundColor(themeElement.getBottomColor());
        mWinnerTab.setBackgroundColor(themeElement.getBottomColor());
        mIndividualTab.setBackgroundColor(themeElement.getBottomColor());
        if (mCurrentActiveTab == ACTIVE_TAB_DEADLINE_GIFT_PAGE) {
            mDeadlineGiftTab.setBackgroundColor(themeElement.getBottomSelectColor());
        }
        if (mCurrentActiveTab == ACTIVE_TAB_LEADERBOARD) {
            mLeaderboardTab.setBackgroundColor(themeElement.getBottomSelectColor());
        }
        if (mCurrentActiveTab == ACTIVE_TAB_WINNER) {
            mWinnerTab.setBackgroundColor(themeElement.getBottomSelectColor());
        }
        if (mCurrentActiveTab == ACTIVE_TAB_INDIVIDUAL) {
            mIndividualTab.setBackgroundColor(themeElement.getBottomSelectColor());
        }
        if (mCurrentActiveTab == ACTIVE_TAB_QUIZ) {
            mQuizTab.setBackgroundColor(themeElement.getBottomSelectColor());
        }
        if (mDeadlineGiftPageFragment != null) {
            mDeadlineGiftPageFragment.changeBackColor(themeElement.getEntryNumberColor());
        }
        if (mDeadlineGiftPageFragment != null) {
            mDeadlineGiftPageFragment.changeTabColor(themeElement.getWordColor());
        }
        if (mIndividualPageFragment != null) {
            mIndividualPageFragment.loadCoverPhoto(themeElement.getIndividualCover());
        }
    }

    /**
     * Starts all tab icons unselected and wires each tab to setCurrentActiveTab; tapping the game
     * tab also records the click and stops the gift page hint animation.
     */
    private void initTabButtons() {
        ThemeElement themeElement = themeList.get(themeId);
        Picasso.get().load(R.drawable.tab_gift_unselect).fit().into(mDeadlineGiftTabIcon);
        if(Utils.hasRankingApp()) {
            Picasso.get().load(R.drawable.tab_rank_unselect).fit().into(mLeaderboardTabIcon);
        }
        Picasso.get().load(R.drawable.tab_game_unselect).fit().into(mQuizTabIcon);
        Picasso.get().load(R.drawable.tab_user_unselect).fit().into(mIndividualTabIcon);

        mDeadlineGiftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(ACTIVE_TAB_DEADLINE_GIFT_PAGE);
            }
        });
        mLeaderboardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(ACTIVE_TAB_LEADERBOARD);
            }
        });
        mWinnerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(ACTIVE_TAB_WINNER);
            }
        });
        mIndividualTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(ACTIVE_TAB_INDIVIDUAL);
            }
        });
        mQuizTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FortuneBoxSharedPreferences.setHasClickTabQ(MainPageV4Activity.this, true);
                mDeadlineGiftPageFragment.cancelHintForQuizAnimation();
                setCurrentActiveTab(ACTIVE_TAB_QUIZ);
            }
        });
        // The test tabs are wired only in debug mode: one starts a game, the other posts a random
        // sudoku record.
        if(Utils.isDebugMode()) {
            mtestTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addGamePlay();
                }
            });
            mtest2Tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addGameRecord(createSudokuRecord());
                }
            });
        }
        // Only 0 or 2 can occur here, so the tag is either "F" or "B".
        int groupTab = 0;
        if(Settings.enableEventTab(this))
            groupTab = 2;
        switch (groupTab) {
            case 1:
                UtilsV4.setGroupTag("A");
                break;
            case 2:
                UtilsV4.setGroupTag("B");
                break;
            case 3:
                UtilsV4.setGroupTag("C");
                break;
            default:
                UtilsV4.setGroupTag("F");
        }

        KibanaPackBuilder.init(this);
        // The gift tab's visibility follows the event tab setting; start() may hide it again
        // afterwards in review mode.
        if(Settings.enableEventTab(this)) {
            mDeadlineGiftTab.setVisibility(View.VISIBLE);
        } else
            mDeadlineGiftTab.setVisibility(View.GONE);
        updateQuizEntry();
    }

    /**
     * Locks the gift and profile tabs by removing their click listeners and showing locked icons.
     */
    public void disableDeadlineGiftTab() {
        mDeadlineGiftTab.setOnClickListener(null);
        mIndividualTab.setOnClickListener(null);
        Picasso.get().load(R.drawable.fortunebox_ticket_tab_locked).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(R.drawable.fortunebox_profile_tab_locked).fit().into(mIndividualTabIcon);
    }

    /**
     * Reverses disableDeadlineGiftTab and records in preferences that the tab should be shown.
     */
    public void enableDeadlineGiftTab() {
        FortuneBoxSharedPreferences.setShowFortuneTab(this, true);
        mDeadlineGiftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(ACTIVE_TAB_DEADLINE_GIFT_PAGE);
            }
        });
        mIndividualTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(ACTIVE_TAB_INDIVIDUAL);
            }
        });
        Picasso.get().load(R.drawable.fortunebox_ticket_tab_unselected).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(R.drawable.fortunebox_profile_tab_unselected).fit().into(mIndividualTabIcon);
    }

    private boolean enableNewsTab() {
        return Utils.isJPBaseballApp() || Utils.isUSBaseballApp();
    }

    /**
     * The gift page is pushed as the bottom of the stack; the other fragments are added hidden and
     * kept off the stack until setFragment shows them. The ranking fragment is only created here
     * and is added on first display.
     */
    private void initFragments() {
        mDeadlineGiftPageFragment = new DeadlineGiftPageFragment();
        mLeaderboardFragment = new LeaderboardFragment();
        mIndividualPageFragment = new IndividualPageV4Fragment();
        if(Utils.hasRankingApp()) {
            mRankingFragment = new RankingFragment();
        }
        if(enableNewsTab()) {
            mGameNewsFragment = new GameNewsFragment();
        }
        mWinnerFragment = new WinnerV4Fragment();
        if(FortuneBoxSharedPreferences.isQuizApp(MainPageV4Activity.this)) {
            mLeaderboardTab.setVisibility(View.GONE);
        }
        if(FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_lottery_tab_android", 1) == 0) {
            mLeaderboardTab.setVisibility(View.GONE);
        }
        mMainFragmentManager.addFragment(mDeadlineGiftPageFragment);
        mMainFragmentManager.initFragment(mLeaderboardFragment);
        mMainFragmentManager.initFragment(mWinnerFragment);
        mMainFragmentManager.initFragment(mIndividualPageFragment);
        if(enableNewsTab()) {
            mMainFragmentManager.initFragment(mGameNewsFragment);
        }
        // Makes the game tab active; because mCurrentActiveTab starts at -1 this call always runs.
        setCurrentActiveTab(ACTIVE_TAB_QUIZ);
    }

    /**
     * Returns early when the tab is unchanged, so repeated clicks do not reload. Otherwise it
     * resets the action bar, shows or hides the tab bar, resets every icon, and then applies the
     * chosen tab.
     */
    private void setCurrentActiveTab(final int index) {
        if (mCurrentActiveTab == index) {
            return;
        }
        resetActionBar();
        mCurrentActiveTab = index;

        ThemeElement theme = themeList.get(themeId);

        // The game and news tabs hide the tab bar only in full-screen apps
        if (mCurrentActiveTab == ACTIVE_TAB_QUIZ || mCurrentActiveTab == ACTIVE_TAB_NEWS) {
            // On the game and news tabs, only full-screen apps hide the tab bar; other apps leave
            // it as it is.
            if (Utils.isFullScreenApp()) {
                hideTabBar();
            }
        } else {
            showTabBar();
        }

        // Every icon is reset to unselected before the chosen tab's icon is set.
        Picasso.get().load(R.drawable.tab_gift_unselect).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(R.drawable.tab_user_unselect).fit().into(mIndividualTabIcon);
        Picasso.get().load(R.drawable.tab_rank_unselect).fit().into(mLeaderboardTabIcon);
        Picasso.get().load(R.drawable.tab_game_unselect).fit().into(mQuizTabIcon);

        switch (mCurrentActiveTab) {
            // The game tab leaves the fragment stack untouched and just shows the Unity container
            // over it.
            case ACTIVE_TAB_QUIZ:
                mBackButton.setVisibility(View.GONE);
                if (FortuneBoxSharedPreferences.getShouldHideTab(this) && Utils.hasIconToGiftApp()) mIconToGift.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.tab_game_select).fit().into(mQuizTabIcon);
                if (FortuneBoxSharedPreferences.isTaiwanApp(this)) mLogoTextTW.setText(getString(R.string.fortunebox_mainpage_leaderboard));
                UnityManager.UnitySendMessage("FunctionCaller", "updateEntryUI", "");
                mGameContainer.setVisibility(View.VISIBLE);

                if (isFirstClickWithTest()) {
                    mFirebaseAnalytics.logEvent("first_click_baseball_game", new Bundle());
                    FortuneBoxSharedPreferences.setIsFirstClick(this,false);
                }

                break;

            case ACTIVE_TAB_WINNER:
                mWinnerTab.setBackgroundColor(theme.getBottomSelectColor());
                // Other tabs replace the stack with their fragment and hide the game container.
                mMainFragmentManager.setFragment(mWinnerFragment);
                if (FortuneBoxSharedPreferences.isTaiwanApp(this)) mLogoTextTW.setText(getString(R.string.fortunebox_mainpage_winner));
                mGameContainer.setVisibility(View.GONE);

                break;

            case ACTIVE_TAB_DEADLINE_GIFT_PAGE:

                // Unity is told that the gift page was opened.
                UnityManager.UnitySendMessage("FunctionCaller", "onClickGiftPage", "");

                if (FortuneBoxSharedPreferences.getShouldHideTab(this) && Utils.hasIconToGiftApp()) mIconToGift.setVisibility(View.GONE);

                // US group apps show the legal rules dialog on gift tab entry until preferences
                // say it has been shown.
                if (!FortuneBoxSharedPreferences.getHasShownGermanyRule(this) && FortuneBoxSharedPreferences.getShouldHideTab(this) && Utils.isUSGroupApp())
                    SweetAlertDialogV4Factory.FortuneboxLawFileDialog(this).show();

                Picasso.get().load(R.drawable.tab_gift_select).fit().into(mDeadlineGiftTabIcon);

                // A new user's flag makes the gift page rebuild with a fresh fragment once.
                if (FB_NEW_USER) {
                    mDeadlineGiftPageFragment = new DeadlineGiftPageFragment();
                    FB_NEW_USER = false;
                }

                mMainFragmentManager.setFragment(mDeadlineGiftPageFragment);

                if (FortuneBoxSharedPreferences.isTaiwanApp(this))
                    mLogoTextTW.setText("抽獎趣");

                mGameContainer.setVisibility(View.GONE);

                break;

            case ACTIVE_TAB_INDIVIDUAL:
                Picasso.get().load(R.drawable.tab_user_select).fit().into(mIndividualTabIcon);
                mMainFragmentManager.setFragment(mIndividualPageFragment);
                if (FortuneBoxSharedPreferences.isTaiwanApp(this)) mLogoTextTW.setText(getString(R.string.fortunebox_mainpage_individual));
                mGameContainer.setVisibility(View.GONE);

                if (isFirstClickWithTest()) {
                    mFirebaseAnalytics.logEvent("first_click_individual_page", new Bundle());
                    FortuneBoxSharedPreferences.setIsFirstClick(this,false);
                }

                break;

            case ACTIVE_TAB_LEADERBOARD:
                Picasso.get().load(R.drawable.tab_rank_select).fit().into(mLeaderboardTabIcon);
                mMainFragmentManager.setFragment(mRankingFragment);
                if (FortuneBoxSharedPreferences.isTaiwanApp(this)) mLogoTextTW.setText(getString(R.string.fortunebox_mainpage_leaderboard));
                mGameContainer.setVisibility(View.GONE);

                if (isFirstClickWithTest()) {
                    mFirebaseAnalytics.logEvent("first_click_individual_page", new Bundle());
                    FortuneBoxSharedPreferences.setIsFirstClick(this,false);
                }
                break;

            case ACTIVE_TAB_NEWS:
                mMainFragmentManager.setFragment(mGameNewsFragment);
                mGameContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts to the UI thread so the call is allowed from Unity's thread; on the UI thread it runs
     * at once.
     */
    public void switchQuizFragment() {
        runOnUiThread(() -> setCurrentActiveTab(ACTIVE_TAB_QUIZ));
    }

    /**
     * Calls setCurrentActiveTab directly, so it must be called on the UI thread.
     */
    public void switchLeaderboardFragment() {
        setCurrentActiveTab(ACTIVE_TAB_LEADERBOARD);
    }

    public void switchDeadlineGiftPageFragment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCurrentActiveTab(ACTIVE_TAB_DEADLINE_GIFT_PAGE);
            }
        });
    }

    public void switchIndividualPageFragment() {
        runOnUiThread(() -> setCurrentActiveTab(ACTIVE_TAB_INDIVIDUAL));
    }

    /**
     * Brings the action bar fully back into view and moves the tab bar by the same amount.
     */
    public void resetActionBar() {
        moveBothBarsAndReturnFinalOffset(RESET_MOVE);
    }

    /**
     * Moves the action bar up by yOffset and the tab bars down by the same amount, keeping the
     * action bar between -barHeight and 0. Returns how many pixels of the action bar stay visible.
     */
    public int moveBothBarsAndReturnFinalOffset(int yOffset) {

        ViewGroup.MarginLayoutParams barParams = (ViewGroup.MarginLayoutParams) mActionBar.getLayoutParams();
        ViewGroup.MarginLayoutParams tabParams = (ViewGroup.MarginLayoutParams) mTabBar.getLayoutParams();

        int barHeight = Math.round(getResources().getDimension(R.dimen.fortunebox_mainpage_action_bar_height));

        // Clamp the offset so the action bar stays between fully hidden and fully shown
        if (mActionBar.getY() - yOffset < -barHeight) {
            // Example with barHeight 56, Y -20 and yOffset 50: -20 - 50 = -70 < -56, so yOffset
            // becomes 36, the bar ends at -56, and the return value is 0.
            yOffset = Math.round(mActionBar.getY() + barHeight);
        } else if (mActionBar.getY() - yOffset > 0) {
            yOffset = Math.round(mActionBar.getY());
        }

        mActionBar.setY(mActionBar.getY() - yOffset);
        mTabBar.setY(mTabBar.getY() + yOffset);
        mTabBarShadow.setY(mTabBarShadow.getY() + yOffset);

        return barHeight + Math.round(mActionBar.getY());

    }

    /**
     * Changes margins only when the view's params support them, and asks for a new layout.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Shows the tab bar, its shadow, its container and the game tab.
     */
    public void showTabBar() {
        mTabBarShadow.setVisibility(View.VISIBLE);

        mTabBar.setVisibility(View.VISIBLE);
        mTabContainer.setVisibility(View.VISIBLE);

        mQuizTab.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the back button, which would otherwise stay on screen with no bar under it.
     */
    public void hideTabBar() {
        mTabBarShadow.setVisibility(View.GONE);

        mTabBar.setVisibility(View.GONE);
        mTabContainer.setVisibility(View.GONE);

        mQuizTab.setVisibility(View.GONE);
        mBackButton.setVisibility(View.GONE);
    }

    public void playingScratchOnBack() {
        SweetAlertDialogV4Factory.ScratchNotCompleteDialog(this).show();
    }


    /**
     * Only SUCCESS is handled: the timeout is cancelled, baseball continuous-login data is stored,
     * and entries, coupon status and the double-reward state are sent to Unity.
     */
    public void processResult(EarnEntryResult earnEntryResult) {
        if (earnEntryResult.getStatus().equals("SUCCESS")) {

            cancelEarnEntryCountDownTimer();

            if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp()) {

                // When the continuous-login state changed, the day count is stored and the picture
                // for that day, 1 to 4, is saved; other day values store no picture.
                if (earnEntryResult.continuous_login.getChanged()) {

                    FortuneBoxSharedPreferences.setQuizContinueLoginDays(this, earnEntryResult.continuous_login.getDays());

                    switch (earnEntryResult.continuous_login.getDays()) {
                        case 4:
                            FortuneBoxSharedPreferences.setQuizContinueLoginPicture4(this, earnEntryResult.continuous_login.getPic());
                            break;
                        case 3:
                            FortuneBoxSharedPreferences.setQuizContinueLoginPicture3(this, earnEntryResult.continuous_login.getPic());
                            break;
                        case 2:
                            FortuneBoxSharedPreferences.setQuizContinueLoginPicture2(this, earnEntryResult.continuous_login.getPic());
                            break;
                        case 1:
                            FortuneBoxSharedPreferences.setQuizContinueLoginPicture1(this, earnEntryResult.continuous_login.getPic());
                            break;
                    }

                    FortuneBoxSharedPreferences.setQuizContinueLoginCompleted(this, true);

                    // The login dialog is skipped on the registration day.
                    if (!isTheFirstDay()) {
                        setUnityContinueLoginDays();
                        openContinueLoginDialog(false);
                    }
                }

            }

            // The stored entry total is updated before updateQuizEntry reads it back for Unity.
            FortuneBoxSharedPreferences.setQuizEntry(this, earnEntryResult.getPlayer_status().getTotal_entry());

            updateQuizEntry();

            if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp())
                setDoubleCouponStatus(earnEntryResult.double_coupon_status);

            if (earnEntryResult.is_reward_double()) {
                // double set
                UnityManager.UnitySendMessage("FunctionCaller", "setDoubleReward", "");
            } else {
                // clear
                UnityManager.UnitySendMessage("FunctionCaller", "clearDoubleReward", "");
            }

        }

    }

    /**
     * Picks the base URL for the country code from the server list and rebuilds Retrofit before
     * requesting the announcement with it.
     */
    public void processResult(GetServerListResult serverListResult) {
        BASE_URL = FortuneBox.getServerListMap(serverListResult).get(FortuneBox.getCountryCode(this, serverListResult));
        mRetrofit = new RetrofitWithCookie(this, BASE_URL).getRetrofit();

        AnnouncementGetControl.start(this, mRetrofit, null, null, serverListResult.getAnnouncement_url());

        // The first-time setup runs only when no server list was cached, because onCreate already
        // did it on the cached path. It stores the URL, sets the cached flag and starts login.
        if (!FortuneBoxSharedPreferences.hasGetServerList(this)) {
            mAdvertisementManager = new AdvertisementManager(this);
            mAdStreamInterstitial = new AdStreamInterstitial(this);

            int failRetryConfig = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this,1,5000);
            int dismissRetryConfig = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this,1,0);

            if (FortuneBoxSharedPreferences.getShouldHideTab(MainPageV4Activity.this) && Utils.isUSGuessApp()) {
                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(MainPageV4Activity.this), 1, "Original Interstitial",failRetryConfig,dismissRetryConfig,false);
            }
            mAdvertisementManager.setInterstitialAd(mAdStreamInterstitial);

            mRetrofit = new RetrofitWithCookie(this, BASE_URL).getRetrofit();

            FortuneBoxSharedPreferences.setBaseUrl(this, BASE_URL);
            FortuneBoxSharedPreferences.setAnnouncementUrl(this, serverListResult.getAnnouncement_url());
            FortuneBoxSharedPreferences.setHasGetServerList(this, true);

            prepareLogin();
        }
    }

    /**
     * Reads the Play install referrer once, stores the raw string and the parsed promo and UTM
     * fields, then sends the UTM update whatever the connection result was.
     */
    public void InstallReferrer() {

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.


                        try {
                            // Parameters are split on & and then on =, with values stored as they
                            // are, not URL-decoded. For "utm_source=x&utm_medium", source becomes
                            // x and the medium is skipped because it has no value.
                            ReferrerDetails response = referrerClient.getInstallReferrer();

                            String referrerUrl = response.getInstallReferrer();
                            FortuneBoxSharedPreferences.saveInstallReferrer(MainPageV4Activity.this, referrerUrl);
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                            String parameterName = "";
                            String parameterValue = "";
                            String promo_code = "";
                            String campaign_name = "";
                            String source_name = "";
                            String medium_name = "";
                            String[] referrerParams = referrerUrl.split("&");
                            for (String refer: referrerParams) {
                                try{
                                    parameterName = refer.split("=")[0];
                                    parameterValue = refer.split("=")[1];

                                    if (parameterName.equals("promo_code") || parameterName.equals("utm_content"))
                                        promo_code = parameterValue;
                                    else if (parameterName.equals("utm_campaign"))
                                        campaign_name = parameterValue;
                                    else if (parameterName.equals("utm_source"))
                                        source_name = parameterValue;
                                    else if (parameterName.equals("utm_medium"))
                                        medium_name = parameterValue;

                                }catch (ArrayIndexOutOfBoundsException e){
                                    // Parameter without a value: skip it
                                }
                            }

                            // Save the promo code and UTM parameters
                            FortuneBoxSharedPreferences.savePromoCode(MainPageV4Activity.this, promo_code);
                            // Fields that were not found are stored as empty strings.
                            FortuneBoxSharedPreferences.saveCampaignName(MainPageV4Activity.this, campaign_name);
                            FortuneBoxSharedPreferences.saveSourceName(MainPageV4Activity.this, source_name);
                            FortuneBoxSharedPreferences.saveMediumName(MainPageV4Activity.this, medium_name);

                        } catch (Exception e) {
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection could not be established.
                        break;
                }

                Execute onApiSuccessful = new Execute() {
                    @Override
                    public void run() {

                    }
                };

                Execute onApiFail = new Execute() {
                    @Override
                    public void run() {

                    }
                };

                // Runs after the switch for every response code, so the update is sent even when
                // the referrer could not be read.
                UpdateUtmControl.INSTANCE
                        .start(MainPageV4Activity.this, getRetrofit(), onApiSuccessful, onApiFail)
                        .start();

                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });

    }

    /**
     * On SUCCESS stores promo, hash, entry, HP, server and scratch data, pushes the player state
     * to Unity, closes the login UI and calls start(); any other status shows a login-failed
     * message.
     */
    public void processResult(UserLoginV4Result loginResult) {
        if (loginResult.getStatus().equals("SUCCESS")) {

            if (loginResult.getPromo_code() != null) {
                FortuneBoxSharedPreferences.setPromoteCode(this, loginResult.getPromo_code());
                FortuneBoxSharedPreferences.setInvitationNumber(this, loginResult.getInvitation_count());
                FortuneBoxSharedPreferences.setIsEventRunning(this, loginResult.getPromo_code_event());
                FortuneBoxSharedPreferences.setHasEnteredPromo(this, loginResult.getPromo_code_entered());
            }

            FortuneBoxSharedPreferences.saveHashInfo(this, loginResult.getValidation_check());
            FortuneBoxSharedPreferences.setQuizEntry(this, loginResult.getPlayer_status().getTotal_entry());

            updateQuizEntry();

            updateRemainHP(loginResult.getPlayer_status().getRemain_chances(), loginResult.getPlayer_status().getRemain_refill_time(), loginResult.getPlayer_status().getRefill_period(), loginResult.getPlayer_status().getLimited_chances());

            // Being outside the JP server sets the tab-hiding flag, which many checks in start()
            // read.
            FortuneBoxSharedPreferences.setShouldHideTab(this, !loginResult.is_in_jp_server());

            FortuneBoxSharedPreferences.setSShouldShowAdNew(this, loginResult.is_in_jp_config());

            FortuneBoxSharedPreferences.setScratchRunning(this, loginResult.isScratchoff());
            FortuneBoxSharedPreferences.setScratchEntriesToReceive(this, loginResult.getEntries_to_scratchoff());

            FortuneBoxSharedPreferences.saveUserInformation(this, loginResult);

            UnityManager.UnitySendMessage("FunctionCaller", "setPlayerId", FortuneBoxSharedPreferences.getNickname(this));

            if (Utils.isJPSudokuApp() || Utils.isUSSudokuApp())
                UnityManager.UnitySendMessage("FunctionCaller", "setAdShowPeriod", Integer.toString(FortuneBoxSharedPreferences.getRemoteConfig(this, "ads_show_time_period", 30)));

            if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp()) {
                setDoubleCouponStatus(loginResult.getDouble_coupon_status());

                FortuneBoxSharedPreferences.setQuizContinueLoginDays(this, loginResult.getContinuous_login_days());
                FortuneBoxSharedPreferences.setQuizContinueLoginCompleted(this, loginResult.getContinuous_login_completed());

                // Expects four continuous-login pictures, at indexes 0 to 3.
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture1(this, loginResult.getContinuous_login_days_pic().get(0));
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture2(this, loginResult.getContinuous_login_days_pic().get(1));
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture3(this, loginResult.getContinuous_login_days_pic().get(2));
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture4(this, loginResult.getContinuous_login_days_pic().get(3));
            }

            if (loginResult.is_reward_double()) {
                // double set
                UnityManager.UnitySendMessage("FunctionCaller", "setDoubleReward", "");
            } else {
                // clear
                UnityManager.UnitySendMessage("FunctionCaller", "clearDoubleReward", "");
            }

            // The original app tells Unity to start and hides the landscape login; other apps
            // cancel the login dialog.
            if (FortuneBoxSharedPreferences.isOriginalApp(this)) {
                UnityManager.UnitySendMessage("FunctionCaller", "setStart", "");
                mLoginLandscape.setVisibility(View.GONE);
            } else mLoginDialog.cancel();

            FortuneBoxSharedPreferences.setOnboardingGroup(this, loginResult.getGroup().getOnboarding_group());

            firstGiftId = loginResult.getFirst_gift_id() > 0 ? loginResult.getFirst_gift_id() : -1;

            mGiftManager.setUnreadLucky(loginResult.getUnread_lucky());

            // start() runs once for each successful login result.
            start();

        } else
            UtilsV4.showMessage(this, getString(R.string.fortunebox_message_login_failed));
    }

    /**
     * Logs only whether the game centre connection succeeded.
     */
    public void onConnectGameCenter(ConnectGameCenterResult connectGameCenterResult) {
        if (connectGameCenterResult.getStatus().equals("SUCCESS"))
            Log.d("weiTesting", "game connect to GC success");
        else
            Log.d("weiTesting", "game connect to GC fail");
    }

    /**
     * Saves the new credentials and registration time, which isTheFirstDay reads, starts the game
     * centre connection, then treats the result as a normal login.
     */
    public void processResult(UserRegisterV4Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            FortuneBoxSharedPreferences.setUsername(this, result.getUsername());
            FortuneBoxSharedPreferences.setPassword(this, result.getPassword());
            FortuneBoxSharedPreferences.setRegisterTime(this, new Date().getTime());
            Log.d("weiTesting","GC token = " + FortuneBoxSharedPreferences.getGameCenterToken(this));
            ConnectGameControl.INSTANCE.start(this, mRetrofit,null,null);
            processResult((UserLoginV4Result) result);
        } else {
            UtilsV4.showMessage(this, getString(R.string.fortunebox_message_login_failed));
        }
    }

    /**
     * A successful Twitter login goes through the normal login handling.
     */
    public void processResult(UserTwitterLoginV4Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            processResult((UserLoginV4Result) result);

        } else {
            UtilsV4.showMessage(this, getString(R.string.fortunebox_message_login_failed));
        }
    }

    /**
     * A successful Facebook login goes through the normal login handling.
     */
    public void processResult(UserFacebookLoginV4Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            processResult((UserLoginV4Result) result);
        } else {
            UtilsV4.showMessage(this, getString(R.string.fortunebox_message_login_failed));
        }
    }


    /**
     * A forced update shows a dialog that cannot be cancelled, whose only button opens the store;
     * an optional update lets "not now" close it and show the announcement; with no update, the
     * announcement is shown directly.
     */
    public void processResult(AnnouncementGetResult result) {
        if (result.getStatus().equals("SUCCESS")) {

            final AnnouncementGetResult.AnnouncementBean announcement = result.getAnnouncement();
            SweetAlertDialog.OnSweetClickListener ok = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    CommonLib.openMarket(MainPageV4Activity.this, UtilsV4.getPackageName(MainPageV4Activity.this));
                }
            };
            SweetAlertDialog.OnSweetClickListener later = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    if(null != announcement) {
                        UtilsV4.showAnnouncement(MainPageV4Activity.this, announcement.getImage(), announcement.getAccept_text(),
                                announcement.getAccept_text_color(), announcement.getAccept_background_color(),
                                announcement.getCancel_text_color(), announcement.getCancel_background_color());
                    }
                }
            };

            if (result.isForced_update()) {
                SweetAlertDialog dialog = new SweetAlertDialogExtension(this, SweetAlertDialog.WARNING_TYPE)
                        .setContentText(getString(R.string.commonlib_forced_update_text))
                        .setConfirmText(getString(R.string.commonlib_ok))
                        .setConfirmClickListener(ok);
                dialog.setCancelable(false);
                dialog.show();
            } else if (result.isOptional_update()) {
                SweetAlertDialog dialog = new SweetAlertDialogExtension(this, SweetAlertDialog.NORMAL_TYPE)
                        .setContentText(getString(R.string.commonlib_optional_update_text))
                        .setConfirmText(getString(R.string.commonlib_ok))
                        .setConfirmClickListener(ok)
                        .setCancelClickListener(later)
                        .setCancelText(getString(R.string.commonlib_not_now));
                dialog.setCancelable(false);
                dialog.show();
            } else {
                if(null != announcement) {
                    UtilsV4.showAnnouncement(this, announcement.getImage(), announcement.getAccept_text(),
                            announcement.getAccept_text_color(), announcement.getAccept_background_color(),
                            announcement.getCancel_text_color(), announcement.getCancel_background_color());
                }
            }
        }
    }

    /**
     * Builds an egg with one of four random images, placed at a random left margin of 50 to 309 dp
     * and top margin of 40 to 1719 dp.
     */
    public ImageView randomEggImageView() {
        ImageView ivEgg = new ImageView(MainPageV4Activity.this);
        int[] drawableIds = {R.drawable.easter_egg_1, R.drawable.easter_egg_2, R.drawable.easter_egg_3, R.drawable.easter_egg_4};
        final Random rand = new Random();
        final int eggNum = rand.nextInt(4);

        ivEgg.setImageResource(drawableIds[eggNum]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(  (int)UtilsV4.convertDpToPixel(MainPageV4Activity.this,(50+rand.nextInt(260))),
                                    (int)UtilsV4.convertDpToPixel(MainPageV4Activity.this,(40+rand.nextInt(1680))),
                                    0,
                                    0  );
        ivEgg.setLayoutParams(layoutParams);
        // A tap reports the find, hides the egg, resets the stored find probability to 0, and
        // shows the congratulations dialog for the egg image that was picked.
        ivEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasterFindEggControl.INSTANCE.start(mRetrofit,1);
                v.setVisibility(View.GONE);
                FortuneBoxSharedPreferences.setProbabilityFindEgg(MainPageV4Activity.this,0);
                SweetAlertDialogV4Factory.EasterFindEggCongratsDialog(MainPageV4Activity.this,eggNum).show();
            }
        });

        return ivEgg;
    }
    /**
     * True when the user id is greater than remote config "prevent_copy_uid", default 99999999.
     */
    public boolean isPreventCopy(){
        return (FortuneBoxSharedPreferences.getUserId(this)
                > FortuneBoxSharedPreferences
                .getRemoteConfig(this, "prevent_copy_uid", 99999999));
    }

    /**
     * Twitter-capable apps send the result to the profile fragment; otherwise Facebook-capable
     * apps send it to the Facebook callback manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(mIndividualPageFragment != null && Utils.hasTwitterLogin()) {
            mIndividualPageFragment.onActivityResult(requestCode, resultCode, data);
        }
        else if(Utils.hasFacebookLogin()){
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public CallbackManager getFacebookCallbackManager() {
        return mFacebookCallbackManager;
    }
    /**
     * Formats the times with second precision and parses them back, which drops milliseconds, then
     * compares calendar days in the default time zone. Any exception gives false.
     */
    public boolean isTheFirstDay(){
        Date nowDate = new Date();

        try {
            Calendar nowDayOfMonth = Calendar.getInstance();
            Calendar registerDayOfMonth = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Long nowMillis = nowDate.getTime();
            Long lastRegisterTimeDate = FortuneBoxSharedPreferences.getRegisterTime(this);

            String dateNow = sdf.format(nowMillis);
            String dateRegister = sdf2.format(lastRegisterTimeDate);

            Date dNow = sdf.parse(dateNow);
            Date dRegister = sdf2.parse(dateRegister);

            nowDayOfMonth.setTime(dNow);
            registerDayOfMonth.setTime(dRegister);
            return isSameDay(nowDayOfMonth,registerDayOfMonth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * True while no more than day days have passed since registration; day 3 is 259,200,000 ms.
     */
    public boolean isDayAfterRegister(long day){
        Date nowDate = new Date();
        long lastRegisterTimeDate = FortuneBoxSharedPreferences.getRegisterTime(this);

        return (nowDate.getTime()-lastRegisterTimeDate) <= (day*24*60*60*1000);
    }


    /**
     * Same-day test against the stored UAC timestamp; onCreate uses it to decide on the daily
     * reset.
     */
    public boolean isTheSameAsRecordDate(){
        Date nowDate = new Date();

        try {
            Calendar nowDayOfMonth = Calendar.getInstance();
            Calendar recordDayOfMonth = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Long nowMillis = nowDate.getTime();
            Long quizUacTimeStamp = FortuneBoxSharedPreferences.getQuizUacRelatedTimeStamp(this);

            String dateNow = sdf.format(nowMillis);
            String dateQuizUAC = sdf2.format(quizUacTimeStamp);

            Date dNow = sdf.parse(dateNow);
            Date dQuizUAC = sdf2.parse(dateQuizUAC);

            nowDayOfMonth.setTime(dNow);
            recordDayOfMonth.setTime(dQuizUAC);
            return isSameDay(nowDayOfMonth,recordDayOfMonth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same-day test against the given timestamp.
     */
    public boolean isTheSameAsGivenDate(Long turtorialRewardRunningTimeDate){
        Date nowDate = new Date();

        try {
            Calendar nowDayOfMonth = Calendar.getInstance();
            Calendar recordDayOfMonth = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Long nowMillis = nowDate.getTime();

            String dateNow = sdf.format(nowMillis);
            String dateGiven = sdf2.format(turtorialRewardRunningTimeDate);

            Date dNow = sdf.parse(dateNow);
            Date dGiven = sdf2.parse(dateGiven);

            nowDayOfMonth.setTime(dNow);
            recordDayOfMonth.setTime(dGiven);
            return isSameDay(nowDayOfMonth,recordDayOfMonth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same day means equal era, year and day of year; a null argument gives false.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }

        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Does nothing before the fragment manager exists.
     */
    public void addFragment(Fragment fragment) {
        if(mMainFragmentManager != null) {
            mMainFragmentManager.addFragment(fragment);
        }
    }

    public void popFragment() {
        if(mMainFragmentManager != null) {
            mMainFragmentManager.popFragment();
        }
    }

    /**
     * Null when there is no manager or the stack is empty.
     */
    public Fragment getTopFragment() {
        if(mMainFragmentManager != null) {
            return mMainFragmentManager.getTopFragment();
        }
        return null;
    }

    /**
     * The new-year feature is on only when remote config "enable_2019_countdown" is exactly 1.
     */
    private boolean shouldShowNewYear() {
        return FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_2019_countdown", 0) == 1;
    }

    /**
     * On SUCCESS updates quiz settings, coin and entry totals, refreshes the gift page and a
     * history page on top, then toasts the count of returned entries; otherwise it logs a failure
     * event and toasts an error.
     */
    public void processResult(DeadlineGiftRevealGiftResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            mFirebaseAnalytics.logEvent("reveal_gift_reward_success",new Bundle());
            mQuizFragment.updateQuizRelatedSettings(result.quiz);
            FortuneBoxSharedPreferences.setQuizCoin(this, result.quiz.getCoin());
            FortuneBoxSharedPreferences.setQuizEntry(this, result.quiz.getEntry());
            updateQuizEntry();

            mQuizFragment.updateLocalEntry();
            mQuizFragment.updateCoin();

            mDeadlineGiftPageFragment.refresh();

            if(mMainFragmentManager.getTopFragment() instanceof HuntHistoryV4Fragment) {
                ((HuntHistoryV4Fragment)mMainFragmentManager.getTopFragment()).refresh();
            }
            else if(mMainFragmentManager.getTopFragment() instanceof DeadlineGiftPageFragment) {
            }


            // The plural form is chosen by the returned entry count, which is also the format
            // argument.
            Toast.makeText(MainPageV4Activity.this,
                           getResources().getQuantityString(R.plurals.get_entry_return_success,
                           result.getEntry_returned(),result.getEntry_returned()), Toast.LENGTH_SHORT).show();

            } else {
            mFirebaseAnalytics.logEvent("reveal_gift_reward_fail",new Bundle());
            Toast.makeText(MainPageV4Activity.this, R.string.get_entry_return_fail,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides both the back and FAQ buttons.
     */
    public void hideFAQButton() {
        mBackButton.setVisibility(View.GONE);
        mFAQButton.setVisibility(View.GONE);
    }

    private void showFAQButton() {
        mFAQButton.setVisibility(View.VISIBLE);
    }

    /**
     * Ignored while the manager is null.
     */
    public void addCallbackWithRetry(CallbackWithRetry callbackWithRetry) {
        if(mCallbackWithRetryManager != null) {
            mCallbackWithRetryManager.add(callbackWithRetry);
        }
    }

    public void removeCallbackWithRetry(CallbackWithRetry callbackWithRetry) {
        if(mCallbackWithRetryManager != null) {
            mCallbackWithRetryManager.remove(callbackWithRetry);
        }
    }

    /**
     * Returns whichever Retrofit was built last, so it reflects the current BASE_URL.
     */
    public Retrofit getRetrofit() {
        return mRetrofit;
    }


    /** Functions for Unity *************************/

    public void updateRemainHP(int _hpNum, int _hpTime, int _refillPeriod, int _maxHp) {
        // Sends refill time, HP count, refill period and maximum HP to Unity as strings, in that
        // order.
        UnityManager.UnitySendMessage("FunctionCaller", "hpTimeSync", "" + _hpTime);
        UnityManager.UnitySendMessage("FunctionCaller", "hpNumSync", "" + _hpNum);
        UnityManager.UnitySendMessage("FunctionCaller", "setRefillPeriod", "" + _refillPeriod);
        UnityManager.UnitySendMessage("FunctionCaller", "setMaxHp", "" + _maxHp);
    }

    public void updateQuizEntry() {
        Log.d("refactor","inupdateQuizEntry twitterID = "+FortuneBoxSharedPreferences.getTwitterId(this));

        // Reads the stored entry total, so callers update preferences before calling this.
        UnityManager.UnitySendMessage("FunctionCaller", "setEntries", "" +( FortuneBoxSharedPreferences.getQuizEntry(this)));
    }

    public void updateUnityHasRewardedVideo() {
        // Tells Unity a rewarded video is available.
        UnityManager.UnitySendMessage("FunctionCaller", "setRewardedVideo", "");
    }

    public void updateUnityClearRewardedVideo() {
        // Tells Unity no rewarded video is ready.
        UnityManager.UnitySendMessage("FunctionCaller", "clearRewardedVideo", "");
    }

    /** Functions for Rewarded Video for Spin *********************/
    public void showForSpinRewardedVideo() {
        // Shows a video only if one is loaded, and then clears Unity's ready flag; with no loaded
        // video the call does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isForSpinRewardedVideo = true;
                if(FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(UnityPlayer.currentActivity) != null) {
                    String adUnitId = FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(UnityPlayer.currentActivity);
                    if(MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                        MoPubRewardedVideos.showRewardedVideo(adUnitId);
                        updateUnityClearRewardedVideo();
                    }
                }
            }
        });
    }

    /** Functions for Rewarded Video *********************/
    public void showRewardedVideo() {
        // Same as the spin variant but sets the spin flag to false.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isForSpinRewardedVideo = false;
                if(FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(UnityPlayer.currentActivity) != null) {
                    String adUnitId = FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(UnityPlayer.currentActivity);
                    if(MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                        MoPubRewardedVideos.showRewardedVideo(adUnitId);
                        updateUnityClearRewardedVideo();
                    }
                }
            }
        });
    }

    /**
     * The type string is parsed as an integer and stored; QuizGetRewardControl sends it when the
     * video completes.
     */
    public void showRewardedVideoWithType(final String _VidType) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityManager.setVidType(Integer.parseInt(_VidType));
                if(FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(UnityPlayer.currentActivity) != null) {
                    String adUnitId = FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(UnityPlayer.currentActivity);
                    if(MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                        MoPubRewardedVideos.showRewardedVideo(adUnitId);
                        updateUnityClearRewardedVideo();
                    }
                }
            }
        });
    }

    /**
     * Ignored once the activity is finishing or destroyed; otherwise Unity is told a video is
     * ready and an attached quiz fragment refreshes its chances.
     */
    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        if(!isFinishing() && !isDestroyed()) {
            updateUnityHasRewardedVideo();

            if(mQuizFragment != null && mQuizFragment.isAdded()) {
                Log.d("RewardedVideo", "Load Success: " + adUnitId);
                mQuizFragment.updateChance();
            }
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        Log.d("RewardedVideo", "Load Failure: " + adUnitId + " / errorCode: " + errorCode.name());
    }

    /**
     * Logs the click to Firebase when the quiz fragment is attached, and to Facebook as an AdClick
     * in every live case.
     */
    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        if(!isFinishing() && !isDestroyed()) {
            if(mQuizFragment != null && mQuizFragment.isAdded()) {

                if(mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent("uac_click_rewarded_video", new Bundle());
                }
            }
            Bundle params = new Bundle();
            params.putString("ad_type", "rewarded_video");

            facebookLog("AdClick", params);

        }
    }

    /**
     * Loads the next video as soon as one is closed, so one stays ready.
     */
    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        if(!isFinishing() && !isDestroyed()) {
            MoPubRewardedVideos.loadRewardedVideo(FortuneBoxSharedPreferences
                    .getMopubRewardedVideoQuizAdUnitId(this));
        }

    }

    /**
     * Records price and impression totals and asks the server for the reward before checking
     * whether the activity is alive; Unity callbacks and analytics follow only while it is alive.
     */
    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        float originalValue = FortuneBoxSharedPreferences.getUserRewardedVideoPriceSum(this);
        int originalImpressionCount = FortuneBoxSharedPreferences.getUserRewardedVideoImpressionSum(this);
        FortuneBoxSharedPreferences.setUserRewardedVideoPriceSum(this, originalValue + rewardedVideoWaterFallPriceCPM);
        FortuneBoxSharedPreferences.setUserRewardedVideoImpressionSum(this, originalImpressionCount + 1);

        // The US guess app always claims reward type 40; other apps claim the type set by
        // showRewardedVideoWithType.
        if (Utils.isUSGuessApp()) {
            QuizGetRewardControl.INSTANCE.start(
                    this,
                    getRetrofit(),
                    new Execute() {
                        @Override
                        public void run() {

                        }
                    },
                    new Execute() {
                        @Override
                        public void run() {

                        }
                    },
                    40
            );
        } else {
            QuizGetRewardControl.INSTANCE.start(
                    this,
                    getRetrofit(),
                    new Execute() {
                        @Override
                        public void run() {

                        }
                    },
                    new Execute() {
                        @Override
                        public void run() {

                        }
                    },
                    UnityManager.getVidType()
            );
        }

        if (isFinishing() || isDestroyed()) return;

        sendDebugLogEvent("RewardedVideoCallback");
        UnityManager.onRewardedVideoCompleted();

        Log.d("RewardedVideo", "onRewardedVideoCompleted: " + reward.getLabel());
        if (mFirebaseAnalytics != null) {
            if (reward_type == DOUBLE_REWARD) {
                mFirebaseAnalytics.logEvent("complete_double_reward_video", new Bundle());
            } else if (reward_type == RESTORE_HEART) {
                mFirebaseAnalytics.logEvent("complete_restore_heart_video", new Bundle());
            } else if (reward_type == DOUBLE_REWARD_FOR_30_MIN) {
                mFirebaseAnalytics.logEvent("complete_double_reward_30_min_video", new Bundle());
            }

            // for UAC
            mFirebaseAnalytics.logEvent("uac_complete_rewarded_video", new Bundle());
            facebookLog("uac_complete_rewarded_video");

            // for UAC value
            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "rewarded_video");
            facebookLog("AdImpression", bundle);
            // CPM divided by 1000 gives the value of one impression: a 12.5 CPM becomes 0.0125
            // USD.
            facebookLogPurchase(rewardedVideoWaterFallPriceCPM / 1000, bundle);
            logUserValueForUAC(rewardedVideoWaterFallPriceCPM);

            // count ad per day, and totally
            int todayRewardedVideoShowTimes = FortuneBoxSharedPreferences.getTodayRewardedVideoShowTimes(this);
            todayRewardedVideoShowTimes++;
            FortuneBoxSharedPreferences.setTodayRewardedVideoShowTimes(this, todayRewardedVideoShowTimes);

            int totalRewardedVideoShowTimes = FortuneBoxSharedPreferences.getTotalRewardedVideoShowTimes(this);
            totalRewardedVideoShowTimes++;
            FortuneBoxSharedPreferences.setTotalRewardedVideoShowTimes(this, totalRewardedVideoShowTimes);

            // Firebase gets daily-count events at 2, 4, 6, 8 and 10; Facebook gets only the one at
            // 2.
            if ((todayRewardedVideoShowTimes % 2) == 0 && todayRewardedVideoShowTimes <= 10) {
                mFirebaseAnalytics.logEvent("uac_today_show_complete_video_" + todayRewardedVideoShowTimes, new Bundle());
            }

            if ((todayRewardedVideoShowTimes % 2) == 0 && todayRewardedVideoShowTimes <= 2) {
                facebookLog("uac_today_show_complete_video_" + todayRewardedVideoShowTimes);
            }

            // Totals are reported at multiples of 5 up to 50.
            if ((totalRewardedVideoShowTimes % 5) == 0 && totalRewardedVideoShowTimes <= 50) {
                mFirebaseAnalytics.logEvent("uac_total_show_complete_video_" + totalRewardedVideoShowTimes, new Bundle());
            }

            // Window counters count completions within 1, 3 and 7 days of registration; each
            // window logs every second completion up to 30 to Firebase.
            if (isDayAfterRegister(1)) {
                int day1RewardedVideoShowTimes = FortuneBoxSharedPreferences.getDay1RewardedVideoShowTimes(this);
                day1RewardedVideoShowTimes++;
                FortuneBoxSharedPreferences.setDay1RewardedVideoShowTimes(this, day1RewardedVideoShowTimes);

                // upload half
                if ((day1RewardedVideoShowTimes % 2) == 0 && day1RewardedVideoShowTimes <= 30)
                    mFirebaseAnalytics.logEvent("uac_day_1_show_complete_video_" + day1RewardedVideoShowTimes, new Bundle());


                // Facebook gets the day-1 event only at 4 and 10.
                if (day1RewardedVideoShowTimes == 4 || day1RewardedVideoShowTimes == 10)
                    facebookLog("uac_day_1_show_complete_video_" + day1RewardedVideoShowTimes);
            }

            if (isDayAfterRegister(3)) {
                int day3RewardedVideoShowTimes = FortuneBoxSharedPreferences.getDay3RewardedVideoShowTimes(this);
                day3RewardedVideoShowTimes++;
                FortuneBoxSharedPreferences.setDay3RewardedVideoShowTimes(this, day3RewardedVideoShowTimes);

                // upload half
                if ((day3RewardedVideoShowTimes % 2) == 0 && day3RewardedVideoShowTimes <= 30)
                    mFirebaseAnalytics.logEvent("uac_day_3_show_complete_video_" + day3RewardedVideoShowTimes, new Bundle());

                // Facebook gets the day-3 event at 4, 10 and 20.
                if (day3RewardedVideoShowTimes == 4 || day3RewardedVideoShowTimes == 10 || day3RewardedVideoShowTimes == 20)
                    facebookLog("uac_day_3_show_complete_video_" + day3RewardedVideoShowTimes);
            }

            if (isDayAfterRegister(7)) {
                int day7RewardedVideoShowTimes = FortuneBoxSharedPreferences.getDay7RewardedVideoShowTimes(this);
                day7RewardedVideoShowTimes++;
                FortuneBoxSharedPreferences.setDay7RewardedVideoShowTimes(this, day7RewardedVideoShowTimes);

                // upload half
                if ((day7RewardedVideoShowTimes % 2) == 0 && day7RewardedVideoShowTimes <= 30)
                    mFirebaseAnalytics.logEvent("uac_day_7_show_complete_video_" + day7RewardedVideoShowTimes, new Bundle());

                // Facebook gets the day-7 event at 10, 20 and 30.
                if ((day7RewardedVideoShowTimes % 10) == 0 && day7RewardedVideoShowTimes <= 30)
                    facebookLog("uac_day_7_show_complete_video_" + day7RewardedVideoShowTimes);
            }
        }
    }

    /**
     * Unity needs focus changes to pause and resume its input and rendering.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        m_UnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        m_UnityPlayer.configurationChanged(newConfig);
    }

    /**
     * Starts the double-reward look by showing the animated action bar background and the
     * lucky-time logo, then restarts the countdown; the background drawable must be an
     * AnimationDrawable for the cast to work.
     */
    public void doubleRewardBuffStart() {
        mIsDoubled = true;

        mActionBar.setBackground(getResources().getDrawable(R.drawable.mainpage_luckytime_logo_animation_background));

        mLuckyTimeLogo.setVisibility(View.VISIBLE);
        mOriginalLogo.setVisibility(View.GONE);

        AnimationDrawable mMainPageAnimation = (AnimationDrawable) mActionBar.getBackground();
        mMainPageAnimation.setEnterFadeDuration(10);
        mMainPageAnimation.setExitFadeDuration(500);
        mMainPageAnimation.start();

        resetDoubleRewardBuffTimer();
    }

    /**
     * Counts down from the stored remaining seconds and writes the value back on every tick, so
     * the remaining time survives a restart. A stored 0 finishes at once and stops the buff.
     */
    public void resetDoubleRewardBuffTimer() {
        if (mDoubleRewardBuffTimer != null) {
            mDoubleRewardBuffTimer.cancel();
        }

        mDoubleRewardBuffTimer = null;

        final MainPageV4Activity activity = this;
        mDoubleRewardBuffTimer = new CountDownTimer(1000L * FortuneBoxSharedPreferences.getQuizDoubleRewardBuffRemainTime(this), 1000) {
            @Override
            public void onTick(long l) {
                l = l / 1000;
                FortuneBoxSharedPreferences.setQuizDoubleRewardBuffRemainTime(MainPageV4Activity.this, (int) l);

                // 125000 ms left gives 125 s, shown as "02:05".
                String timeString = String.format("%02d", l / 60) + ":" + String.format("%02d", l % 60);
                mLuckyTimeLogoCountdownText.setText(timeString);
            }


            @Override
            public void onFinish() {
                // No UI work is done once the activity is finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) return;

                doubleRewardBuffStop();
            }
        }.start();
    }

    /**
     * Sends the entry number to Unity as text.
     */
    public void sendEntryEntryToUnity(int entry) {
        UnityManager.UnitySendMessage("FunctionCaller", "entryEnter", "" + entry);
    }

    /**
     * Does nothing while analytics is null.
     */
    public void sendFirebaseLogEvent(String eventName) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, new Bundle());
        }
    }

    /**
     * Debug log only.
     */
    public void sendDebugLogEvent(String eventName) {
        Log.d("tycDebug", eventName);
    }

    /**
     * Shows a connection error toast if 7 seconds pass without a successful earn-entry result
     * cancelling the timer.
     */
    private void setEarnEntryCountDownTimer() {
        mEarnEntryCountDownTimer = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Toast.makeText(UnityPlayer.currentActivity, R.string.internet_connection_error, Toast.LENGTH_LONG).show();
                mEarnEntryCountDownTimer = null;
            }
        }.start();
    }

    private void cancelEarnEntryCountDownTimer() {
        if (mEarnEntryCountDownTimer != null) {
            mEarnEntryCountDownTimer.cancel();
            mEarnEntryCountDownTimer = null;
        }
    }

    /**
     * getAndSet lets only one entry dialog be claimed at a time; the flag is cleared when the
     * dialog is dismissed or when no gift matches the id.
     */
    public void putEntriesDialogByGiftId(String giftId) {
        Log.d("testCode", "put entries dialog by gift id, gift id = " + giftId + ", is entering ?= " + isEntering);
        if (giftId == null) return;
        if (!isEntering.getAndSet(true)) {
            DeadlineGiftGetListResult.GiftListBean bean = mDeadlineGiftPageFragment.findGiftByGiftId(Integer.parseInt(giftId));
            if (bean != null) {
                // Posted to the main looper because this can be called from Unity's thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    SweetAlertDialog dialog = SweetAlertDialogV4Factory.EnterEntriesDialog(this, bean);
                    dialog.setOnDismissListener(di -> isEntering.set(false));
                    dialog.show();
                });
            } else {
                Log.d("testCode", "enter else, giftId = " + giftId);
                isEntering.set(false);
            }
        }
    }

    /**
     * Parses the record according to the app type: solitaire sends a float time, sudoku sends
     * "level\ntime", and bowling sends an integer score. Other apps send nothing.
     */
    public void addGameRecord(String recordString) {
        Execute success = new Execute() {
            @Override
            public void run() {

            }
        };
        Execute error = new Execute() {
            @Override
            public void run() {

            }
        };

        if (Utils.isUSSolitaireApp() || Utils.isJPSolitaireApp()) {
            float time = Float.parseFloat(recordString);
            Log.d("addGameRecord", "add solitaire record, time = " + time);

            AddGameRecordNormalControl.INSTANCE.start(this, mRetrofit, success, error, 0, currentGameId, 1, time);
        } else if (Utils.isUSSudokuApp() || Utils.isJPSudokuApp()) {
            // "1\n372" gives level 1 and time 372; anything that does not split into exactly two
            // lines is logged and dropped.
            String[] line = recordString.split("\n");
            Log.d("addGameRecord", "line 0 = " + line[0] + " line.size = " + line.length);

            if (line.length != 2) {
                Log.d("addGamePlay", "record format error.");
                return;
            }

            float time = Float.parseFloat(line[1]);
            int level = Integer.parseInt(line[0]);

            AddGameRecordNormalControl.INSTANCE.startSudoku(this, mRetrofit, success, error, 0, currentGameId, level, time);
        } else if (Utils.isUSBowlingApp() || Utils.isJPBowlingApp()) {
            int score = Integer.parseInt(recordString);
            AddGameRecordNormalControl.INSTANCE.startBowling(this, mRetrofit, success, error, 0, currentGameId, score);
        }
    }

    /**
     * Passes an empty record string.
     */
    public void addGameRecord() {
        addGameRecord("");
    }

    /**
     * Starts a game on the server; a successful result stores its id in currentGameId.
     */
    public void addGamePlay() {
        Execute success = new Execute() {
            @Override
            public void run() {

            }
        };

        Execute error = new Execute() {
            @Override
            public void run() {

            }
        };

        AddGamePlayControl.INSTANCE.start(this, mRetrofit, success, error);
    }

    /**
     * 先建立遊戲，再消耗一點體力。
     */
    public void addGamePlayHP() {
        // The consume request is started right after the play request's start call returns,
        // without waiting for its callbacks.
        Execute success = new Execute() {
            @Override
            public void run() {

            }
        };

        Execute error = new Execute() {
            @Override
            public void run() {

            }
        };

        AddGamePlayControl.INSTANCE.start(this, mRetrofit, success, error);

        Execute consumeSuccess = new Execute() {
            @Override
            public void run() {

            }
        };

        Execute consumeError = new Execute() {
            @Override
            public void run() {

            }
        };

        ConsumeChanceControl.INSTANCE.start(this, mRetrofit, consumeSuccess, consumeError, 1);
    }

    /**
     * The play count is raised before the request. Sudoku apps send no record, casual, baseball
     * and football apps use their own controls, and every other app sends the parsed cost.
     */
    public void spendHP(String cost) {
        Execute success = new Execute() {
            @Override
            public void run() {

            }
        };
        Execute error = new Execute() {
            @Override
            public void run() {

            }
        };

        int playTimes = FortuneBoxSharedPreferences.getPlayTimes(this);
        FortuneBoxSharedPreferences.setPlayTimes(this, playTimes + 1);

        if (Utils.isJPSudokuApp() || Utils.isUSSudokuApp()) {
            // sudoku apps add no record here
        } else if (Utils.isUSCasualApp() || Utils.isJapanCasualApp()) {
            AddGameRecordControl.INSTANCE.start(this, getRetrofit(), success, error);
        } else if (Utils.isUSBaseballApp() || Utils.isJPBaseballApp()) {
            AddGameRecordBaseballControl.INSTANCE.start(this, getRetrofit(), success, error);
        } else if (Utils.isUSFootballApp() || Utils.isJPFootballApp()) {
            AddGameRecordFootballControl.INSTANCE.start(this, getRetrofit(), success, error);
        } else {
            AddGameRecordNormalControl.INSTANCE.start(this, getRetrofit(), success, error, Integer.parseInt(cost));
        }
    }

    /**
     * On SUCCESS updates HP in Unity, turns auto-refill on while fewer than 10 of the last 20 ads
     * were backfilled, and may offer the baseball download dialog.
     */
    public void processResult(ConsumeChanceResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            updateRemainHP(result.player_status.getRemain_chances(),
                    result.player_status.getRemain_refill_time(),
                    result.player_status.getRefill_period(),
                    result.player_status.getLimited_chances());

            if (FortuneBoxSharedPreferences.getRecentBackfill(this, 20) < 10)
                UnityManager.UnitySendMessage("FunctionCaller", "setAutoRefill", "");
            else
                UnityManager.UnitySendMessage("FunctionCaller", "clearAutoRefill", "");

            int playTimes = FortuneBoxSharedPreferences.getPlayTimes(this);
            // The offer opens on play 2 and every 10th play, only while not yet shown and while
            // remote config "enable_to_baseball_ads" equals 1.
            if ((playTimes == 2 || playTimes % 10 == 0) && !FortuneBoxSharedPreferences.getHasShowToBaseballAds(this) && FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_to_baseball_ads", 0) == 1) {
                SweetAlertDialog dialog = QuizDialogFactory.FreeGiftForDownloadBaseball(this);
                dialog.show();
            }
        } else {
            Log.d("ConsumeChance", "getResult status = " + result.getStatus() + " msg = " + result.getMsg());
        }
    }

    /**
     * Dominoes apps ignore record results. For others the game id is reset, HP is updated and
     * auto-refill is recomputed, with no check of the result status.
     */
    public void processResult(AddGameRecordResult result) {
        if (Utils.isJPDominoesApp() || Utils.isUSDominoesApp())
            return;

        Log.d("addGameRecord", "addGameRecord Result status = " + result.getStatus());

        currentGameId = -1;

        updateRemainHP(result.player_status.getRemain_chances(),
                result.player_status.getRemain_refill_time(),
                result.player_status.getRefill_period(),
                result.player_status.getLimited_chances());

        UnityManager.updateAutoRefill(getAutoRefill());

        int playTimes = FortuneBoxSharedPreferences.getPlayTimes(this);
        if ((playTimes == 2 || playTimes % 10 == 0) && !FortuneBoxSharedPreferences.getHasShowToBaseballAds(this) && FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_to_baseball_ads", 0) == 1) {
            SweetAlertDialog dialog = QuizDialogFactory.FreeGiftForDownloadBaseball(this);
            dialog.show();
        }


    }

    /**
     * Stores the new game id only on SUCCESS; other statuses are just logged.
     */
    public void processResult(AddGamePlayResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            Log.d("addGamePlay", "addGamePlay result success");

            currentGameId = result.getGame_id();
        } else {
            Log.d("addGamePlay", "status = " + result.getStatus());
        }
    }

    /**
     * Shows the refill congratulations dialog.
     */
    public void showLuckyRefillHPDialog() {
        SweetAlertDialog dialog = SweetAlertDialogV4Factory.ShowCongratsRefillHP(this);
        dialog.show();
    }

    /**
     * Requests a refill with arguments 0 and 1 through the control for the current app type.
     */
    public void refillHP() {
        Execute win = new Execute() {
            @Override
            public void run() {
            }
        };

        Execute lose = new Execute() {
            @Override
            public void run() {
            }
        };

        if (Utils.isUSBaseballApp() || Utils.isJPBaseballApp()) {
            EarnChanceBaseballControl.INSTANCE.start(this, mRetrofit, win, lose, 0, 1);
        } else if (Utils.isUSCasualApp() || Utils.isJapanCasualApp()) {
            EarnChanceCasuallControl.INSTANCE.start(this, mRetrofit, win, lose, 0, 1);
        } else if (Utils.isUSFootballApp() || Utils.isJPFootballApp()) {
            EarnChanceFootballControl.INSTANCE.start(this, mRetrofit, win, lose, 0, 1);
        } else {
            EarnChanceNormalControl.INSTANCE.start(this, mRetrofit, win, lose, 0, 1);
        }
    }

    /**
     * Earns the given amount with second argument 0, through the same app-type split as refillHP.
     */
    public void earnHP(String earnString) {
        Execute success = new Execute() {
            @Override
            public void run() {

            }
        };

        Execute error = new Execute() {
            @Override
            public void run() {

            }
        };

        if (Utils.isUSBaseballApp() || Utils.isJPBaseballApp()) {
            EarnChanceBaseballControl.INSTANCE.start(this, mRetrofit, success, error, Integer.parseInt(earnString), 0);
        } else if (Utils.isUSCasualApp() || Utils.isJapanCasualApp()) {
            EarnChanceCasuallControl.INSTANCE.start(this, mRetrofit, success, error, Integer.parseInt(earnString), 0);
        } else if (Utils.isUSFootballApp() || Utils.isJPFootballApp()) {
            EarnChanceFootballControl.INSTANCE.start(this, mRetrofit, success, error, Integer.parseInt(earnString), 0);
        } else {
            EarnChanceNormalControl.INSTANCE.start(this, mRetrofit, success, error, Integer.parseInt(earnString), 0);
        }
    }

    /**
     * Wraps the support fragment manager with its own stack: the top is the visible fragment, and
     * hidden fragments below it can be shown again.
     */
    private class MyFragmentManager
    {
        private FragmentManager mFragmentManager = null;
        private Stack<Fragment> mFragmentStack = null;
        private int mId;

        private AtomicBoolean mIsPoppingGiftV4Fragment;

        /**
         * The container id is fixed; every transaction adds to it.
         */
        public MyFragmentManager(int containerID)
        {
            mId = containerID;

            mFragmentManager = getSupportFragmentManager();
            mFragmentStack = new Stack<Fragment>();

            mIsPoppingGiftV4Fragment = new AtomicBoolean(false);
        }

        /**
         * Adds the fragment hidden and leaves it off the stack; the commit runs asynchronously.
         */
        public void initFragment(Fragment f)
        {
            try {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.add(mId, f);
                transaction.hide(f);
                transaction.commit();
            }catch(IllegalStateException e)
            {
                Exception ex = new Exception(TAG + " start. " + e.getMessage() );
                UtilsV4.logException( ex );
            }

        }

        /**
         * Hides the current top, pushes and shows the new fragment, then runs pending transactions
         * so the stack and the manager agree before the back button is updated.
         */
        public void addFragment(Fragment f) {

            try {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.add(mId, f);

                if (mFragmentStack.size() > 0)
                    transaction.hide(mFragmentStack.peek());

                mFragmentStack.push(f);
                transaction.commit();

                mFragmentManager.executePendingTransactions();

                updateBackButton();
            } catch (IllegalStateException e) {
                Exception ex = new Exception(TAG + " start. " + e.getMessage() );
                UtilsV4.logException( ex );
            }
        }

        /**
         * Leaves the stack holding only f. For [gift, QA] it first removes QA, then hides gift,
         * shows or adds f, and swaps gift for f. Gift stays added but hidden, so it can be shown
         * again later.
         */
        public void setFragment(Fragment f)
        {
            try {
                clearFragmentStack( 1 );

                FragmentTransaction transaction = mFragmentManager.beginTransaction();

                for( Fragment f1 : mFragmentStack )
                    transaction.hide(f1);

                if( f.isAdded() )
                    transaction.show( f );
                else
                    transaction.add(mId, f);

                if( !mFragmentStack.empty() ) mFragmentStack.pop();
                mFragmentStack.push(f);
                transaction.commit();

                mFragmentManager.executePendingTransactions();

                updateBackButton();
                UtilsV4.hideKeyboard( MainPageV4Activity.this );
            }catch(IllegalStateException e)
            {
                Exception ex = new Exception(TAG + " start. " + e.getMessage() );
                UtilsV4.logException( ex );
            }
        }

        /**
         * With one fragment left it minimises the app instead of removing it; otherwise it removes
         * the top and shows the one below.
         */
        public void popFragment()
        {
            try {
                if (mFragmentStack.size() == 1) {
                    if( mFirebaseAnalytics != null )
                        mFirebaseAnalytics.logEvent("finish_main_page_activity", new Bundle());
                    minimizeApp();
                    return;
                }

                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if( !mFragmentStack.empty() ) {
                    transaction.remove( mFragmentStack.peek() );
                    mFragmentStack.pop();
                }
                if( !mFragmentStack.empty() ) {
                    transaction.show( mFragmentStack.peek() );
                }
                transaction.commit();

                mFragmentManager.executePendingTransactions();

                // Reached only if the stack was already empty, since a single fragment was handled
                // above.
                if( mFragmentStack.empty()) {
                    if( mFirebaseAnalytics != null )
                        mFirebaseAnalytics.logEvent("pop_when_fragment_empty", new Bundle());

                    minimizeApp();
                }

                updateBackButton();

                UtilsV4.hideKeyboard( MainPageV4Activity.this );
            }catch(IllegalStateException e)
            {
                Exception ex = new Exception(TAG + " start. " + e.getMessage() );
                UtilsV4.logException( ex );
            }

        }

        /**
         * Removes fragments from the top until size is left; the commit happens only if something
         * was removed.
         */
        public void clearFragmentStack( int size )
        {
            try {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();

                if (mFragmentStack.size() > size) {
                    while (mFragmentStack.size() > size) {
                        transaction.remove(mFragmentStack.peek());
                        mFragmentStack.pop();
                    }
                    transaction.commit();
                    mFragmentManager.executePendingTransactions();
                }
            }
            catch( IllegalStateException e )
            {
                Exception ex = new Exception(TAG + " start. " + e.getMessage() );
                UtilsV4.logException( ex );
            }
        }

        /**
         * True for exactly one fragment.
         */
        public boolean isLastFragment()
        {
            return mFragmentStack.size() == 1;
        }

        /**
         * The back button is visible only with more than one fragment; a non-empty stack also
         * shows the tab bar.
         */
        private void updateBackButton()
        {
            if( mFragmentStack.size() > 1 ) mBackButton.setVisibility(View.VISIBLE);
            else mBackButton.setVisibility(View.GONE);

            if( mFragmentStack.size() > 0 ) showTabBar();
        }

        /**
         * Returns the top of the stack, or null when it is empty.
         */
        public Fragment getTopFragment()
        {
            if( mFragmentStack.size() > 0 )
                return mFragmentStack.peek();
            else return null;
        }
    }

    private void initDrawables()
    {
    }

    /**
     * Runs on the UI thread, starts the 7-second timeout unless one is already running, and sends
     * the parsed amount through the control for the app type.
     */
    public void earnEntryFromReward(String amount){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonLib.logEvent( "play_baseball_game_one_time" );
                if( mFirebaseAnalytics != null )
                    mFirebaseAnalytics.logEvent("play_baseball_game_one_time", new Bundle());
                Execute earnEntrySuccess = new Execute(){

                    @Override
                    public void run() {
                    }
                };
                Execute earnEntryFailure = new Execute(){

                    @Override
                    public void run() {
                    }
                };

                if( mEarnEntryCountDownTimer == null )
                    setEarnEntryCountDownTimer();

                if ( Utils.isUSBaseballApp() || Utils.isJPBaseballApp() ){
                    EarnEntryControl.INSTANCE.start(MainPageV4Activity.this, getRetrofit(), earnEntrySuccess, earnEntryFailure, Integer.valueOf(amount));
                } else if ( Utils.isUSCasualApp() || Utils.isJapanCasualApp() ){
                    EarnEntryCasualControl.INSTANCE.start(MainPageV4Activity.this, getRetrofit(), earnEntrySuccess, earnEntryFailure, Integer.valueOf(amount));
                } else if ( Utils.isUSFootballApp() || Utils.isJPFootballApp() ){
                    EarnEntryFootballControl.INSTANCE.start(MainPageV4Activity.this, getRetrofit(), earnEntrySuccess, earnEntryFailure, Integer.valueOf(amount));
                } else {
                    EarnEntryNormalControl.INSTANCE.start(MainPageV4Activity.this, getRetrofit(), earnEntrySuccess, earnEntryFailure, Integer.valueOf(amount));
                }
            }
        });
    }

    /**
     * Restores the plain action bar colour and logo, cancels the countdown and clears mIsDoubled.
     */
    public void doubleRewardBuffStop() {
        mActionBar.setBackgroundColor(Color.parseColor("#00687f"));
        mLuckyTimeLogo.setVisibility(View.GONE);
        mOriginalLogo.setVisibility(View.VISIBLE);
        if (mDoubleRewardBuffTimer != null) {
            mDoubleRewardBuffTimer.cancel();
        }
        mDoubleRewardBuffTimer = null;
        mIsDoubled = false;
    }

    public void processResult(NewYear2019Result newYear2019Result, int buffSeconds, int buffStartSeconds) {
    }


    /**
     * Sends two independent flags to Unity: whether double reward is active and whether a coupon
     * is available.
     */
    public void setDoubleCouponStatus(UseDoubleCouponResult.DoubleCouponBean result) {
        if (result.getActivated()) {
            UnityManager.UnitySendMessage("FunctionCaller", "setTicketDoubleReward", "");
        } else {
            UnityManager.UnitySendMessage("FunctionCaller", "clearTicketDoubleReward", "");
        }

        if (result.getHas_coupon()) {
            UnityManager.UnitySendMessage("FunctionCaller", "setAvailableTicket", "");
        } else {
            UnityManager.UnitySendMessage("FunctionCaller", "clearAvailableTicket", "");
        }
    }

    /**
     * On failure, the message "is_reward_double_time" still turns on double reward in Unity.
     */
    public void processResult(UseDoubleCouponResult useDoubleCouponResult) {
        if (useDoubleCouponResult.getStatus().equals("SUCCESS")) {
            setDoubleCouponStatus(useDoubleCouponResult.getDouble_coupon_status());
        } else {
            if (useDoubleCouponResult.getMsg().equals("is_reward_double_time")) {
                UnityManager.UnitySendMessage("FunctionCaller", "setDoubleReward", "");
            }
        }
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId,
                                             @NonNull MoPubErrorCode errorCode) {
    }

    /**
     * 0 hides news, 1 shows it to odd user ids, and 2 or any other value shows it to everyone.
     */
    private boolean shouldShowGameNews() {
        int game_news_ab_test = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, "game_news_ab_test", 0);

        switch (game_news_ab_test) {
            case 0:
                return false;
            case 1:
                return FortuneBoxSharedPreferences.getUserId(MainPageV4Activity.this) % 2 != 0;
            case 2:
                return true;
            default:
                return true;
        }

    }

    /**
     * Logs the click, then switches tabs on the UI thread.
     */
    public void openGameNews() {
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("game_news_tab_click", new Bundle());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCurrentActiveTab(ACTIVE_TAB_NEWS);
            }
        });
    }


    /**
     * Requests use of a double coupon; the result goes to processResult(UseDoubleCouponResult).
     */
    public void useCoupon() {
        Execute success = new Execute(){

            @Override
            public void run() {
            }
        };

        Execute failure = new Execute(){

            @Override
            public void run() {
            }
        };

        UseDoubleCouponControl.INSTANCE.start(MainPageV4Activity.this, getRetrofit(), success, failure);
    }

    /**
     * Sends the user to the home screen; the activity is not finished.
     */
    public void minimizeApp(){
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Passes the status string to the Unity manager.
     */
    public void updateGameStatus(String status) {
        m_UnityPlayer.setGameStatus(status);
    }

    /**
     * Stores the hash string together with its start and end indexes, which calculateHash reads.
     */
    public void saveHashInfo(final UserLoginV4Result.HashInfoBean hashInfoBean) {
        FortuneBoxSharedPreferences.setHashString(MainPageV4Activity.this, hashInfoBean.getHash());
        FortuneBoxSharedPreferences.setHashStartIndex(MainPageV4Activity.this, hashInfoBean.getBegin_idx());
        FortuneBoxSharedPreferences.setHashEndIndex(MainPageV4Activity.this, hashInfoBean.getEnd_idx());
    }

    /**
     * After the review flow completes, the stack is popped four times. Once only one fragment
     * remains, each further pop minimises the app instead of removing it.
     */
    public void startInAppReviews() {
        ReviewManager manager = ReviewManagerFactory.create(MainPageV4Activity.this);
        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                // We got the ReviewInfo object
                Log.d("InAppReviews", "request is successful");
                ReviewInfo reviewInfo = task1.getResult();
                com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(MainPageV4Activity.this, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.play.core.tasks.Task<Void> task2) {
                        // The API does not report whether the user reviewed, so the app flow continues regardless.
                        Log.d("InAppReviews", "review flow is complete");
                        mMainFragmentManager.popFragment();
                        mMainFragmentManager.popFragment();
                        mMainFragmentManager.popFragment();
                        mMainFragmentManager.popFragment();
                        FortuneBoxSharedPreferences.setReviewStatus(MainPageV4Activity.this, true);
                    }
                });
            }
        });
    }

    /**
     * Adds the CPM to the running value and logs one event for each full 100 it holds: 95 plus 12
     * gives 107, so one event is logged and 7 is kept.
     */
    public void logUserValueForUAC(float cpmPrice) {
        FortuneBoxSharedPreferences.setUserValue(MainPageV4Activity.this,FortuneBoxSharedPreferences.getUserValue(MainPageV4Activity.this) + cpmPrice);
        while (FortuneBoxSharedPreferences.getUserValue(MainPageV4Activity.this) >= 100f) {
            FortuneBoxSharedPreferences.setUserValue(MainPageV4Activity.this,FortuneBoxSharedPreferences.getUserValue(MainPageV4Activity.this) - 100f);
            sendFirebaseLogEvent("ads_value_achieve_threshold_event");
        }
    }

    /**
     * Hashes the stored substring from the start index up to but not including the end index with
     * SHA-256, and formats it as 64 lowercase hex digits with leading zeros kept.
     */
    public String calculateHash() {
        String hashString = FortuneBoxSharedPreferences.getHashString(MainPageV4Activity.this).substring(FortuneBoxSharedPreferences.getHashStartIndex(MainPageV4Activity.this),FortuneBoxSharedPreferences.getHashEndIndex(MainPageV4Activity.this));

        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Change this to UTF-16 if needed
        digest.update(hashString.getBytes(StandardCharsets.UTF_8));
        byte[] hash = digest.digest();
        BigInteger hashInt = new BigInteger(1, hash); // create signum and magnitude representation of positive number

        String hashHex = String.format("%064x", hashInt);
        return hashHex;
    }

    /**
     * Bowling apps compare 0.8 times the interstitial price sum with 0.1 times the rewarded CPM: a
     * sum of 5 against 30 gives 4 > 3, so true. Other apps return false once 10 or more of the
     * last 20 ads were backfilled.
     */
    public Boolean getAutoRefill() {
        if( Utils.isJPBowlingApp() || Utils.isUSBowlingApp() ) {
            float calculatedInterstitialPrice = mAdvertisementManager.getCandidateInterstitialPriceSum();
            float rewardedVideoPrice = rewardedVideoWaterFallPriceCPM;

            Log.d("TAG_SHORT", "get auto refill, interstitial price sum = "+calculatedInterstitialPrice + ", rewardedVideoPrice = "+ rewardedVideoPrice);

            if( 0.8 * calculatedInterstitialPrice > 0.1 * rewardedVideoPrice )
                return true;
            else return false;
        }else {
            int consecutiveAdStreak = FortuneBoxSharedPreferences.getRecentBackfill(MainPageV4Activity.this, 20);
            if( consecutiveAdStreak >= 10 )
                return false;
        }

        return true;
    }

    /**
     * Requires the tab-hiding flag, an app that supports onboarding, and a non-zero onboarding
     * group, and onboarding must not have been shown yet.
     */
    private boolean shouldShowOnboarding() {
        if( !FortuneBoxSharedPreferences.getShouldHideTab(MainPageV4Activity.this) )
            return false;

        // Force Redirect for Onboarding Page
        if( !Utils.hasOnboardingApp() )
            return false;

        if( FortuneBoxSharedPreferences.getOnboardingGroup(MainPageV4Activity.this) == 0 )
            return false;

        return !FortuneBoxSharedPreferences.getHasShownOnboarding(MainPageV4Activity.this);
    }

    /**
     * Reads the advertising id off the main thread and sends it from onPostExecute on the main
     * thread: "Not_found" when ad tracking is limited, "Null" when the read failed, otherwise the
     * id.
     */
    private class GetGAIDTask extends AsyncTask<String, Integer, String>{
        @Override
        protected String doInBackground(String... params) {
            mAdvertisingIdInfo = null;
            try{
                mAdvertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                if(mAdvertisingIdInfo.isLimitAdTrackingEnabled())
                {
                    return "Not_found";
                }
            }catch(IOException ex)
            {
                ex.printStackTrace();
            }catch( GooglePlayServicesNotAvailableException e )
            {
                e.printStackTrace();
            }catch( GooglePlayServicesRepairableException ex )
            {
                ex.printStackTrace();
            }

            if( mAdvertisingIdInfo == null )
                return "Null";

            return mAdvertisingIdInfo.getId();
        }

        @Override
        protected void onPostExecute(String s) {
            Execute success = new Execute(){

                @Override
                public void run() {
                }
            };

            Execute failure = new Execute(){

                @Override
                public void run() {
                }
            };

            ADIDSendControl.INSTANCE.start(mRetrofit, success, failure, s);

        }
    }

    /**
     * Random debug record in the sudoku format: mode 0 or 1 and time 250 to 849.
     */
    private String createSudokuRecord(){
        Random rand = new Random();
        int mode = rand.nextInt(2);
        int time = rand.nextInt(600) + 250;

        return mode + "\n" + String.valueOf(time);
    }

    /**
     * Checks every 5 seconds until preferences say the install referrer should be sent, then sends
     * it once as log type 103, clears the flag and stops.
     */
    private class ReferrerSender{
        private Runnable mRunnable;
        private Handler mHandler;
        private int CHECK_REFERRER_DURATION = 5 * 1000; // 自動認證referrer的間隔時間
        private Activity mActivity;

        public ReferrerSender(Activity context){
            this.mActivity = context;
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if(FortuneBoxSharedPreferences.shouldSendInstallReferrer(mActivity)){
                        LogSendControl.start(mActivity, mRetrofit, 103, FortuneBoxSharedPreferences.getInstallReferrer(mActivity));
                        FortuneBoxSharedPreferences.setShouldSendInstallReferrer(mActivity, false);
                        stop();
                    }else{
                        mHandler.postDelayed(mRunnable, CHECK_REFERRER_DURATION);
                    }
                }
            };

            // Polling starts at construction when no referrer is stored yet or sending is already
            // pending.
            if(!FortuneBoxSharedPreferences.existInstallReferrer(mActivity) || FortuneBoxSharedPreferences.shouldSendInstallReferrer(mActivity)){
                start();
            }
        }

        /**
         * Removing any queued run first keeps only one polling chain alive.
         */
        public void start(){
            stop();
            mHandler.post(mRunnable);
        }

        /**
         * Removes the queued check; no further polls run until start is called.
         */
        public void stop(){
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
