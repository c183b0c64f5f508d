package app.free.fun.lucky.game.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.control.CallbackWithRetryManager;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.adsbynimbus.Nimbus;
import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.openrtb.request.App;
import com.adsbynimbus.request.ApsDemandProvider;
import com.adsbynimbus.request.OkHttpNimbusClient;
import com.amazon.device.ads.DTBAdSize;
import com.facebook.CallbackManager;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mixerboxlabs.commonlib.CommonLib;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.NimbusInterstitial;
import com.squareup.picasso.Picasso;
import com.tenjin.android.TenjinSDK;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class MainPageV4Activity extends AppCompatActivity implements MoPubRewardedVideoListener {

    public static int USER_CATEGORY = 0;


    public static String BASE_URL = "https://api-gateway.example/dev/";

    private Retrofit mRetrofit;

    private CallbackWithRetryManager mCallbackWithRetryManager;

    //ads
    private AdvertisementManager mAdvertisementManager;
    private AdStreamInterstitial mAdStreamInterstitial;

    //ui
    public MyFragmentManager mMainFragmentManager;
    private SweetAlertDialog mLoginDialog;

    static MainPageV4Activity mForUnityActitviy = null;

    static public boolean enableEntryCompletedMedium = false;
    public static MoPubView gEntryCompletedMedium;
    public static boolean loadEntryCompletedMedium = false;
    public static int mTimeEntryCompletedMedium = 0;
    public static int mediumAdGroup = 0;
    private static Handler mMediumHandler;
    private static Runnable MediumRefreshRunnable;
    private boolean mMediumIsDestroyed = false;
    private long mMediumFailRetry;


    public GiftManager mGiftManager;
    private Execute mPostExecuteForLoginDialog;

    private FirebaseAnalytics mFirebaseAnalytics;

    private UnityManager m_UnityPlayer;

    private AppEventsLogger logger;

    @BindView(R.id.mainpage_fragment_game_container)
    FrameLayout mGameContainer;

    @BindView(R.id.mainpage_action_bar_rl)
    RelativeLayout mActionBar;

    @BindView(R.id.mainpage_logo_iv)
    ImageView mOriginalLogo;

    @BindView(R.id.mainpage_freegiveaways_logo_iv)
    ImageView mFreegiveawaysLogo;

    @BindView(R.id.mainpage_logo_text_tw)
    TextView mLogoTextTW;

    @BindView(R.id.mainpage_login_landscape_ll)
    RelativeLayout mLoginLandscape;

    private CallbackManager mFacebookCallbackManager;

    private int themeId;

    @BindView(R.id.uiTest)
    ImageView mTestView;

    // Forces the medium banner to reload after a failed load.
    private class MediumRefreshRunnable implements Runnable {
        @Override
        public void run() {
            gEntryCompletedMedium.forceRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }

        super.onCreate(savedInstanceState);

        //Just in case that the login process is done in game center, MainPage can be closed immediately after saving login info in local storage.
        boolean LoginFromGameCenter = (getIntent().getStringExtra("GameCenterCall") != null);
        if(LoginFromGameCenter) {
            Intent mResultOnJPLoginImgBtnClick = getIntent();

            FortuneBoxSharedPreferences.setGameCenterToken(this, getIntent().getStringExtra("GameCenterCall"));

            // put changed value back to Result
            if(FortuneBoxSharedPreferences.existsFacebookAccount(this)) {
                mResultOnJPLoginImgBtnClick.putExtra("facebook_id", FortuneBoxSharedPreferences.getFacebookId(this));
                mResultOnJPLoginImgBtnClick.putExtra("facebook_token", FortuneBoxSharedPreferences.getFacebookToken(this));
            }
            else if(FortuneBoxSharedPreferences.existsTwitterAccount(this)) {
                mResultOnJPLoginImgBtnClick.putExtra("twitter_id", FortuneBoxSharedPreferences.getTwitterId(this));
                mResultOnJPLoginImgBtnClick.putExtra("twitter_token", FortuneBoxSharedPreferences.getTwitterToken(this));
            }
            else if(FortuneBoxSharedPreferences.existsAnonymousAccount(this)) {
                mResultOnJPLoginImgBtnClick.putExtra("username", FortuneBoxSharedPreferences.getUsername(this));
                mResultOnJPLoginImgBtnClick.putExtra("password", FortuneBoxSharedPreferences.getPassword(this));
            }
            else {
                mResultOnJPLoginImgBtnClick.putExtra("username", "");
                mResultOnJPLoginImgBtnClick.putExtra("password", "");
            }

            setResult(RESULT_OK, mResultOnJPLoginImgBtnClick);
            finish();
        }


        TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY").connect();

        MoPub.onCreate(this);

        if (mForUnityActitviy == null) {
            mForUnityActitviy = this;
        }

        if (FirebaseApp.getApps(getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(this.getApplicationContext());
        }

        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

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
            mOriginalLogo.setVisibility(View.GONE);
            mFreegiveawaysLogo.setVisibility(View.VISIBLE);
        }

        themeId = FortuneBoxSharedPreferences.getSelectedThemeId(this);

        if (Utils.isUSCasualApp()) {
            mActionBar.setBackgroundColor(Color.rgb(0x06, 0x38, 0x53));
        }

        mRetrofit = (new RetrofitWithCookie(this, BASE_URL)).getRetrofit();

        mCallbackWithRetryManager = new CallbackWithRetryManager();

        mMainFragmentManager = new MyFragmentManager(R.id.mainpage_fragment_container_fl);

        mFacebookCallbackManager = CallbackManager.Factory.create();

        mGiftManager = new GiftManager(this);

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
                .into(mOriginalLogo);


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

        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(this));

        builder.withLogLevel(MoPubLog.LogLevel.INFO);

        getServerList();

        if (FortuneBoxSharedPreferences.hasGetServerList(this)) {
            BASE_URL = FortuneBoxSharedPreferences.getBaseUrl(this);

            mAdvertisementManager = new AdvertisementManager(this);

            mAdStreamInterstitial = new AdStreamInterstitial(this);

            int StinkyTannerFailRetryConfig = FortuneBoxSharedPreferences.getStinkyTannerFailRetryConfig(this, 1, 5000);
            int StinkyTannerDismissRetryConfig = FortuneBoxSharedPreferences.getStinkyTannerDismissRetryConfig(this, 1, 0);

            if (FortuneBoxSharedPreferences.getShouldHideTab(this) && Utils.isUSGuessApp()) {
                mAdStreamInterstitial.registerInterstitialAd(FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(MainPageV4Activity.this), 1, "Original Interstitial",StinkyTannerFailRetryConfig,StinkyTannerDismissRetryConfig , false);
            }

            mAdvertisementManager.setInterstitialAd(mAdStreamInterstitial);

            mRetrofit = (new RetrofitWithCookie(this, BASE_URL)).getRetrofit();

            prepareLogin();

        }

        MoPub.initializeSdk(this, builder.build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

                SdkConfiguration.Builder builder = new SdkConfiguration.Builder(FortuneBoxSharedPreferences.getMoPubInterstitialAdUnitId(MainPageV4Activity.this));

                builder.withLogLevel(MoPubLog.LogLevel.INFO);

                AudienceNetworkAds.initialize(MainPageV4Activity.this);

                if (Utils.isUSGuessApp() || Utils.isJPBaseballApp() || Utils.isUSBaseballApp()){

                    //Nimbus Kit
                    NimbusConfig.init(MainPageV4Activity.this);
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

                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();

                    String pubKey = NimbusConfig.NIMBUS_PubKey;
                    String apiKey = NimbusConfig.NIMBUS_ApiKey;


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


                String tempAdUnitId = "";

                if (FortuneBoxSharedPreferences.getShouldShowAds(MainPageV4Activity.this)) {

                    if (FortuneBoxSharedPreferences.getAdGroup(MainPageV4Activity.this) == 0) {
                        if (Settings.enableEntryCompletedMediumGroupA(MainPageV4Activity.this)) {
                            tempAdUnitId = FortuneBoxSharedPreferences.getMopubEntryCompletedMediumGroupAAdUnitId(MainPageV4Activity.this);
                            enableEntryCompletedMedium = true;
                            mediumAdGroup = 0;
                        }else if (Settings.enableEntryCompletedMediumGroupB(MainPageV4Activity.this)){
                            tempAdUnitId = FortuneBoxSharedPreferences.getMopubEntryCompletedMediumGroupBAdUnitId(MainPageV4Activity.this);
                            enableEntryCompletedMedium = true;
                            mediumAdGroup = 1;
                        }else {
                            tempAdUnitId = "";
                        }
                    }else {
                        if (Settings.enableEntryCompletedMediumGroupB(MainPageV4Activity.this)){
                            tempAdUnitId = FortuneBoxSharedPreferences.getMopubEntryCompletedMediumGroupBAdUnitId(MainPageV4Activity.this);
                            enableEntryCompletedMedium = true;
                            mediumAdGroup = 1;
                        }else if (Settings.enableEntryCompletedMediumGroupA(MainPageV4Activity.this)){
                            tempAdUnitId = FortuneBoxSharedPreferences.getMopubEntryCompletedMediumGroupAAdUnitId(MainPageV4Activity.this);
                            enableEntryCompletedMedium = true;
                            mediumAdGroup = 0;
                        }else {
                            tempAdUnitId = "";
                        }
                    }

                }

                mMediumHandler = new Handler();

                if (enableEntryCompletedMedium) {

                    mMediumIsDestroyed = false;
                    mMediumFailRetry = 20000;

                    gEntryCompletedMedium = new MoPubView(MainPageV4Activity.this);
                    gEntryCompletedMedium.setAdUnitId(tempAdUnitId);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                    gEntryCompletedMedium.setLayoutParams(layoutParams);

                    gEntryCompletedMedium.setBannerAdListener(new MoPubView.BannerAdListener() {
                        @Override
                        public void onBannerLoaded(MoPubView banner) {
                            if (mMediumIsDestroyed) return;
                            loadEntryCompletedMedium = true;
                            if (MediumRefreshRunnable != null) {
                                mMediumHandler.removeCallbacks(MediumRefreshRunnable);
                                MediumRefreshRunnable = null;
                            }
                            mMediumFailRetry = 20000;
                        }

                        @Override
                        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                            if (mMediumIsDestroyed) return;
                            loadEntryCompletedMedium = false;
                            if (MediumRefreshRunnable != null) {
                                mMediumHandler.removeCallbacks(MediumRefreshRunnable);
                                MediumRefreshRunnable = null;
                            }
                            MediumRefreshRunnable = new MediumRefreshRunnable();
                            mMediumHandler.postDelayed(MediumRefreshRunnable, mMediumFailRetry);
                            if (mMediumFailRetry <= 50000) mMediumFailRetry += 10000;
                        }

                        @Override
                        public void onBannerClicked(MoPubView banner) {
                            if (mMediumIsDestroyed) return;
                            if(mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("click_medium", new Bundle());
                            }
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

                    loadEntryCompletedMedium = false;
                    mTimeEntryCompletedMedium = 0;
                    gEntryCompletedMedium.loadAd();
                }
            }
        });
        // reset daily data when the recorded date has changed
        if(!isTheSameAsRecordDate())
        {
            FortuneBoxSharedPreferences.resetUACDailyData(this);
        }
        FortuneBoxSharedPreferences.setQuizUacRelatedTimeStamp(this, new Date().getTime());

        m_UnityPlayer = new UnityManager(this);
        // Create Unity Engine and addView;
        int glesMode = m_UnityPlayer.getSettings().getInt("gles_mode", 1);
        m_UnityPlayer.init(glesMode, false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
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

        mTestView.setVisibility(View.GONE);


        logger = AppEventsLogger.newLogger(this);
    }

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

    public void facebookLog(String EventString){

        logger.logEvent(EventString);
    }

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

}
