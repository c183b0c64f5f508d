package app.free.fun.lucky.game.sdk;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fortunebox.sdk.ThemeElement;
import app.fortunebox.sdk.control.UpdateUtmControl;
import app.fortunebox.sdk.fragment.DeadlineGiftPageFragment;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.control.AnnouncementGetControl;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.fragment.GameNewsFragment;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.fragment.RankingFragment;
import app.free.fun.lucky.game.sdk.result.ConnectGameCenterResult;
import app.free.fun.lucky.game.sdk.result.EarnEntryResult;
import app.free.fun.lucky.game.sdk.result.GetServerListResult;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class MainPageV4Activity extends AppCompatActivity implements MoPubRewardedVideoListener {

    /**
     * Replaced when a server list arrives, then used for every Retrofit instance built after that.
     */
    public static String BASE_URL = "https://api-server.example/dev/";
    /**
     * A one-shot flag, read and cleared when the deadline gift tab is opened.
     */
    public static boolean FB_NEW_USER = false;
    /**
     * This is far larger than any bar height, so the clamp in moveBothBarsAndReturnFinalOffset
     * always turns it into "move back to fully shown".
     */
    private static int RESET_MOVE = -9999;

    @BindView(R.id.mainpage_login_landscape_ll)
    RelativeLayout mLoginLandscape;

    @BindView(R.id.mainpage_winner_button_ll)
    LinearLayout mWinnerTab;

    @BindView(R.id.mainpage_quiz_button_ll)
    LinearLayout mQuizTab;

    @BindView(R.id.mainpage_deadline_gift_icon_iv)
    ImageView mDeadlineGiftTabIcon;
    @BindView(R.id.mainpage_quiz_icon_iv)
    ImageView mQuizTabIcon;
    @BindView(R.id.mainpage_individual_icon_iv)
    ImageView mIndividualTabIcon;
    @BindView(R.id.mainpage_leaderboard_icon_iv)
    ImageView mLeaderboardTabIcon;
    @BindView(R.id.mainpage_tab_bar_rl)
    RelativeLayout mTabBar;

    @BindView(R.id.mainpage_back_button_iv)
    ImageView mBackButton;

    @BindView(R.id.mainpage_action_bar_rl)
    RelativeLayout mActionBar;

    @BindView(R.id.mainpage_fragment_game_container)
    FrameLayout mGameContainer;

    @BindView(R.id.mainpage_tab_bar_ll)
    LinearLayout mTabContainer;

    @BindView(R.id.uiIconToGift)
    ImageView mIconToGift;

    @BindView(R.id.mainpage_logo_text_tw)
    TextView mLogoTextTW;

    @BindView(R.id.mainpage_tab_bar_shadow_fl)
    FrameLayout mTabBarShadow;

    /**
     * -1 means no tab is active yet, so the first setCurrentActiveTab call always runs.
     */
    private int mCurrentActiveTab = -1;

    private SweetAlertDialog mLoginDialog;

    private AdvertisementManager mAdvertisementManager;
    private AdStreamInterstitial mAdStreamInterstitial;

    private FirebaseAnalytics mFirebaseAnalytics;

    private int themeId;
    public List<ThemeElement> themeList = new ArrayList<>();
    private Retrofit mRetrofit;

    public MyFragmentManager mMainFragmentManager;

    private int firstGiftId = -1;

    public Fragment mWinnerFragment;
    public RankingFragment mRankingFragment;
    public DeadlineGiftPageFragment mDeadlineGiftPageFragment;
    public GameNewsFragment mGameNewsFragment;
    public IndividualPageV4Fragment mIndividualPageFragment;

    public GiftManager mGiftManager;

    /**
     * Tab indexes handled are 2 winner, 3 individual, 4 deadline gift, 5 ranking, 6 quiz game and
     * 7 news. Any other index still resets the bars and icons but shows nothing new. themeList
     * must hold an entry at themeId, otherwise get() throws.
     */
    private void setCurrentActiveTab(final int index) {
        // Tapping the active tab again does nothing, so its fragment is not set again and
        // first-click events are not logged twice.
        if (mCurrentActiveTab == index) {
            return;
        }
        // The reset runs before the bars may be hidden, so a tab switch always starts from an
        // unscrolled layout.
        resetActionBar();
        mCurrentActiveTab = index;

        ThemeElement theme = themeList.get(themeId);

        // The game and news tabs hide the tab bar only in full-screen apps
        if (mCurrentActiveTab == 6 || mCurrentActiveTab == 7) {
            // Outside full-screen apps, tabs 6 and 7 leave the tab bar with whatever visibility it
            // already had.
            if (Utils.isFullScreenApp()) {
                hideTabBar();
            }
        } else {
            showTabBar();
        }

        // Every icon is set to its unselected image first, then the chosen case loads only its own
        // selected image. Tabs 2 and 7 load no selected icon.
        Picasso.get().load(R.drawable.tab_gift_unselect).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(R.drawable.tab_user_unselect).fit().into(mIndividualTabIcon);
        Picasso.get().load(R.drawable.tab_rank_unselect).fit().into(mLeaderboardTabIcon);
        Picasso.get().load(R.drawable.tab_game_unselect).fit().into(mQuizTabIcon);

        switch (mCurrentActiveTab) {
            // The quiz tab sets no fragment. It only shows the game container above the current
            // one, while every other case hides that container.
            case 6:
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

            case 2:
                mWinnerTab.setBackgroundColor(theme.getBottomSelectColor());
                mMainFragmentManager.setFragment(mWinnerFragment);
                if (FortuneBoxSharedPreferences.isTaiwanApp(this)) mLogoTextTW.setText(getString(R.string.fortunebox_mainpage_winner));

                break;

            case 4:

                UnityManager.UnitySendMessage("FunctionCaller", "onClickGiftPage", "");

                if (FortuneBoxSharedPreferences.getShouldHideTab(this) && Utils.hasIconToGiftApp()) mIconToGift.setVisibility(View.GONE);

                if (!FortuneBoxSharedPreferences.getHasShownGermanyRule(this) && FortuneBoxSharedPreferences.getShouldHideTab(this) && Utils.isUSGroupApp())
                    SweetAlertDialogV4Factory.FortuneboxLawFileDialog(this).show();

                Picasso.get().load(R.drawable.tab_gift_select).fit().into(mDeadlineGiftTabIcon);

                // FB_NEW_USER makes this tab build a fresh gift page once. The flag is cleared
                // right away, so later visits reuse that instance.
                if (FB_NEW_USER) {
                    mDeadlineGiftPageFragment = new DeadlineGiftPageFragment();
                    FB_NEW_USER = false;
                }

                mMainFragmentManager.setFragment(mDeadlineGiftPageFragment);

                if (FortuneBoxSharedPreferences.isTaiwanApp(this))
                    mLogoTextTW.setText("抽獎趣");

                mGameContainer.setVisibility(View.GONE);

                break;

            case 3:
                Picasso.get().load(R.drawable.tab_user_select).fit().into(mIndividualTabIcon);
                mMainFragmentManager.setFragment(mIndividualPageFragment);
                if (FortuneBoxSharedPreferences.isTaiwanApp(this)) mLogoTextTW.setText(getString(R.string.fortunebox_mainpage_individual));
                mGameContainer.setVisibility(View.GONE);

                if (isFirstClickWithTest()) {
                    mFirebaseAnalytics.logEvent("first_click_individual_page", new Bundle());
                    FortuneBoxSharedPreferences.setIsFirstClick(this,false);
                }

                break;

            case 5:
                Picasso.get().load(R.drawable.tab_rank_select).fit().into(mLeaderboardTabIcon);
                mMainFragmentManager.setFragment(mRankingFragment);
                if (FortuneBoxSharedPreferences.isTaiwanApp(this)) mLogoTextTW.setText(getString(R.string.fortunebox_mainpage_individual));
                mGameContainer.setVisibility(View.GONE);

                if (isFirstClickWithTest()) {
                    mFirebaseAnalytics.logEvent("first_click_individual_page", new Bundle());
                    FortuneBoxSharedPreferences.setIsFirstClick(this,false);
                }
                break;

            case 7:
                mMainFragmentManager.setFragment(mGameNewsFragment);
                mGameContainer.setVisibility(View.GONE);
                break;
        }
    }

    public void switchQuizFragment() {
        // Callers may be off the main thread, so the switch is posted to the UI thread.
        runOnUiThread(() -> setCurrentActiveTab(6));
    }

    public void switchLeaderboardFragment() {
        // Unlike the other switch methods, this one is not posted, so it must be called on the UI
        // thread.
        setCurrentActiveTab(5);
    }

    public void switchDeadlineGiftPageFragment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCurrentActiveTab(4);
            }
        });
    }

    public void switchIndividualPageFragment() {
        runOnUiThread(() -> setCurrentActiveTab(3));
    }

    public void resetActionBar() {
        // Brings the action bar to y 0 and moves the tab bar back by the same distance, undoing
        // any scroll offset.
        moveBothBarsAndReturnFinalOffset(RESET_MOVE);
    }

    /**
     * Moves the action bar up by yOffset and the tab bar and its shadow down by the same amount,
     * so scrolling hides or reveals both together. The action bar's y always ends between
     * -barHeight (fully hidden) and 0 (fully shown). The return value is how much of the action
     * bar is still visible, from 0 to barHeight.
     */
    public int moveBothBarsAndReturnFinalOffset(int yOffset) {

        ViewGroup.MarginLayoutParams barParams = (ViewGroup.MarginLayoutParams) mActionBar.getLayoutParams();
        ViewGroup.MarginLayoutParams tabParams = (ViewGroup.MarginLayoutParams) mTabBar.getLayoutParams();

        int barHeight = Math.round(getResources().getDimension(R.dimen.fortunebox_mainpage_action_bar_height));

        // Clamp the offset so the action bar stays between fully hidden and fully shown
        if (mActionBar.getY() - yOffset < -barHeight) {
            // Example with barHeight 56: y is -20 and yOffset is 50, so the bar would reach -70.
            // The offset is cut to 36, the bar stops at -56, and 0 is returned.
            yOffset = Math.round(mActionBar.getY() + barHeight);
        } else if (mActionBar.getY() - yOffset > 0) {
            // Here a negative offset would push the bar below 0, so it is cut to exactly the
            // current y, which brings the bar back to 0. With RESET_MOVE this branch is always
            // taken whenever the bar is not already at 0.
            yOffset = Math.round(mActionBar.getY());
        }

        mActionBar.setY(mActionBar.getY() - yOffset);
        mTabBar.setY(mTabBar.getY() + yOffset);
        mTabBarShadow.setY(mTabBarShadow.getY() + yOffset);

        // This is the visible height of the action bar: barHeight when fully shown, 0 when fully
        // hidden.
        return barHeight + Math.round(mActionBar.getY());

    }

    /**
     * Does nothing when the view's layout params carry no margins.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public void showTabBar() {
        mTabBarShadow.setVisibility(View.VISIBLE);

        mTabBar.setVisibility(View.VISIBLE);
        mTabContainer.setVisibility(View.VISIBLE);

        mQuizTab.setVisibility(View.VISIBLE);
    }

    /**
     * The back button is hidden here, but showTabBar does not make it visible again.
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


    public void processResult(EarnEntryResult earnEntryResult) {
        EarnEntryResult earnEntryResult1 = earnEntryResult;

        // Any status other than "SUCCESS" leaves all stored state and the UI unchanged.
        if (earnEntryResult1.getStatus().equals("SUCCESS")) {

            cancelEarnEntryCountDownTimer();

            if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp()) {

                if (earnEntryResult1.continuous_login.getChanged()) {

                    FortuneBoxSharedPreferences.setQuizContinueLoginDays(this, earnEntryResult1.continuous_login.getDays());

                    // Only days 1 to 4 have a picture slot. Any other day count is stored but gets
                    // no picture.
                    switch (earnEntryResult1.continuous_login.getDays()) {
                        case 4:
                            FortuneBoxSharedPreferences.setQuizContinueLoginPicture4(this, earnEntryResult1.continuous_login.getPic());
                            break;
                        case 3:
                            FortuneBoxSharedPreferences.setQuizContinueLoginPicture3(this, earnEntryResult1.continuous_login.getPic());
                            break;
                        case 2:
                            FortuneBoxSharedPreferences.setQuizContinueLoginPicture2(this, earnEntryResult1.continuous_login.getPic());
                            break;
                        case 1:
                            FortuneBoxSharedPreferences.setQuizContinueLoginPicture1(this, earnEntryResult1.continuous_login.getPic());
                            break;
                    }

                    FortuneBoxSharedPreferences.setQuizContinueLoginCompleted(this, true);

                    // On the first day the days are stored, but no dialog is shown and Unity is
                    // not updated.
                    if (!isTheFirstDay()) {
                        setUnityContinueLoginDays();
                        openContinueLoginDialog(false);
                    }
                }

            }

            FortuneBoxSharedPreferences.setQuizEntry(this, earnEntryResult1.getPlayer_status().getTotal_entry());

            updateQuizEntry();

            if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp())
                setDoubleCouponStatus(earnEntryResult1.double_coupon_status);

            if (earnEntryResult1.is_reward_double()) {
                // double set
                UnityManager.UnitySendMessage("FunctionCaller", "setDoubleReward", "");
            } else {
                // clear
                UnityManager.UnitySendMessage("FunctionCaller", "clearDoubleReward", "");
            }

        }

    }

    public void processResult(GetServerListResult intentResult) {
        // The server is picked by country code from the result's map.
        BASE_URL = (String) FortuneBox.getServerListMap(intentResult).get(FortuneBox.getCountryCode(this, intentResult));
        mRetrofit = new RetrofitWithCookie(this, BASE_URL).getRetrofit();

        AnnouncementGetControl.start(this, mRetrofit, null, null, intentResult.getAnnouncement_url());

        // This block runs only until the server-list flag is stored as true in shared preferences.
        // After that, later results only update BASE_URL, Retrofit and the announcements, and
        // prepareLogin is not called again.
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
            FortuneBoxSharedPreferences.setAnnouncementUrl(this, intentResult.getAnnouncement_url());
            // The flag is written after the URL and announcement URL, so the one-time setup is
            // repeated if it fails before reaching this line.
            FortuneBoxSharedPreferences.setHasGetServerList(this, true);

            prepareLogin();
        }
    }

    public void InstallReferrer() {

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.


                        try {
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
                            // Splits "a=1&b=2" into pairs. A value that itself contains '=' is cut
                            // at it, so "utm_source=x=y" saves only "x". Names not listed below
                            // are ignored.
                            String[] refer_temp = referrerUrl.split("&");
                            for (String refer: refer_temp) {
                                try{
                                    parameterName = refer.split("=")[0];
                                    parameterValue = refer.split("=")[1];

                                    // promo_code and utm_content both fill the promo code, and
                                    // whichever comes later in the referrer wins.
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

                // The UTM update below runs for every response code, including failures, and both
                // callbacks do nothing.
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

                UpdateUtmControl.INSTANCE
                        .start(MainPageV4Activity.this, getRetrofit(), onApiSuccessful, onApiFail)
                        .start();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });

    }

    /**
     * On success, server state is stored in shared preferences and Unity before start() runs last.
     * Any other status only shows a login-failed message.
     */
    public void processResult(UserLoginV4Result loginResult) {
        if (loginResult.getStatus().equals("SUCCESS")) {

            // Invitation count, event and entered flags are only updated together with a non-null
            // promo code.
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

            // Tabs are hidden for every user who is not on the JP server.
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

                // The picture list must hold at least four entries, otherwise get() throws.
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture1(this, (String) loginResult.getContinuous_login_days_pic().get(0));
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture2(this, (String) loginResult.getContinuous_login_days_pic().get(1));
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture3(this, (String) loginResult.getContinuous_login_days_pic().get(2));
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture4(this, (String) loginResult.getContinuous_login_days_pic().get(3));
            }

            if (loginResult.is_reward_double()) {
                // double set
                UnityManager.UnitySendMessage("FunctionCaller", "setDoubleReward", "");
            } else {
                // clear
                UnityManager.UnitySendMessage("FunctionCaller", "clearDoubleReward", "");
            }

            // Original apps dismiss the landscape login view. All other apps dismiss the login
            // dialog, which must already exist.
            if (FortuneBoxSharedPreferences.isOriginalApp(this)) {
                UnityManager.UnitySendMessage("FunctionCaller", "setStart", "");
                mLoginLandscape.setVisibility(View.GONE);
            } else mLoginDialog.cancel();

            FortuneBoxSharedPreferences.setOnboardingGroup(this, loginResult.getGroup().getOnboarding_group());

            // A first gift id of zero or below is stored as -1, meaning no first gift.
            firstGiftId = loginResult.getFirst_gift_id() > 0 ? loginResult.getFirst_gift_id() : -1;

            mGiftManager.setUnreadLucky(loginResult.getUnread_lucky());

            start();

        } else
            UtilsV4.showMessage(this, getString(R.string.fortunebox_message_login_failed));
    }

    /**
     * The result is only logged and changes no state.
     */
    public void onConnectGameCenter(ConnectGameCenterResult connectGameCenterResult) {
        if (connectGameCenterResult.getStatus().equals("SUCCESS"))
            Log.d("weiTesting", "game connect to GC success");
        else
            Log.d("weiTesting", "game connect to GC fail");
    }
}
