package app.free.fun.lucky.game.sdk;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import app.fortunebox.sdk.control.EasterFindEggControl;
import app.fortunebox.sdk.fragment.DeadlineGiftPageFragment;
import app.fortunebox.sdk.fragment.QuizFragment;
import app.fortunebox.sdk.result.AnnouncementGetResult;
import app.fortunebox.sdk.result.DeadlineGiftRevealGiftResult;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.control.CallbackWithRetry;
import app.free.fun.lucky.game.sdk.control.CallbackWithRetryManager;
import app.free.fun.lucky.game.sdk.control.ConnectGameControl;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.fragment.HuntHistoryV4Fragment;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.result.UserFacebookLoginV4Result;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;
import app.free.fun.lucky.game.sdk.result.UserRegisterV4Result;
import app.free.fun.lucky.game.sdk.result.UserTwitterLoginV4Result;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixerboxlabs.commonlib.CommonLib;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.player.UnityPlayer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import retrofit2.Retrofit;

/**
 * Hosts the main page fragments and relays state to Unity through UnitySendMessage. It also
 * receives MoPub rewarded-video callbacks for the quiz ad unit.
 */
public class MainPageV4Activity extends AppCompatActivity
        implements MoPubRewardedVideoListener {

    @BindView(R.id.mainpage_back_button_iv)
    ImageView mBackButton;
    @BindView(R.id.mainpage_faq_button_iv)
    ImageView mFAQButton;

    public IndividualPageV4Fragment mIndividualPageFragment;
    public QuizFragment mQuizFragment;
    public DeadlineGiftPageFragment mDeadlineGiftPageFragment;
    private boolean isForSpinRewardedVideo = false;

    private Retrofit mRetrofit;

    private CallbackManager mFacebookCallbackManager;

    public MyFragmentManager mMainFragmentManager;

    private CallbackWithRetryManager mCallbackWithRetryManager;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Credentials and register time are stored before the game connection starts and before the
     * shared login handling runs. Any status other than "SUCCESS" only shows the login-failed
     * message. A null status throws.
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

    public void processResult(UserTwitterLoginV4Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            processResult((UserLoginV4Result) result);

        } else {
            UtilsV4.showMessage(this, getString(R.string.fortunebox_message_login_failed));
        }
    }

    public void processResult(UserFacebookLoginV4Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            processResult((UserLoginV4Result) result);
        } else {
            UtilsV4.showMessage(this, getString(R.string.fortunebox_message_login_failed));
        }
    }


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

            // A forced update shows only a confirm button and cannot be cancelled. Confirm opens
            // the store without dismissing the dialog, so the prompt stays up. The announcement
            // appears only when no update is offered, or after "not now" on the optional prompt.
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

    public ImageView randomEggImageView() {
        ImageView ivEgg = new ImageView(MainPageV4Activity.this);
        int[] drawableIds = new int[0];
        final Random rand = new Random();
        final int eggNum = rand.nextInt(4);

        ivEgg.setImageResource(drawableIds[eggNum]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left margin is a random 50–309 dp and top margin 40–1719 dp, converted to pixels.
        layoutParams.setMargins(  (int)UtilsV4.convertDpToPixel(MainPageV4Activity.this,(50+rand.nextInt(260))),
                                    (int)UtilsV4.convertDpToPixel(MainPageV4Activity.this,(40+rand.nextInt(1680))),
                                    0,
                                    0  );
        ivEgg.setLayoutParams(layoutParams);
        ivEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking reports the find, hides the egg and resets the find probability to 0,
                // so the same view cannot be claimed twice.
                EasterFindEggControl.INSTANCE.start(mRetrofit,1);
                v.setVisibility(View.GONE);
                FortuneBoxSharedPreferences.setProbabilityFindEgg(MainPageV4Activity.this,0);
                SweetAlertDialogV4Factory.EasterFindEggCongratsDialog(MainPageV4Activity.this,eggNum).show();
            }
        });

        return ivEgg;
    }
    /**
     * True only when the user id is strictly above the remote threshold. With the default of
     * 99999999, id 100000000 returns true and id 99999999 returns false.
     */
    public boolean isPreventCopy(){
        return (FortuneBoxSharedPreferences.getUserId(this)
                > FortuneBoxSharedPreferences
                .getRemoteConfig(this, "prevent_copy_uid", 99999999));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Twitter takes precedence. The Facebook callback manager receives the result only when
        // the Twitter branch is not taken.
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
     * True when the stored register time falls on today's local date. The register time is written
     * in processResult(UserRegisterV4Result). Any exception returns false.
     */
    public boolean isTheFirstDay(){
        Date nowDate = new Date();

        try {
            Calendar nowDayOfMonth = Calendar.getInstance();
            Calendar registerDayOfMonth = Calendar.getInstance();

            // Formatting and re-parsing to whole seconds drops the milliseconds. Both sides use
            // the default time zone, so "same day" means the same local calendar day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Long da = nowDate.getTime();
            Long lastRegisterTimeDate = FortuneBoxSharedPreferences.getRegisterTime(this);

            String dateNow = sdf.format(da);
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
    public boolean isDayAfterRegister(long day){
        Date nowDate = new Date();
        long lastRegisterTimeDate = FortuneBoxSharedPreferences.getRegisterTime(this);

        // day is a long, so the product is computed in long arithmetic; day = 3 gives 259,200,000
        // ms. A register time in the future makes the difference negative, which also counts as
        // within the window.
        return (nowDate.getTime()-lastRegisterTimeDate) <= (day*24*60*60*1000);
    }


    /**
     * Checks whether the stored quiz UAC timestamp falls on today's local calendar day. Any
     * failure returns false.
     */
    public boolean isTheSameAsRecordDate(){
        Date nowDate = new Date();

        try {
            Calendar nowDayOfMonth = Calendar.getInstance();
            Calendar recordDayOfMonth = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Long da = nowDate.getTime();
            Long lastGatsQuizUACTimeDate = FortuneBoxSharedPreferences.getQuizUacRelatedTimeStamp(this);

            String dateNow = sdf.format(da);
            String dateQuizUAC = sdf2.format(lastGatsQuizUACTimeDate);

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
     * A null timestamp cannot be formatted as a date. The exception is caught and the method
     * returns false.
     */
    public boolean isTheSameAsGivenDate(Long turtorialRewardRunningTimeDate){
        Date nowDate = new Date();

        try {
            Calendar nowDayOfMonth = Calendar.getInstance();
            Calendar recordDayOfMonth = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Long da = nowDate.getTime();
            Long lastgetTurtorialRewardRunningTimeDate = turtorialRewardRunningTimeDate;

            String dateNow = sdf.format(da);
            String dateQuizUAC = sdf2.format(lastgetTurtorialRewardRunningTimeDate);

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
     * Compares era, year and day of year, so 23:59 and 00:01 on the next day are different days. A
     * null argument yields false.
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
     * These fragment helpers do nothing when the manager is not set. getTopFragment then returns
     * null.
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

    public Fragment getTopFragment() {
        if(mMainFragmentManager != null) {
            return mMainFragmentManager.getTopFragment();
        }
        return null;
    }

    /**
     * Enabled only when the remote value is exactly 1. The default 0 keeps it off.
     */
    private boolean shouldShowNewYear() {
        return FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_2019_countdown", 0) == 1;
    }

    /**
     * Persisting the quiz entry must come before updateQuizEntry(), because that call reads the
     * entry back from preferences to send to Unity. This path expects mQuizFragment,
     * mDeadlineGiftPageFragment and mMainFragmentManager to be set already.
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


            // The returned entry count chooses the plural form and also fills the message.
            Toast.makeText(MainPageV4Activity.this,
                           getResources().getQuantityString(R.plurals.get_entry_return_success,
                           result.getEntry_returned(),result.getEntry_returned()), Toast.LENGTH_SHORT).show();

            } else {
            mFirebaseAnalytics.logEvent("reveal_gift_reward_fail",new Bundle());
            Toast.makeText(MainPageV4Activity.this, R.string.get_entry_return_fail,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the back button as well as FAQ. showFAQButton restores only the FAQ button.
     */
    public void hideFAQButton() {
        mBackButton.setVisibility(View.GONE);
        mFAQButton.setVisibility(View.GONE);
    }

    private void showFAQButton() {
        mFAQButton.setVisibility(View.VISIBLE);
    }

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

    public Retrofit getRetrofit() {
        return mRetrofit;
    }


    /** Functions for Unity *************************/

    public void updateRemainHP(int _hpNum, int _hpTime, int _refillPeriod, int _maxHp) {
        // Every value is sent to Unity's "FunctionCaller" object as a decimal string.
        UnityManager.UnitySendMessage("FunctionCaller", "hpTimeSync", "" + _hpTime);
        UnityManager.UnitySendMessage("FunctionCaller", "hpNumSync", "" + _hpNum);
        UnityManager.UnitySendMessage("FunctionCaller", "setRefillPeriod", "" + _refillPeriod);
        UnityManager.UnitySendMessage("FunctionCaller", "setMaxHp", "" + _maxHp);
    }

    /**
     * Sends the entry value held in preferences, not a value passed in. Callers must store the new
     * entry first.
     */
    public void updateQuizEntry() {
        Log.d("refactor","inupdateQuizEntry twitterID = "+FortuneBoxSharedPreferences.getTwitterId(this));

        UnityManager.UnitySendMessage("FunctionCaller", "setEntries", "" +( FortuneBoxSharedPreferences.getQuizEntry(this)));
    }

    public void updateUnityHasRewardedVideo() {
        UnityManager.UnitySendMessage("FunctionCaller", "setRewardedVideo", "");
    }

    public void updateUnityClearRewardedVideo() {
        UnityManager.UnitySendMessage("FunctionCaller", "clearRewardedVideo", "");
    }

    /** Functions for Rewarded Video for Spin *********************/
    public void showForSpinRewardedVideo() {
        // May be invoked off the UI thread, for example from Unity, so the ad work is posted to
        // the UI thread. If no ad is loaded for the unit, nothing is shown and Unity is not told.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isForSpinRewardedVideo = true;
                if(FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(UnityPlayer.currentActivity) != null) {
                    String adUnitId = FortuneBoxSharedPreferences.getMopubRewardedVideoQuizAdUnitId(UnityPlayer.currentActivity);
                    if(MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                        MoPubRewardedVideos.showRewardedVideo(adUnitId);
                        // Unity is told to clear its rewarded-video state right after the ad
                        // starts. It is set again only when the next load succeeds.
                        updateUnityClearRewardedVideo();
                    }
                }
            }
        });
    }

    /** Functions for Rewarded Video *********************/
    public void showRewardedVideo() {
        // Uses the same quiz ad unit as the spin variant. Only the flag value differs.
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
     * _VidType must be a decimal integer string. Otherwise parseInt throws on the UI thread before
     * any ad is shown.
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
     * Callbacks can arrive after the activity starts finishing, so Unity and fragment updates are
     * skipped then.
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

    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        // The Firebase click event is logged only while the quiz fragment is attached. The
        // Facebook AdClick event is logged in either case.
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

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        if(!isFinishing() && !isDestroyed()) {
            MoPubRewardedVideos.loadRewardedVideo(FortuneBoxSharedPreferences
                    .getMopubRewardedVideoQuizAdUnitId(this));
        }

    }

}
