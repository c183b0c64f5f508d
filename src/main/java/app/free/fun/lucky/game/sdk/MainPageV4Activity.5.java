package app.free.fun.lucky.game.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fortunebox.sdk.ThemeElement;
import app.fortunebox.sdk.fragment.DeadlineGiftPageFragment;
import app.fortunebox.sdk.fragment.LeaderboardFragment;
import app.fortunebox.sdk.fragment.WinnerV4Fragment;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.dialog.QuizDialogFactory;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.fragment.GameNewsFragment;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.fragment.RankingFragment;
import app.free.fun.lucky.game.sdk.kibana.KibanaPackBuilder;

import butterknife.BindView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.squareup.picasso.Picasso;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MainPageV4Activity extends AppCompatActivity implements MoPubRewardedVideoListener {
    private static final String TAG = MainPageV4Activity.class.getName();

    public DeadlineGiftPageFragment mDeadlineGiftPageFragment;
    public LeaderboardFragment mLeaderboardFragment;
    public IndividualPageV4Fragment mIndividualPageFragment;
    public RankingFragment mRankingFragment;
    public GameNewsFragment mGameNewsFragment;
    public Fragment mWinnerFragment;

    @BindView(R.id.test2_ll)
    LinearLayout mtest2Tab;

    @BindView(R.id.test_ll)
    LinearLayout mtestTab;

    @BindView(R.id.mainpage_winner_button_ll)
    LinearLayout mWinnerTab;

    @BindView(R.id.mainpage_leaderboard_button_ll)
    LinearLayout mLeaderboardTab;

    @BindView(R.id.mainpage_quiz_button_ll)
    LinearLayout mQuizTab;

    @BindView(R.id.mainpage_individual_button_ll)
    LinearLayout mIndividualTab;

    @BindView(R.id.mainpage_deadline_gift_button_ll)
    LinearLayout mDeadlineGiftTab;

    @BindView(R.id.mainpage_winner_icon_iv)
    ImageView mWinnerTabIcon;

    @BindView(R.id.mainpage_leaderboard_icon_iv)
    ImageView mLeaderboardTabIcon;

    @BindView(R.id.mainpage_quiz_icon_iv)
    ImageView mQuizTabIcon;

    @BindView(R.id.mainpage_individual_icon_iv)
    ImageView mIndividualTabIcon;

    @BindView(R.id.mainpage_deadline_gift_icon_iv)
    ImageView mDeadlineGiftTabIcon;

    public MyFragmentManager mMainFragmentManager;

    /**
     * -1 means no tab is active yet. Valid codes are 2 to 6.
     */
    private int mCurrentActiveTab = -1;

    private int themeId;

    public int themeNumber;

    public List<ThemeElement> themeList = new ArrayList<>();

    public boolean shouldHideTab() {
        // True for these app variants, or whenever the stored hide-tab flag is false.
        return Utils.isUSBaseballApp() || Utils.isJPBaseballApp() || !FortuneBoxSharedPreferences.getShouldHideTab(this)
                || Utils.isJPNonogramApp() || Utils.isUSNonogramApp() || Utils.isUSGuessApp() || Utils.isUSChessApp();
    }

    public boolean isFirstClickWithTest() {
        // A game_AB_test value of 1 depends on the first-click flag. A value of 2 picks users with
        // odd ids; Java's % gives -1 for negative odd ids, so only positive ones match.
        return (FortuneBoxSharedPreferences.getIsFirstClick(this) && FortuneBoxSharedPreferences.getRemoteConfig(this, "game_AB_test", 0) == 1) ||
                (FortuneBoxSharedPreferences.getRemoteConfig(this, "game_AB_test", 0) == 2 && FortuneBoxSharedPreferences.getUserId(this) % 2 == 1);
    }

    public void setUnityContinueLoginDays() {
        // The day count is sent as a decimal string.
        UnityManager.UnitySendMessage("FunctionCaller", "setLoginDay", ""+ FortuneBoxSharedPreferences.getQuizContinueLoginDays(this));
    }

    public void shareTwitter(String text) {
        boolean installed = false;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> actList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo info : actList) {
            // A prefix match lets any package starting with the app's name handle the share.
            // Naming its activity skips the chooser.
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                installed = true;
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                break;
            }
        }
        if (installed) {
            startActivity(intent);
        } else {
            // Without that app, the share opens in a browser through the web intent, with the text
            // query-encoded.
            Intent tweetIntent = new Intent();
            tweetIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            tweetIntent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(text));
            tweetIntent.setData(uri);
            startActivity(tweetIntent);
        }
    }

    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf(TAG, "UTF-8 should always be supported", e);
            // On failure the tweet opens with empty text.
            return "";
        }
    }

    public class QuizFortuneTellingResult {
        public String mRemoteString;
        public int lowerBound;
        public int upperBound;
        public String remoteType;
    }

    public QuizFortuneTellingResult QuizFortuneTellingRemoteString() {
        QuizFortuneTellingResult quizFortuneTellingResultres = new QuizFortuneTellingResult();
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
        int validRemoteConfigIndex = 0;
        for(int i=0;i<10;i++) {
            // Counts only the leading run of non-empty strings. If strings 1-3 are set, 4 is empty
            // and 5 is set, only 1-3 can be picked.
            if(FortuneBoxSharedPreferences.getRemoteString(MainPageV4Activity.this, fortuneTellingRemoteStringRemoteConfig[i], "").equals(""))
                break;
            validRemoteConfigIndex++;
        }
        // nextInt needs a positive bound. With no strings, the result keeps a null string, zero
        // bounds and a null type.
        if(validRemoteConfigIndex > 0) {
            int randomRemoteConfig = new Random().nextInt(validRemoteConfigIndex);
            quizFortuneTellingResultres.mRemoteString = FortuneBoxSharedPreferences.getRemoteString(MainPageV4Activity.this, fortuneTellingRemoteStringRemoteConfig[randomRemoteConfig], "");
            quizFortuneTellingResultres.lowerBound = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, fortuneTellingLowerBoundRemoteConfig[randomRemoteConfig], 0);
            quizFortuneTellingResultres.upperBound = FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, fortuneTellingUpperBoundRemoteConfig[randomRemoteConfig], 0);
            quizFortuneTellingResultres.remoteType = FortuneBoxSharedPreferences.getRemoteString(MainPageV4Activity.this, fortuneTellingTypeRemoteConfig[randomRemoteConfig], "");
        }
        return quizFortuneTellingResultres;
    }

    public void openContinueLoginDialog(boolean isPopOut) {
        // Skips only when the stored flag is false and the remote value is 0. The default of 1
        // means an absent config still shows the dialog.
        if(!FortuneBoxSharedPreferences.getShouldHideTab(MainPageV4Activity.this) && FortuneBoxSharedPreferences.getRemoteConfig(MainPageV4Activity.this, "show_continue_login_jp_server", 1) == 0) {
            return;
        }
        // Only the baseball variants have a dialog; other apps do nothing here.
        if(Utils.isJPBaseballApp())
            QuizDialogFactory.QuizContinueLoginDialog(MainPageV4Activity.this, isPopOut).show();
        else if(Utils.isUSBaseballApp())
            QuizDialogFactory.QuizContinueLoginDialogUS(MainPageV4Activity.this, isPopOut).show();
    }

    public void refillRelatedAlarm() {
        // Cancels first so alarms from an earlier schedule cannot fire next to the new ones.
        cancelAlarm();
        startAlarm(Calendar.getInstance());
    }

    public void popInstantInviteDialog() {
        SweetAlertDialogV4Factory.InstantGiftInviteCommentDialog(MainPageV4Activity.this).show();
        // Stores the show time that the 20-hour check below measures from.
        FortuneBoxSharedPreferences.setInstantShowTimeStamp(MainPageV4Activity.this, new Date().getTime());
    }

    public boolean isInstantInvitePeriodReach() {
        long currentDateTimeStamp = new Date().getTime();
        // Twenty hours is 72,000,000 ms, measured from the time popInstantInviteDialog last
        // stored.
        return currentDateTimeStamp - FortuneBoxSharedPreferences.getInstantShowTimeStamp(MainPageV4Activity.this) >= 1000L * 60 * 60 * 20;
    }

    private FirebaseAnalytics mFirebaseAnalytics;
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
        // The hour count ignores minutes. At 22:40 this gives 9 + 24 - 22 = 11 hours, so the alarm
        // lands at 9:40 the next morning, plus the refill time.
        if(c.get(Calendar.HOUR_OF_DAY) >= 21) {
            leftHour = 9 + 24 - c.get(Calendar.HOUR_OF_DAY);
        } else if(c.get(Calendar.HOUR_OF_DAY) > 8) {
            leftHour = 0;
        } else {
            leftHour = 9 - c.get(Calendar.HOUR_OF_DAY);
        }
        // Chances still to refill are limited minus total plus used, each taking one time period.
        // For example, limited 5, total 3, used 1 and a period of 600 gives 3 * 600 = 1800
        // seconds.
        long remainSeconds = (FortuneBoxSharedPreferences.getQuizLimitedChances(this) - FortuneBoxSharedPreferences.getQuizTotalChances(this) + FortuneBoxSharedPreferences.getQuizUsedChances(this)) * FortuneBoxSharedPreferences.getTimePeriodQuiz(this);
        Log.d("MPV4A", "start alarm, remain time = " + remainSeconds);
        long leftSeconds = remainSeconds + leftHour * 60 * 60;
        long notifyAfterTime = 1000 * leftSeconds;
        // Never notify sooner than one hour from now, even when refills are done or the result is
        // negative.
        if(notifyAfterTime < 1000 * 60 * 60)
            notifyAfterTime = 1000 * 60 * 60;
        // The first alarm is set only when there is time left. The second alarm below is always
        // set.
        if(leftSeconds > 0) {
            // From API 19, set() may be delivered inexactly, so setExact keeps the requested time.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + notifyAfterTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + notifyAfterTime, pendingIntent);
            }
        }

        // Request codes 1 and 2 keep the two alarms as separate PendingIntents for the same
        // intent. cancelAlarm must use the same codes and intent to cancel them.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 2,  intent, 0);
        if (Build.VERSION.SDK_INT >= 19) {
            // Fires one day after the first alarm's time. When leftSeconds is 0 or less, this is
            // 25 hours from now.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + notifyAfterTime + 24 * 60 * 60 * 1000, pendingIntent2);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + notifyAfterTime + 24 * 60 * 60 * 1000, pendingIntent2);
        }
    }

    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 2, intent, 0);
        alarmManager.cancel(pendingIntent);
        alarmManager.cancel(pendingIntent2);
    }

    private void initTheme() {
        // Must match the three entries added below. This must run before initTabButtons or
        // changeTheme, which index themeList. Running it twice would append duplicates.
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

    public void changeTheme(int index) {
        // Returning on an equal index means picking the current theme again redraws nothing and
        // saves nothing.
        if (themeId == index) {
            return;
        }
        FortuneBoxSharedPreferences.saveSelectedThemeId(MainPageV4Activity.this, index);
        themeId = index;
        // Valid indices are 0 to 2, the three entries added by initTheme.
        ThemeElement themeElement = themeList.get(themeId);
        Picasso.get().load(themeElement.getTabIcon()[0]).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(themeElement.getTabIcon()[1]).fit().into(mLeaderboardTabIcon);
        // The quiz tab reuses the leaderboard's icon, slot 1.
        Picasso.get().load(themeElement.getTabIcon()[1]).fit().into(mQuizTabIcon);
        Picasso.get().load(themeElement.getTabIcon()[2]).fit().into(mWinnerTabIcon);
        Picasso.get().load(themeElement.getTabIcon()[3]).fit().into(mIndividualTabIcon);
        // Every tab is reset to the plain color before the active tab is recolored. Reversing
        // these steps would lose the highlight.
        mDeadlineGiftTab.setBackgroundColor(themeElement.getBottomColor());
        mLeaderboardTab.setBackgroundColor(themeElement.getBottomColor());
        mQuizTab.setBackgroundColor(themeElement.getBottomColor());
        mWinnerTab.setBackgroundColor(themeElement.getBottomColor());
        mIndividualTab.setBackgroundColor(themeElement.getBottomColor());
        // Tab codes are 2 winner, 3 individual, 4 deadline gift, 5 leaderboard and 6 quiz. The -1
        // start value matches none, so no tab is highlighted.
        if (mCurrentActiveTab == 4) {
            mDeadlineGiftTab.setBackgroundColor(themeElement.getBottomSelectColor());
        }
        if (mCurrentActiveTab == 5) {
            mLeaderboardTab.setBackgroundColor(themeElement.getBottomSelectColor());
        }
        if (mCurrentActiveTab == 2) {
            mWinnerTab.setBackgroundColor(themeElement.getBottomSelectColor());
        }
        if (mCurrentActiveTab == 3) {
            mIndividualTab.setBackgroundColor(themeElement.getBottomSelectColor());
        }
        if (mCurrentActiveTab == 6) {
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

    private void initTabButtons() {
        ThemeElement themeElement = themeList.get(themeId);
        Picasso.get().load(R.drawable.tab_gift_unselect).fit().into(mDeadlineGiftTabIcon);
        // The leaderboard icon is only loaded when a ranking app exists.
        if(Utils.hasRankingApp()) {
            Picasso.get().load(R.drawable.tab_rank_unselect).fit().into(mLeaderboardTabIcon);
        }
        Picasso.get().load(R.drawable.tab_game_unselect).fit().into(mQuizTabIcon);
        Picasso.get().load(R.drawable.tab_user_unselect).fit().into(mIndividualTabIcon);

        mDeadlineGiftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(4);
            }
        });
        mLeaderboardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(5);
            }
        });
        mWinnerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(2);
            }
        });
        mIndividualTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(3);
            }
        });
        mQuizTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FortuneBoxSharedPreferences.setHasClickTabQ(MainPageV4Activity.this, true);
                // Needs mDeadlineGiftPageFragment to be set by initFragments before the first
                // click.
                mDeadlineGiftPageFragment.cancelHintForQuizAnimation();
                setCurrentActiveTab(6);
            }
        });
        // The test tabs get click handlers only in debug builds.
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
        // The group tag is "B" when the event tab is enabled and "F" otherwise.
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
        if(Settings.enableEventTab(this)) {
            mDeadlineGiftTab.setVisibility(View.VISIBLE);
        } else
            mDeadlineGiftTab.setVisibility(View.GONE);
        updateQuizEntry();
    }

    public void disableDeadlineGiftTab() {
        // With their listeners removed, taps on these two tabs do nothing until
        // enableDeadlineGiftTab runs.
        mDeadlineGiftTab.setOnClickListener(null);
        mIndividualTab.setOnClickListener(null);
        Picasso.get().load(R.drawable.fortunebox_ticket_tab_locked).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(R.drawable.fortunebox_profile_tab_locked).fit().into(mIndividualTabIcon);
    }

    public void enableDeadlineGiftTab() {
        // Persists the unlocked state, then restores the same tab codes 4 and 3 that
        // initTabButtons uses.
        FortuneBoxSharedPreferences.setShowFortuneTab(this, true);
        mDeadlineGiftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(4);
            }
        });
        mIndividualTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentActiveTab(3);
            }
        });
        Picasso.get().load(R.drawable.fortunebox_ticket_tab_unselected).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(R.drawable.fortunebox_profile_tab_unselected).fit().into(mIndividualTabIcon);
    }

    private boolean enableNewsTab() {
        return Utils.isJPBaseballApp() || Utils.isUSBaseballApp();
    }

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
            // Either a quiz app or a remote value of 0 hides the leaderboard tab. The default of 1
            // keeps it shown when the config is absent.
            mLeaderboardTab.setVisibility(View.GONE);
        }
        if(FortuneBoxSharedPreferences.getRemoteConfig(this, "enable_lottery_tab_android", 1) == 0) {
            mLeaderboardTab.setVisibility(View.GONE);
        }
        // Only the deadline gift page is added here; the others are only initialised.
        mMainFragmentManager.addFragment(mDeadlineGiftPageFragment);
        mMainFragmentManager.initFragment(mLeaderboardFragment);
        mMainFragmentManager.initFragment(mWinnerFragment);
        mMainFragmentManager.initFragment(mIndividualPageFragment);
        // mGameNewsFragment is only non-null in the baseball variants, so this check must match
        // its creation.
        if(enableNewsTab()) {
            mMainFragmentManager.initFragment(mGameNewsFragment);
        }
        // Starts on the quiz tab.
        setCurrentActiveTab(6);
    }
}
