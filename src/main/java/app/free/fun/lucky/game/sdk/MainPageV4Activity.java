package app.free.fun.lucky.game.sdk;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fortunebox.sdk.ThemeElement;
import app.fortunebox.sdk.fragment.DeadlineGiftPageFragment;
import app.fortunebox.sdk.fragment.LeaderboardFragment;
import app.fortunebox.sdk.fragment.QuizFragment;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.control.CallbackWithRetryManager;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.fragment.GameNewsFragment;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.fragment.RankingFragment;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;
import app.free.fun.lucky.game.sdk.view.FallingView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Retrofit;

public class MainPageV4Activity extends AppCompatActivity implements MoPubRewardedVideoListener {
    private static final String TAG =
            MainPageV4Activity.class.getName();
    private static final String TAG_SHORT = "MPV4A";

    /**
     * Values for useBanner.
     */
    public static final int BANNER_GONE = 0;
    public static final int BANNER_BOTTOM = 1;
    public static final int BANNER_TOP = 2;

    /**
     * These three and the ENTER_* pair below are separate code sets. The same number can mean
     * different things in each, for example RESTORE_HEART and ENTER_GIFT_PAGE are both 0.
     */
    public static final int RESTORE_HEART = 0;
    public static final int DOUBLE_REWARD = 1;
    public static final int DOUBLE_REWARD_FOR_30_MIN = 2;
    public static final int ENTER_GIFT_PAGE = 0;
    public static final int ENTER_QUIZ_PAGE = 1;
    public static final int MAX_PREVIEW_NUM = 10;

    public static final String DEFAULT_COST_HP_STRING = "1";

    public static AdSize adSize;
    public static MoPubView bannerView;
    public static boolean bannerWaterFallBackfill = false;
    public static float bannerWaterFallPriceCPM = 0;
    public static MoPubView gEntryCompletedMedium;
    public static boolean loadEntryCompletedMedium = false;
    public static int mTimeEntryCompletedMedium;
    public static int mediumAdGroup = 0;
    public static boolean rewardedVideoWaterFallBackfill = false;
    public static float rewardedVideoWaterFallPriceCPM = 0;
    private static Handler mMediumHandler;
    private static Runnable MediumRefreshRunnable;
    private static SweetAlertDialog surveyDialog;



    /**
     * Tab ids for mCurrentActiveTab. They start at 2, so 0 and 1 are not tab values.
     */
    public static final int ACTIVE_TAB_DEADLINE_GIFT_PAGE = 4;
    public static final int ACTIVE_TAB_INDIVIDUAL = 3;
    public static final int ACTIVE_TAB_LEADERBOARD = 5;
    public static final int ACTIVE_TAB_NEWS = 7;
    public static final int ACTIVE_TAB_QUIZ = 6;
    public static final int ACTIVE_TAB_WINNER = 2;
    public static int USER_CATEGORY = 0;
    public static String BASE_URL = "https://gateway.example/dev/";

    @BindView(R.id.activity_mainpage)
    LinearLayout mMainPageActivity;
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
    private static int RESET_MOVE = -9999;

    //  Individual Fragment
    public IndividualPageV4Fragment mIndividualPageFragment;
    public static boolean enableEntryCompletedMedium = false;
    private CallbackManager mFacebookCallbackManager;
    public GiftManager mGiftManager;
    public DeadlineGiftPageFragment mDeadlineGiftPageFragment;
    public GameNewsFragment mGameNewsFragment;
    public Fragment mWinnerFragment;
    public QuizFragment mQuizFragment;
    public RankingFragment mRankingFragment;
    public LeaderboardFragment mLeaderboardFragment;
    private Retrofit mRetrofit;
    public UserLoginV4Result.QuizBean.DailyQuizBean mDailyQuizBean;
    public MyFragmentManager mMainFragmentManager;
    @BindView(R.id.uiQuizTab)
    ImageView mQuizFullTab;
    @BindView(R.id.uiQuizTicketNum)
    TextView mQuizTicketNumText;
    private FirebaseAnalytics mFirebaseAnalytics;
    public AdvertisingIdClient.Info mGoogleAds;

    public ArrayList<UserLoginV4Result.QuizBean.LevelsBean> levels;
    /**
     * Starts at -1, which matches no ACTIVE_TAB_* constant.
     */
    private int mCurrentActiveTab = -1;
    private int firstGiftId = -1;

    private long mMediumFailRetry;
    private boolean mMediumIsDestroyed = false;

    private AdStreamInterstitial mAdStreamInterstitial;
    private AdvertisementManager mAdvertisementManager;
    /**
     * Holds one of BANNER_GONE, BANNER_BOTTOM or BANNER_TOP, and defaults to BANNER_BOTTOM.
     */
    private int useBanner = BANNER_BOTTOM;
    private boolean hasShowSurvey = false;
    private CallbackWithRetryManager mCallbackWithRetryManager;
    public boolean isNewUser = false;
    public List<ThemeElement> themeList = new ArrayList<>();
    public boolean isPlayingScratch = false;
    public boolean mIsDoubled = false;
    public String mSpecialRewardPicure;
    private int mDemandShowAdsTimes = 0;
    boolean backFromAds = false;
    private boolean isForSpinRewardedVideo = false;
    /**
     * Final, so every reader shares one instance. Being atomic, updates are visible across threads
     * and can be claimed with compareAndSet.
     */
    public final AtomicBoolean isEntering = new AtomicBoolean(false);
    public static boolean FB_NEW_USER = false;
    static MainPageV4Activity mForUnityActitviy = null;
    private Toast mPreloadAdsToast;
    private Execute mPostExecuteForLoginDialog;
    private SweetAlertDialog mLoginDialog;
    private UnityManager m_UnityPlayer;
    private CountDownTimer mEarnEntryCountDownTimer;
    private CountDownTimer mPreLoadCountdownTimer;
    public int themeNumber;
    private int themeId;
    private CountDownTimer mDoubleRewardBuffTimer;
    private CountDownTimer mCloseBackFromAdsTimer;
    private ReferrerSender mReferrerSender;
    private int currentGameId = -1;
    /**
     * These maps are static and shared by every instance of the activity. HashMap is not
     * synchronized, so concurrent writers would need outside locking.
     */
    public static Map<String, Float> mapWaterFallPriceCPM = new HashMap<>();
    public static Map<String, Boolean> mapWaterFallBackfill = new HashMap<>();
    public static float UserPrice = 0;

    // Drags the gift icon around the screen; a short tap opens the deadline gift page
    private View.OnTouchListener imgListener = new View.OnTouchListener() {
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

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    endTime = System.currentTimeMillis();
                    dx = (int) event.getRawX() - lastX;
                    dy = (int) event.getRawY() - lastY;
                    left = view.getLeft() + dx;
                    top = view.getTop() + dy;
                    // A release within 100 ms of the down event counts as a tap rather than the
                    // end of a drag.
                    if (endTime - startTime < 100L) {
                        switchDeadlineGiftPageFragment();
                        // view.layout() positions are lost on the next layout pass. Setting
                        // 60dp-square params with left/top margins keeps the icon where it was
                        // dropped.
                        int size = (int) UtilsV4.convertDpToPixel(MainPageV4Activity.this, 60.0F);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                size, (int) UtilsV4.convertDpToPixel(MainPageV4Activity.this, 60.0F));
                        params.setMargins(left, top, 0, 0);
                        mIconToGift.setLayoutParams(params);
                        return true;
                    }
                    // a long press release resets the start point like a new touch
                case MotionEvent.ACTION_DOWN:
                    // On ACTION_DOWN, lastX equals the current raw X, so dx and dy are 0 below.
                    // The shared code then only re-clamps and re-lays the current bounds.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    startTime = System.currentTimeMillis();
                    break;
                // Moves break out to the shared drag code below.
                case MotionEvent.ACTION_MOVE:
                    break;
                // Other actions, such as ACTION_CANCEL, are consumed without moving the icon.
                default:
                    return true;
            }
            // Raw screen coordinates are used so deltas are unaffected by the icon's own movement.
            // The new bounds are the current bounds shifted by the delta.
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
            // The right-edge check runs after the left clamp. For example, with a 1080 px screen
            // and a 180 px icon, right = 1150 becomes right = 1080 and left = 900.
            int screenWidth = (int) UtilsV4.getWidthInPx(MainPageV4Activity.this);
            if (right > screenWidth) {
                right = (int) UtilsV4.getWidthInPx(MainPageV4Activity.this);
                left = right - view.getWidth();
            }
            if (top < 0) {
                top = 0;
                bottom = top + view.getHeight();
            }
            // For example, with a 1920 px screen height and density 3, 50dp is 150 px, so
            // maxBottom = 1770. The icon's bottom edge cannot enter that strip.
            int maxBottom = (int) UtilsV4.getHeightInPx(MainPageV4Activity.this)
                    - (int) UtilsV4.convertDpToPixel(MainPageV4Activity.this, 50.0F);
            if (bottom > maxBottom) {
                bottom = (int) UtilsV4.getHeightInPx(MainPageV4Activity.this)
                        - (int) UtilsV4.convertDpToPixel(MainPageV4Activity.this, 50.0F);
                top = bottom - view.getHeight();
            }
            view.layout(left, top, right, bottom);
            // Store this event's position so the next move applies only the incremental delta.
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            return true;
        }
    };

    /**
     * Returns null until mForUnityActitviy has been assigned.
     */
    public static MainPageV4Activity getmForUnityActitviy() {
        return mForUnityActitviy;
    }

    private AppEventsLogger logger;

    public static boolean first_participate_load_nimbus = false;
    public static int reward_type = 0;
    public static String nimbusAdUnitId = "";
    public static int first_participate_waiting_nimbus = 0;
    public static int waiting_nimbus_time = 0;
}
