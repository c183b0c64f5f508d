package app.free.fun.lucky.game.sdk;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import app.fortunebox.sdk.control.AddGameRecordBaseballControl;
import app.fortunebox.sdk.control.AddGameRecordControl;
import app.fortunebox.sdk.control.AddGameRecordFootballControl;
import app.fortunebox.sdk.control.EarnChanceBaseballControl;
import app.fortunebox.sdk.control.EarnChanceCasuallControl;
import app.fortunebox.sdk.control.EarnChanceFootballControl;
import app.fortunebox.sdk.control.EarnChanceNormalControl;
import app.fortunebox.sdk.control.QuizGetRewardControl;
import app.fortunebox.sdk.fragment.DeadlineGiftPageFragment;
import app.fortunebox.sdk.result.AddGameRecordResult;
import app.fortunebox.sdk.result.ConsumeChanceResult;
import app.fortunebox.sdk.result.DeadlineGiftGetListResult;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.control.AddGamePlayControl;
import app.free.fun.lucky.game.sdk.control.AddGameRecordNormalControl;
import app.free.fun.lucky.game.sdk.control.ConsumeChanceControl;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.dialog.QuizDialogFactory;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.result.AddGamePlayResult;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.unity3d.player.UnityPlayer;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Retrofit;

public class MainPageV4Activity extends AppCompatActivity implements MoPubRewardedVideoListener {
    @BindView(R.id.mainpage_action_bar_rl) RelativeLayout mActionBar;
    @BindView(R.id.mainpage_luckytime_logo) RelativeLayout mLuckyTimeLogo;
    @BindView(R.id.mainpage_lucky_time_countdown_text) TextView mLuckyTimeLogoCountdownText;
    @BindView(R.id.mainpage_logo_iv) ImageView mOriginalLogo;
    /**
     * Static CPM of the video being shown. It is read when a video completes.
     */
    public static float rewardedVideoWaterFallPriceCPM;
    public static int reward_type = 0;
    public boolean mIsDoubled = false;
    private UnityManager m_UnityPlayer;
    private CountDownTimer mDoubleRewardBuffTimer;
    private FirebaseAnalytics mFirebaseAnalytics;
    private CountDownTimer mEarnEntryCountDownTimer;
    /**
     * Set while an entry dialog is pending or showing.
     */
    public final AtomicBoolean isEntering = new AtomicBoolean(false);
    public DeadlineGiftPageFragment mDeadlineGiftPageFragment;
    /**
     * -1 means no game is open on the server.
     */
    private int currentGameId = -1;
    private Retrofit mRetrofit;

    /**
     * Called when a rewarded video completes. The running CPM sum and impression count always
     * advance by one video. The per-day and total counters further down advance only when
     * mFirebaseAnalytics is set.
     */
    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        float originalValue = FortuneBoxSharedPreferences.getUserRewardedVideoPriceSum(this);
        int originalImpressionCount = FortuneBoxSharedPreferences.getUserRewardedVideoImpressionSum(this);
        FortuneBoxSharedPreferences.setUserRewardedVideoPriceSum(this, originalValue + rewardedVideoWaterFallPriceCPM);
        FortuneBoxSharedPreferences.setUserRewardedVideoImpressionSum(this, originalImpressionCount + 1);

        if (Utils.isUSGuessApp()) {
            // The US guess app passes a fixed 40 as the last argument, where every other app
            // passes UnityManager.getVidType(). Both callbacks are empty, so the outcome of the
            // request is ignored here.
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

        // The reward request and the stored price and impression totals above run even when the
        // activity is finishing or destroyed. Only the logging below is skipped in that case.
        if (isFinishing() || isDestroyed()) return;

        sendDebugLogEvent("RewardedVideoCallback");
        UnityManager.onRewardedVideoCompleted();

        Log.d("RewardedVideo", "onRewardedVideoCompleted: " + reward.getLabel());
        if (mFirebaseAnalytics != null) {
            // reward_type is static and shared. Only 0, 1 and 2 produce a type-specific event, and
            // any other value logs just the generic events below.
            if (reward_type == 1) {
                mFirebaseAnalytics.logEvent("complete_double_reward_video", new Bundle());
            } else if (reward_type == 0) {
                mFirebaseAnalytics.logEvent("complete_restore_heart_video", new Bundle());
            } else if (reward_type == 2) {
                mFirebaseAnalytics.logEvent("complete_double_reward_30_min_video", new Bundle());
            }

            // for UAC
            mFirebaseAnalytics.logEvent("uac_complete_rewarded_video", new Bundle());
            facebookLog("uac_complete_rewarded_video");

            // for UAC value
            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "rewarded_video");
            facebookLog("AdImpression", bundle);
            // The waterfall price is a CPM, so dividing by 1000 gives the value of this single
            // view. For example, a CPM of 12.5 logs 0.0125.
            facebookLogPurchase(rewardedVideoWaterFallPriceCPM / 1000, bundle);
            logUserValueForUAC(rewardedVideoWaterFallPriceCPM);

            // count ad per day, and totally
            int todayRewardedVideoShowTimes = FortuneBoxSharedPreferences.getTodayRewardedVideoShowTimes(this);
            todayRewardedVideoShowTimes++;
            FortuneBoxSharedPreferences.setTodayRewardedVideoShowTimes(this, todayRewardedVideoShowTimes);

            int totalRewardedVideoShowTimes = FortuneBoxSharedPreferences.getTotalRewardedVideoShowTimes(this);
            totalRewardedVideoShowTimes++;
            FortuneBoxSharedPreferences.setTotalRewardedVideoShowTimes(this, totalRewardedVideoShowTimes);

            // Fires at even daily counts up to 10, so at most five distinct events a day: _2, _4,
            // _6, _8 and _10.
            if ((todayRewardedVideoShowTimes % 2) == 0 && todayRewardedVideoShowTimes <= 10) {
                mFirebaseAnalytics.logEvent("uac_today_show_complete_video_" + todayRewardedVideoShowTimes, new Bundle());
            }

            // Facebook gets only the _2 event, from the second completed video of the day.
            if ((todayRewardedVideoShowTimes % 2) == 0 && todayRewardedVideoShowTimes <= 2) {
                facebookLog("uac_today_show_complete_video_" + todayRewardedVideoShowTimes);
            }

            // Fires on every fifth completion up to 50, giving at most ten events: _5, _10 and so
            // on up to _50.
            if ((totalRewardedVideoShowTimes % 5) == 0 && totalRewardedVideoShowTimes <= 50) {
                mFirebaseAnalytics.logEvent("uac_total_show_complete_video_" + totalRewardedVideoShowTimes, new Bundle());
            }

            if (isDayAfterRegister(1)) {
                int day1RewardedVideoShowTimes = FortuneBoxSharedPreferences.getDay1RewardedVideoShowTimes(this);
                day1RewardedVideoShowTimes++;
                FortuneBoxSharedPreferences.setDay1RewardedVideoShowTimes(this, day1RewardedVideoShowTimes);

                // upload half
                if ((day1RewardedVideoShowTimes % 2) == 0 && day1RewardedVideoShowTimes <= 30)
                    mFirebaseAnalytics.logEvent("uac_day_1_show_complete_video_" + day1RewardedVideoShowTimes, new Bundle());


                // Facebook receives only the 4th and 10th day-1 completions.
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

                // Facebook receives only the 4th, 10th and 20th day-3 completions.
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

                // Facebook receives only the 10th, 20th and 30th day-7 completions.
                if ((day7RewardedVideoShowTimes % 10) == 0 && day7RewardedVideoShowTimes <= 30)
                    facebookLog("uac_day_7_show_complete_video_" + day7RewardedVideoShowTimes);
            }
        }
    }

    /**
     * Unity needs focus and configuration changes forwarded, so m_UnityPlayer must be set before
     * these callbacks arrive.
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

    public void doubleRewardBuffStart() {
        mIsDoubled = true;

        mActionBar.setBackground(getResources().getDrawable(R.drawable.mainpage_luckytime_logo_animation_background));

        mLuckyTimeLogo.setVisibility(View.VISIBLE);
        mOriginalLogo.setVisibility(View.GONE);

        // This cast holds only while the drawable set above is an AnimationDrawable.
        AnimationDrawable mMainPageAnimation = (AnimationDrawable) mActionBar.getBackground();
        mMainPageAnimation.setEnterFadeDuration(10);
        mMainPageAnimation.setExitFadeDuration(500);
        mMainPageAnimation.start();

        resetDoubleRewardBuffTimer();
    }

    public void resetDoubleRewardBuffTimer() {
        if (mDoubleRewardBuffTimer != null) {
            mDoubleRewardBuffTimer.cancel();
        }

        mDoubleRewardBuffTimer = null;

        final MainPageV4Activity activity = this;
        // The duration comes from the stored remaining seconds. For example, 90 stored gives 90000
        // ms with one tick per second. If 0 is stored, the timer finishes at once and stops the
        // buff.
        mDoubleRewardBuffTimer = new CountDownTimer(1000L * FortuneBoxSharedPreferences.getQuizDoubleRewardBuffRemainTime(this), 1000) {
            @Override
            public void onTick(long l) {
                // Whole remaining seconds are written back on every tick, so a later reset resumes
                // from the last tick instead of the full duration.
                l = l / 1000;
                FortuneBoxSharedPreferences.setQuizDoubleRewardBuffRemainTime(MainPageV4Activity.this, (int) l);

                // Minutes are not wrapped into hours. For example, 125 s shows "02:05" and 3600 s
                // shows "60:00".
                String timeString = String.format("%02d", l / 60) + ":" + String.format("%02d", l % 60);
                mLuckyTimeLogoCountdownText.setText(timeString);
            }


            @Override
            public void onFinish() {
                // The timer can outlive the activity, so views are not touched once it is
                // finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) return;

                doubleRewardBuffStop();
            }
        }.start();
    }

    public void sendEntryEntryToUnity(int entry) {
        UnityManager.UnitySendMessage("FunctionCaller", "entryEnter", "" + entry);
    }

    public void sendFirebaseLogEvent(String eventName) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, new Bundle());
        }
    }

    public void sendDebugLogEvent(String eventName) {
        Log.d("tycDebug", eventName);
    }

    private void setEarnEntryCountDownTimer() {
        // The connection-error toast appears after 7 seconds unless cancelEarnEntryCountDownTimer
        // runs first.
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

    public void putEntriesDialogByGiftId(String giftId) {
        Log.d("testCode", "put entries dialog by gift id, gift id = " + giftId + ", is entering ?= " + isEntering);
        if (giftId == null) return;
        // getAndSet allows at most one entry dialog at a time. The flag is cleared when that
        // dialog is dismissed, or right away when no gift matches. A null giftId returns before
        // the flag is touched.
        if (!isEntering.getAndSet(true)) {
            // giftId must parse as an int.
            DeadlineGiftGetListResult.GiftListBean bean = mDeadlineGiftPageFragment.findGiftByGiftId(Integer.parseInt(giftId));
            if (bean != null) {
                // Posting to the main looper lets this method be called from any thread and still
                // show the dialog on the UI thread.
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
     * The string's format depends on the app. Solitaire expects one float time. Sudoku expects
     * exactly two lines, "level\ntime", such as "3\n125.5" giving level 3 and time 125.5. Bowling
     * expects an int score. Other apps send nothing.
     */
    public void addGameRecord(String typeIdByGuardString) {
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
            float time = Float.parseFloat(typeIdByGuardString);
            Log.d("addGameRecord", "add solitaire record, time = " + time);

            // currentGameId comes from the last successful addGamePlay result and stays -1 when
            // there was none.
            AddGameRecordNormalControl.INSTANCE.start(this, mRetrofit, success, error, 0, currentGameId, 1, time);
        } else if (Utils.isUSSudokuApp() || Utils.isJPSudokuApp()) {
            String[] line = typeIdByGuardString.split("\n");
            Log.d("addGameRecord", "line 0 = " + line[0] + " line.size = " + line.length);

            // A sudoku record without exactly two lines is dropped without any request.
            if (line.length != 2) {
                Log.d("addGamePlay", "record format error.");
                return;
            }

            float time = Float.parseFloat(line[1]);
            int jobLevelId = Integer.parseInt(line[0]);

            AddGameRecordNormalControl.INSTANCE.startSudoku(this, mRetrofit, success, error, 0, currentGameId, jobLevelId, time);
        } else if (Utils.isUSBowlingApp() || Utils.isJPBowlingApp()) {
            int score = Integer.parseInt(typeIdByGuardString);
            AddGameRecordNormalControl.INSTANCE.startBowling(this, mRetrofit, success, error, 0, currentGameId, score);
        }
    }

    public void addGameRecord() {
        addGameRecord("");
    }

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

        // The consume request starts right after the play request without waiting for it, and both
        // callbacks are empty.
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

        // The play count is increased before the record request, so processResult reads the
        // updated count.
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
            // cost is parsed only in this fallback branch and must be an int there.
            AddGameRecordNormalControl.INSTANCE.start(this, getRetrofit(), success, error, Integer.parseInt(cost));
        }
    }

    public void processResult(ConsumeChanceResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            updateRemainHP(result.player_status.getRemain_chances(),
                    result.player_status.getRemain_refill_time(),
                    result.player_status.getRefill_period(),
                    result.player_status.getLimited_chances());

            // A value below 10 turns on auto refill in Unity, and anything else clears it.
            if (FortuneBoxSharedPreferences.getRecentBackfill(this, 20) < 10)
                UnityManager.UnitySendMessage("FunctionCaller", "setAutoRefill", "");
            else
                UnityManager.UnitySendMessage("FunctionCaller", "clearAutoRefill", "");

            int playTimes = FortuneBoxSharedPreferences.getPlayTimes(this);
            // The download dialog is considered at play counts 2, 10, 20, 30 and so on. It appears
            // only while it has not been shown and the remote config flag equals 1.
            if ((playTimes == 2 || playTimes % 10 == 0) && !FortuneBoxSharedPreferences.getHasShowToBaseballAds(this) && FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_to_baseball_ads", 0) == 1) {
                SweetAlertDialog dialog = QuizDialogFactory.FreeGiftForDownloadBaseball(this);
                dialog.show();
            }
        } else {
            Log.d("ConsumeChance", "getResult status = " + result.getStatus() + " msg = " + result.getMsg());
        }
    }

    public void processResult(AddGameRecordResult result) {
        // Dominoes apps skip everything here, including clearing currentGameId and updating HP.
        if (Utils.isJPDominoesApp() || Utils.isUSDominoesApp())
            return;

        Log.d("addGameRecord", "addGameRecord Result status = " + result.getStatus());

        // The game id is cleared after each record result so the next record cannot reuse it.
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

    public void processResult(AddGamePlayResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            Log.d("addGamePlay", "addGamePlay result success");

            // This id is attached to the next solitaire, sudoku or bowling record.
            currentGameId = result.getGame_id();
        } else {
            Log.d("addGamePlay", "status = " + result.getStatus());
        }
    }

    public void showLuckyRefillHPDialog() {
        SweetAlertDialog dialog = SweetAlertDialogV4Factory.ShowCongratsRefillHP(this);
        dialog.show();
    }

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
            // refillHP passes 0 and 1 as the last two arguments, where earnHP passes the parsed
            // amount and 0.
            EarnChanceBaseballControl.INSTANCE.start(this, mRetrofit, win, lose, 0, 1);
        } else if (Utils.isUSCasualApp() || Utils.isJapanCasualApp()) {
            EarnChanceCasuallControl.INSTANCE.start(this, mRetrofit, win, lose, 0, 1);
        } else if (Utils.isUSFootballApp() || Utils.isJPFootballApp()) {
            EarnChanceFootballControl.INSTANCE.start(this, mRetrofit, win, lose, 0, 1);
        } else {
            EarnChanceNormalControl.INSTANCE.start(this, mRetrofit, win, lose, 0, 1);
        }
    }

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
            // earnString must parse as an int in every branch.
            EarnChanceBaseballControl.INSTANCE.start(this, mRetrofit, success, error, Integer.parseInt(earnString), 0);
        } else if (Utils.isUSCasualApp() || Utils.isJapanCasualApp()) {
            EarnChanceCasuallControl.INSTANCE.start(this, mRetrofit, success, error, Integer.parseInt(earnString), 0);
        } else if (Utils.isUSFootballApp() || Utils.isJPFootballApp()) {
            EarnChanceFootballControl.INSTANCE.start(this, mRetrofit, success, error, Integer.parseInt(earnString), 0);
        } else {
            EarnChanceNormalControl.INSTANCE.start(this, mRetrofit, success, error, Integer.parseInt(earnString), 0);
        }
    }
}
