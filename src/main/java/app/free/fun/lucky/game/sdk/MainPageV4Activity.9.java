package app.free.fun.lucky.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.fortunebox.sdk.control.ADIDSendControl;
import app.fortunebox.sdk.control.EarnEntryCasualControl;
import app.fortunebox.sdk.control.EarnEntryControl;
import app.fortunebox.sdk.control.EarnEntryFootballControl;
import app.fortunebox.sdk.control.EarnEntryNormalControl;
import app.fortunebox.sdk.control.UseDoubleCouponControl;
import app.fortunebox.sdk.result.NewYear2019Result;
import app.fortunebox.sdk.result.UseDoubleCouponResult;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.control.LogSendControl;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;

import butterknife.BindView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixerboxlabs.commonlib.CommonLib;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubView;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Retrofit;

public class MainPageV4Activity extends AppCompatActivity implements MoPubRewardedVideoListener {
    @BindView(R.id.mainpage_action_bar_rl)
    RelativeLayout mActionBar;

    @BindView(R.id.mainpage_logo_iv)
    ImageView mOriginalLogo;

    @BindView(R.id.mainpage_luckytime_logo)
    RelativeLayout mLuckyTimeLogo;

    @BindView(R.id.mainpage_back_button_iv)
    ImageView mBackButton;

    private static final String TAG = MainPageV4Activity.class.getName();

    private Retrofit mRetrofit;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static, so the last rewarded waterfall price is shared across instances and read by
     * getAutoRefill.
     */
    public static float rewardedVideoWaterFallPriceCPM = 0.0f;
    private CountDownTimer mEarnEntryCountDownTimer;

    private static Runnable MediumRefreshRunnable;
    public static MoPubView gEntryCompletedMedium;

    public boolean mIsDoubled=false;

    private CountDownTimer mDoubleRewardBuffTimer;
    private UnityManager m_UnityPlayer;
    private AdvertisementManager mAdvertisementManager;

    public AdvertisingIdClient.Info mGoogleAds;

    public class QuizFortuneTellingResult{
        public String remoteType;
        public String mRemoteString;
        public int upperBound;
        public int lowerBound;
    }

    private class MyFragmentManager
    {
        private FragmentManager mFragmentManager = null;
        private Stack<Fragment> mFragmentStack = null;
        private int mId;

        private AtomicBoolean mIsPoppingGiftV4Fragment;

        public MyFragmentManager(int containerID)
        {
            mId = containerID;

            mFragmentManager = getSupportFragmentManager();
            mFragmentStack = new Stack<Fragment>();

            mIsPoppingGiftV4Fragment = new AtomicBoolean(false);
        }

        /**
         * The fragment is added hidden and is not pushed on the stack, so it stays invisible until
         * setFragment shows it.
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

        public void addFragment(Fragment f) {

            try {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.add(mId, f);

                // The old top is hidden, not removed, so popFragment can show it again.
                if (mFragmentStack.size() > 0)
                    transaction.hide(mFragmentStack.peek());

                mFragmentStack.push(f);
                transaction.commit();

                // Pending transactions run now, so the fragments match the stack before the back
                // button and tab bar are updated.
                mFragmentManager.executePendingTransactions();

                updateBackButton();
            } catch (IllegalStateException e) {
                Exception ex = new Exception(TAG + " start. " + e.getMessage() );
                UtilsV4.logException( ex );
            }
        }

        /**
         * Afterwards the stack holds only f. The previous root is hidden, not removed, so it stays
         * added and a later setFragment on it takes the show branch instead of adding it twice.
         */
        public void setFragment(Fragment f)
        {
            try {
                // The stack is trimmed to one entry first, so the loop below hides only that root
                // before it is replaced.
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

        public void popFragment()
        {
            try {
                // The root fragment is never removed. Backing out of it sends the app to the home
                // screen instead.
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

                // This is reached only if the stack was empty before this call. An empty stack is
                // treated like backing out of the root.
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

        public void clearFragmentStack( int size )
        {
            try {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();

                // The transaction is committed only when entries were removed. With a size of 0
                // the stack is emptied.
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

        public boolean isLastFragment()
        {
            return mFragmentStack.size() == 1;
        }

        /**
         * The back button shows only while there is something under the top fragment. The tab bar
         * is shown whenever any fragment is on the stack.
         */
        private void updateBackButton()
        {
            if( mFragmentStack.size() > 1 ) mBackButton.setVisibility(View.VISIBLE);
            else mBackButton.setVisibility(View.GONE);

            if( mFragmentStack.size() > 0 ) showTabBar();
        }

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

                // The timer is created only once and reused by later rewards.
                if( mEarnEntryCountDownTimer == null )
                    setEarnEntryCountDownTimer();

                if ( Utils.isUSBaseballApp() || Utils.isJPBaseballApp() ){
                    // Integer.valueOf throws NumberFormatException for a non-numeric amount. Each
                    // app flavor sends the request through its own control.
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

    public void doubleRewardBuffStop() {
        // Stopping twice is harmless: the timer is null-checked and the logo and color are reset
        // each time.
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


    public void setDoubleCouponStatus(UseDoubleCouponResult.DoubleCouponBean result) {
        // Each flag always sends either set or clear, so the game side never keeps a stale state.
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

    public void processResult(UseDoubleCouponResult useDoubleCouponResult) {
        // Failures other than is_reward_double_time are ignored.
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

    private boolean shouldShowGameNews() {
        int game_news_ab_test = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, "game_news_ab_test", 0);

        switch (game_news_ab_test) {
            case 0:
                return false;
            case 1:
                // The value 1 splits users by user id: odd ids see news, even ids do not. Unknown
                // values act like 2.
                return FortuneBoxSharedPreferences.getUserId(MainPageV4Activity.this) % 2 != 0;
            case 2:
                return true;
            default:
                return true;
        }

    }

    public void openGameNews() {
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("game_news_tab_click", new Bundle());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCurrentActiveTab(7);
            }
        });
    }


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
     * The activity is not finished. The home screen is brought forward, so the activity stays in
     * its task.
     */
    public void minimizeApp(){
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    public void updateGameStatus(String status) {
        m_UnityPlayer.setGameStatus(status);
    }

    public void saveHashInfo(final UserLoginV4Result.HashInfoBean hashInfoBean) {
        FortuneBoxSharedPreferences.setHashString(MainPageV4Activity.this, hashInfoBean.getHash());
        FortuneBoxSharedPreferences.setHashStartIndex(MainPageV4Activity.this, hashInfoBean.getBegin_idx());
        FortuneBoxSharedPreferences.setHashEndIndex(MainPageV4Activity.this, hashInfoBean.getEnd_idx());
    }

    public void startInAppReviews() {
        ReviewManager manager = ReviewManagerFactory.create(MainPageV4Activity.this);
        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        // Only a successful request launches the flow. If the request fails, nothing is popped and
        // the review status is not saved.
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
                        // Four pops unwind the screens stacked for the review. If the stack runs
                        // down to its root, a pop minimizes the app instead.
                        mFragmentManager.popFragment();
                        mFragmentManager.popFragment();
                        mFragmentManager.popFragment();
                        mFragmentManager.popFragment();
                        FortuneBoxSharedPreferences.setReviewStatus(MainPageV4Activity.this, true);
                    }
                });
            }
        });
    }

    public void logUserValueForUAC(float cpmPrice) {
        FortuneBoxSharedPreferences.setUserValue(MainPageV4Activity.this,FortuneBoxSharedPreferences.getUserValue(MainPageV4Activity.this) + cpmPrice);
        // The stored value carries its remainder, so one event fires per full 100 reached. Stored
        // 95 plus 30 gives 125: one event, 25 kept. A single price of 250 fires two events and
        // leaves 50.
        while (FortuneBoxSharedPreferences.getUserValue(MainPageV4Activity.this) >= 100f) {
            FortuneBoxSharedPreferences.setUserValue(MainPageV4Activity.this,FortuneBoxSharedPreferences.getUserValue(MainPageV4Activity.this) - 100f);
            sendFirebaseLogEvent("ads_value_achieve_threshold_event");
        }
    }

    public String calculateHash() {
        // The hash slice runs from the start index (inclusive) to the end index (exclusive), both
        // saved by saveHashInfo. Indices outside the stored string make substring throw.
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
        // Signum 1 reads the digest as a non-negative number, so a first byte of 0x80 or more
        // cannot turn the value negative.
        BigInteger hashInt = new BigInteger(1, hash); // create signum and magnitude representation of positive number

        // Leading zero bytes vanish from a BigInteger, so the result is padded back to 64 hex
        // digits, the width of the 32-byte digest.
        String hashHex = String.format("%064x", hashInt);
        return hashHex;
    }

    public Boolean getAutoRefill() {
        if( Utils.isJPBowlingApp() || Utils.isUSBowlingApp() ) {
            float calculatedInterstitialPrice = mAdvertisementManager.getCandidateInterstitialPriceSum();
            float rewardedVideoPrice = rewardedVideoWaterFallPriceCPM;

            Log.d("TAG_SHORT", "get auto refill, interstitial price sum = "+calculatedInterstitialPrice + ", rewardedVideoPrice = "+ rewardedVideoPrice);

            // Refill is on when the interstitial sum exceeds one eighth of the rewarded CPM. Sum
            // 2.0 against CPM 10 gives 1.6 > 1.0, so true. With both at 0, 0 > 0 is false.
            if( 0.8 * calculatedInterstitialPrice > 0.1 * rewardedVideoPrice )
                return true;
            else return false;
        }else {
            int consecutiveAdStreak = FortuneBoxSharedPreferences.getRecentBackfill(MainPageV4Activity.this, 20);
            // Ten or more in the recent backfill count turns refill off. Any other case falls
            // through to true.
            if( consecutiveAdStreak >= 10 )
                return false;
        }

        return true;
    }

    /**
     * Each condition can veto onboarding. It shows only once, for a user with a nonzero onboarding
     * group.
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
     * The advertising id lookup blocks, so it runs in the background. The sentinel strings
     * Not_found, for limited ad tracking, and Null, for a failed lookup, are sent in place of an
     * id.
     */
    private class GetGAIDTask extends AsyncTask<String, Integer, String>{
        @Override
        protected String doInBackground(String... params) {
            mGoogleAds = null;
            try{
                mGoogleAds = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                if(mGoogleAds.isLimitAdTrackingEnabled())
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

            if( mGoogleAds == null )
                return "Null";

            return mGoogleAds.getId();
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

    private String createSudokuRecord(){
        Random rand = new Random();
        int mode = rand.nextInt(2);
        // Mode is 0 or 1 and time is 250 to 849, formatted as "1\n437".
        int time = rand.nextInt(600) + 250;

        return mode + "\n" + String.valueOf(time);
    }

    /**
     * Polls every five seconds until a referrer is marked for sending. It then sends it once,
     * clears the flag and stops.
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

            // Polling starts when no referrer is stored yet or one is still waiting to be sent.
            if(!FortuneBoxSharedPreferences.existInstallReferrer(mActivity) || FortuneBoxSharedPreferences.shouldSendInstallReferrer(mActivity)){
                start();
            }
        }

        public void start(){
            // Any pending callback is removed first, so repeated starts never run two polling
            // chains.
            stop();
            mHandler.post(mRunnable);
        }

        public void stop(){
            mHandler.removeCallbacks(mRunnable);
        }
    }

    private class MediumRefreshRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // This relies on the static banner having been created before the runnable is posted.
            gEntryCompletedMedium.forceRefresh();
        }
    }

}
