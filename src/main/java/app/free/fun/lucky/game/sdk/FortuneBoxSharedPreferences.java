/*
 * Stores the app's settings, account data, counters and flags in the private preferences file
 * "FortuneBox" through small typed helpers. Each helper opens the file and commits one value with
 * apply(). Public methods pair a fixed key with a default, so a getter returns that default until
 * its setter or saveUserInformation writes the key. saveUserInformation copies a login result in
 * one edit, including name-prefixed remote configs, strings, doc URLs and retry delays that later
 * getters read back by the same prefix. Build identity checks and ad unit ids are constants or
 * Utils answers and touch no stored data.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;

/** All app state in one preferences file; names that share one value use one key. */
public class FortuneBoxSharedPreferences {

    /**
     * Android returns the same SharedPreferences object for a given name within a process, so
     * calling this on every access shares one in-memory cache.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("FortuneBox", Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is absent; a key holding another type makes the typed
     * getter throw ClassCastException.
     */
    private static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    private static void putInt(Context context, String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value. Each put is its own edit.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    private static long getLong(Context context, String key) {
        // Absent keys read 0, so timestamps and counts that were never set come back as 0.
        return getPreferences(context).getLong(key, 0);
    }

    private static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    private static float getFloat(Context context, String key) {
        // Absent float keys read 0.
        return getPreferences(context).getFloat(key, 0f);
    }

    private static void putFloat(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static String getString(Context context, String key, String defaultValue) {
        // defaultValue may be null, which most string getters below use to mean the value was
        // never set.
        return getPreferences(context).getString(key, defaultValue);
    }

    private static void putString(Context context, String key, String value) {
        // A null value removes the key, so containsBoth and existInstallReferrer then report it
        // absent.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static boolean containsBoth(Context context, String firstKey, String secondKey) {
        // Checks only that both keys exist. An empty string still counts, while a key removed by a
        // null write doesn't.
        return getPreferences(context).contains(firstKey) && getPreferences(context).contains(secondKey);
    }

    // App identity (build constants)
    public static boolean isOriginalApp(Context context) {
        // Always true, whatever the context.
        return true;
    }

    public static boolean isTaiwanApp(Context context) {
        // This and the other region and quiz checks return what Utils reports and read nothing
        // stored.
        return Utils.isTaiwanApp();
    }

    public static boolean isUSApp(Context context) {
        return Utils.isUSApp();
    }

    public static boolean isJapanApp(Context context) {
        return Utils.isJapanApp();
    }

    public static boolean isQuizApp(Context context) {
        return Utils.isQuizApp();
    }

    public static boolean isGermanyApp(Context context) {
        return Utils.isGermanyApp();
    }

    public static boolean isGermanyQuizApp(Context context) {
        return Utils.isGermanyQuizApp();
    }

    public static boolean isUKApp(Context context) {
        return Utils.isUKApp();
    }

    public static boolean isCanadaApp(Context context) {
        return Utils.isCanadaApp();
    }

    public static boolean isMarkAsTester(Context context) {
        // Always false.
        return false;
    }

    // Server list, accounts
    public static boolean hasGetServerList(Context context) {
        // False until setHasGetServerList(true) stores the flag.
        return getBoolean(context, "has_get_server_list", false);
    }

    public static void setHasGetServerList(Context context, boolean value) {
        putBoolean(context, "has_get_server_list", value);
    }

    public static String getBaseUrl(Context context) {
        // Null until a base URL has been saved.
        return getString(context, "base_url", null);
    }

    public static void setBaseUrl(Context context, String value) {
        putString(context, "base_url", value);
    }

    public static void setAnnouncementUrl(Context context, String value) {
        putString(context, "announcement_url", value);
    }

    public static String getUsername(Context context) {
        return getString(context, "username", null);
    }

    public static void setUsername(Context context, String value) {
        putString(context, "username", value);
    }

    public static String getPassword(Context context) {
        return getString(context, "password", null);
    }

    public static void setPassword(Context context, String value) {
        putString(context, "password", value);
    }

    public static boolean existsAnonymousAccount(Context context) {
        // True only when both the username and password keys are present, whatever their values.
        return containsBoth(context, "username", "password");
    }

    public static long getRegisterTime(Context context) {
        // Reads 0 when no register time was stored.
        return getLong(context, "register_time");
    }

    public static void setRegisterTime(Context context, long value) {
        putLong(context, "register_time", value);
    }

    public static boolean existsFacebookAccount(Context context) {
        // Same presence rule as the anonymous account, applied to the Facebook id and token keys.
        return containsBoth(context, "facebook_id", "facebook_token");
    }

    public static String getFacebookId(Context context) {
        return getString(context, "facebook_id", null);
    }

    public static void setFacebookId(Context context, String value) {
        putString(context, "facebook_id", value);
    }

    public static String getFacebookToken(Context context) {
        return getString(context, "facebook_token", null);
    }

    public static void setFacebookToken(Context context, String value) {
        putString(context, "facebook_token", value);
    }

    public static boolean existsTwitterAccount(Context context) {
        // Same presence rule, applied to the Twitter id and token keys.
        return containsBoth(context, "twitter_id", "twitter_token");
    }

    public static String getTwitterId(Context context) {
        return getString(context, "twitter_id", null);
    }

    public static void setTwitterId(Context context, String value) {
        putString(context, "twitter_id", value);
    }

    public static String getTwitterToken(Context context) {
        return getString(context, "twitter_token", null);
    }

    public static void setTwitterToken(Context context, String value) {
        putString(context, "twitter_token", value);
    }

    public static String getGameCenterToken(Context context) {
        return getString(context, "game_center_token", null);
    }

    public static void setGameCenterToken(Context context, String value) {
        putString(context, "game_center_token", value);
    }

    // Login result
    public static void saveUserInformation(Context context, UserLoginV4Result result) {
        // The quiz bean is read first; its limits, refill period and subscription flag go into the
        // same edit as the top-level fields.
        UserLoginV4Result.QuizBean quiz = result.getQuiz();
        // Some result fields are stored under other key names: utm_medium_needed goes to
        // utm_resource_needed, limited_entry to entry_upper_bound, remain_refill_time to
        // remain_time and refill_period to time_period. The matching setters below write the same
        // keys.
        SharedPreferences.Editor editor = getPreferences(context).edit()
                .putString("nickname", result.getNickname())
                .putString("avatar", result.getAvatar_picture())
                .putInt("user_id", result.getUid())
                .putBoolean("utm_resource_needed", result.isUtm_medium_needed())
                .putInt("quiz_limited_chances", quiz.getLimited_chances())
                .putInt("quiz_total_chances", quiz.getTotal_chances())
                .putInt("quiz_used_chances", quiz.getUsed_chances())
                .putInt("time_period_quiz", quiz.getRefill_period())
                .putBoolean("subscribed", quiz.getSubscription().getSubscribed())
                .putBoolean("should_show_ads", result.getGroup().isShould_show_ads_in_newbie_quiz())
                .putInt("entered_times", result.getEntered_times())
                .putInt("free_entry_limit", result.getFree_entry_limit())
                .putInt("entry_upper_bound", result.getLimited_entry())
                .putInt("remain_time", result.getRemain_refill_time())
                .putInt("time_period", result.getRefill_period());
        for (UserLoginV4Result.ConfigsBean bean : result.getConfigs()) {
            // Each config is stored as config_ plus its name, so a config named level with value 3
            // is read back as 3 by getRemoteConfig(context, "level", d). A repeated name keeps the
            // last value.
            editor.putInt("config_" + bean.getName(), bean.getValue());
        }
        for (UserLoginV4Result.StringsBean bean : result.getStrings()) {
            // Strings are stored under string_ and read back by getRemoteString.
            editor.putString("string_" + bean.getName(), bean.getValue());
        }
        for (UserLoginV4Result.InAppDocsUrlsBean bean : result.getIn_app_docs_urls()) {
            // Doc URLs are stored under doc_ and read back by getInAppDocsUrl.
            editor.putString("doc_" + bean.getName(), bean.getValue());
        }
        for (UserLoginV4Result.StinkyTannerConfigsBean bean : result.getStinky_tanner_configs()) {
            // Each entry's number picks two keys: number 4 with fail retry 30000 writes st_fail_4
            // = 30000, which getStinkyTannerFailRetryConfig(context, 4, d) returns.
            editor.putInt("st_fail_" + bean.getNo(), bean.getFail_retry());
            editor.putInt("st_dismiss_" + bean.getNo(), bean.getDismiss_retry());
        }
        // One apply commits every field together. Nothing is removed, so keys absent from this
        // result keep whatever an earlier login stored.
        editor.apply();
    }

    public static String getNickname(Context context) {
        return getString(context, "nickname", null);
    }

    public static String getInAppDocsUrl(Context context, String name) {
        // Null when no login has sent a doc URL under this name.
        return getString(context, "doc_" + name, null);
    }

    public static void setNickname(Context context, String value) {
        // Writes the same key saveUserInformation fills, so the next login overwrites it.
        putString(context, "nickname", value);
    }

    public static String getAvatar(Context context) {
        return getString(context, "avatar", null);
    }

    public static int getUserId(Context context) {
        return getInt(context, "user_id", 0);
    }

    public static int getRemoteConfig(Context context, String key, int defaultValue) {
        // The key must match a config name from the login result; otherwise defaultValue comes
        // back.
        return getInt(context, "config_" + key, defaultValue);
    }

    public static void setRemoteConfig(Context context, String key, int value) {
        // A value written here lasts only until a login sends a config with the same name.
        putInt(context, "config_" + key, value);
    }

    public static String getRemoteString(Context context, String key, String defaultValue) {
        return getString(context, "string_" + key, defaultValue);
    }

    public static int getStinkyTannerFailRetryConfig(Context context, int number, int defaultValue) {
        // Both retry getters return defaultValue for a number the login never sent.
        return getInt(context, "st_fail_" + number, defaultValue);
    }

    public static int getStinkyTannerDismissRetryConfig(Context context, int number, int defaultValue) {
        return getInt(context, "st_dismiss_" + number, defaultValue);
    }

    public static int getQuizLimitedChances(Context context) {
        // The quiz chance values and the quiz refill period all read 0 before any login has saved
        // them.
        return getInt(context, "quiz_limited_chances", 0);
    }

    public static int getQuizTotalChances(Context context) {
        return getInt(context, "quiz_total_chances", 0);
    }

    public static int getQuizUsedChances(Context context) {
        return getInt(context, "quiz_used_chances", 0);
    }

    public static int getTimePeriodQuiz(Context context) {
        return getInt(context, "time_period_quiz", 0);
    }

    public static boolean hasSubscribed(Context context) {
        // False until a login reports a subscription.
        return getBoolean(context, "subscribed", false);
    }

    public static boolean getUtmResourceNeeded(Context context) {
        // Holds the login's utm_medium_needed flag under this key name.
        return getBoolean(context, "utm_resource_needed", false);
    }

    public static String getContactEmail(Context context) {
        // Prefers a contact_email remote string from the login and otherwise returns the built-in
        // default.
        return getRemoteString(context, "contact_email", "support@example.com");
    }

    public static int getAdGroup(Context context) {
        // Reads 0 when no ad group is stored.
        return getInt(context, "ad_group", 0);
    }

    public static boolean getShouldShowAds(Context context) {
        // Defaults to true, so ads are allowed until a login stores the group's newbie-quiz flag.
        return getBoolean(context, "should_show_ads", true);
    }

    public static boolean getShouldHideTab(Context context) {
        // False until setShouldHideTab stores true.
        return getBoolean(context, "should_hide_tab", false);
    }

    public static void setShouldHideTab(Context context, boolean value) {
        putBoolean(context, "should_hide_tab", value);
    }

    public static void setSShouldShowAdNew(Context context, boolean value) {
        putBoolean(context, "should_show_ad_new", value);
    }

    public static boolean getShouldShowAdNew(Context context) {
        // Default true; setSShouldShowAdNew above writes the same key.
        return getBoolean(context, "should_show_ad_new", true);
    }

    public static void setScratchRunning(Context context, boolean value) {
        putBoolean(context, "scratch_running", value);
    }

    public static void setScratchEntriesToReceive(Context context, int value) {
        putInt(context, "scratch_entries_to_receive", value);
    }

    public static void setPromoteCode(Context context, String value) {
        putString(context, "promote_code", value);
    }

    public static String getPromoteCode(Context context) {
        // Null until setPromoteCode stores a code.
        return getString(context, "promote_code", null);
    }

    public static void setInvitationNumber(Context context, int value) {
        putInt(context, "invitation_number", value);
    }

    public static void setIsEventRunning(Context context, boolean value) {
        putBoolean(context, "is_event_running", value);
    }

    public static void setHasEnteredPromo(Context context, boolean value) {
        putBoolean(context, "has_entered_promo", value);
    }

    public static void setOnboardingGroup(Context context, int value) {
        putInt(context, "onboarding_group", value);
    }

    public static int getOnboardingGroup(Context context) {
        // The onboarding group reads 0 until set.
        return getInt(context, "onboarding_group", 0);
    }

    public static void setQuizContinueLoginDays(Context context, int value) {
        putInt(context, "quiz_continue_login_days", value);
    }

    public static int getQuizContinueLoginDays(Context context) {
        // Login days read 0 and the completed flag reads false until set.
        return getInt(context, "quiz_continue_login_days", 0);
    }

    public static void setQuizContinueLoginCompleted(Context context, boolean value) {
        putBoolean(context, "quiz_continue_login_completed", value);
    }

    public static boolean getQuizContinueLoginCompleted(Context context) {
        return getBoolean(context, "quiz_continue_login_completed", false);
    }

    public static void setQuizContinueLoginPicture1(Context context, String value) {
        putString(context, "quiz_continue_login_picture1", value);
    }

    public static void setQuizContinueLoginPicture2(Context context, String value) {
        putString(context, "quiz_continue_login_picture2", value);
    }

    public static void setQuizContinueLoginPicture3(Context context, String value) {
        putString(context, "quiz_continue_login_picture3", value);
    }

    public static void setQuizContinueLoginPicture4(Context context, String value) {
        putString(context, "quiz_continue_login_picture4", value);
    }

    public static String getQuizContinueLoginPicture1(Context context) {
        // Each of the four pictures has its own key and reads null until its setter runs.
        return getString(context, "quiz_continue_login_picture1", null);
    }

    public static String getQuizContinueLoginPicture2(Context context) {
        return getString(context, "quiz_continue_login_picture2", null);
    }

    public static String getQuizContinueLoginPicture3(Context context) {
        return getString(context, "quiz_continue_login_picture3", null);
    }

    public static String getQuizContinueLoginPicture4(Context context) {
        return getString(context, "quiz_continue_login_picture4", null);
    }

    public static void saveHashInfo(Context context, UserLoginV4Result.HashInfoBean hashInfo) {
        // Writes the hash and the begin and end indices as three separate edits rather than one.
        setHashString(context, hashInfo.getHash());
        setHashStartIndex(context, hashInfo.getBegin_idx());
        setHashEndIndex(context, hashInfo.getEnd_idx());
    }

    public static void setHashString(Context context, String value) {
        putString(context, "hash_string", value);
    }

    public static String getHashString(Context context) {
        // Returns an empty string, not null, when no hash was saved.
        return getString(context, "hash_string", "");
    }

    public static void setHashStartIndex(Context context, int value) {
        putInt(context, "hash_start_index", value);
    }

    public static int getHashStartIndex(Context context) {
        // Both indices read 0 until saveHashInfo stores them.
        return getInt(context, "hash_start_index", 0);
    }

    public static void setHashEndIndex(Context context, int value) {
        putInt(context, "hash_end_index", value);
    }

    public static int getHashEndIndex(Context context) {
        return getInt(context, "hash_end_index", 0);
    }

    // Entries
    public static void setQuizEntry(Context context, int value) {
        putInt(context, "quiz_entry", value);
    }

    public static int getQuizEntry(Context context) {
        // Entry and coin counts read 0 until set.
        return getInt(context, "quiz_entry", 0);
    }

    public static void setQuizCoin(Context context, int value) {
        putInt(context, "quiz_coin", value);
    }

    public static int getQuizCoin(Context context) {
        return getInt(context, "quiz_coin", 0);
    }

    public static void setQuizDoubleRewardBuffRemainTime(Context context, int value) {
        putInt(context, "double_reward_remain_time", value);
    }

    public static int getQuizDoubleRewardBuffRemainTime(Context context) {
        // Remaining double-reward time reads 0 when none was stored.
        return getInt(context, "double_reward_remain_time", 0);
    }

    public static void setEnteredTimes(Context context, int value) {
        // Same key as the login's entered_times, so whichever writes last wins.
        putInt(context, "entered_times", value);
    }

    public static void setFreeEntryLimit(Context context, int value) {
        putInt(context, "free_entry_limit", value);
    }

    public static void setHasEntered(Context context, boolean value) {
        putBoolean(context, "has_entered", value);
    }

    public static void setRemainTime(Context context, int value) {
        // Same key as the login's remaining refill time.
        putInt(context, "remain_time", value);
    }

    public static void setTimePeriod(Context context, int value) {
        putInt(context, "time_period", value);
    }

    public static void setEntryUpperBound(Context context, int value) {
        // Same key the login fills from limited_entry.
        putInt(context, "entry_upper_bound", value);
    }

    public static void setEnteredBefore(Context context) {
        // Only ever sets the flag to true; nothing in this class clears it.
        putBoolean(context, "entered_before", true);
    }

    public static boolean checkEnteredBefore(Context context) {
        // False until setEnteredBefore has run once.
        return getBoolean(context, "entered_before", false);
    }

    public static void setFirstEnterTime(Context context, long value) {
        putLong(context, "first_enter_time", value);
    }

    public static void setSubmittedDeadlineExpressSheet(Context context, int giftId, boolean value) {
        // One flag per gift, so gift 42 writes express_sheet_42.
        putBoolean(context, "express_sheet_" + giftId, value);
    }

    // Ads: built-in unit ids
    public static String getMoPubInterstitialAdUnitId(Context context) {
        // The ad unit ids here are fixed strings, returned without reading preferences or the
        // context.
        return "interstitial-main";
    }

    public static String getMopubInterstitialQuizAdUnitId(Context context) {
        return "interstitial-quiz-1";
    }

    public static String getMopubInterstitialQuizAdUnitId2(Context context) {
        return "interstitial-quiz-2";
    }

    public static String getMopubInterstitialQuizAdUnitId3(Context context) {
        return "interstitial-quiz-3";
    }

    public static String getMopubInterstitialQuizAdUnitId4(Context context) {
        return "interstitial-quiz-4";
    }

    public static String getMopubInterstitialQuizAdUnitId5(Context context) {
        return "interstitial-quiz-5";
    }

    public static String getMopubInterstitialQuizAdUnitId7(Context context) {
        return "interstitial-quiz-7";
    }

    public static String getMopubInterstitialQuizAdUnitId8(Context context) {
        return "interstitial-quiz-8";
    }

    public static String getMopubRewardedVideoQuizAdUnitId(Context context) {
        return "rewarded-video-quiz";
    }

    public static String getMopubBannerQuizAdUnitId(Context context) {
        return "banner-quiz";
    }

    public static String getMopubEntryCompletedMediumGroupAAdUnitId(Context context) {
        return "medium-entry-a";
    }

    public static String getMopubEntryCompletedMediumGroupBAdUnitId(Context context) {
        return "medium-entry-b";
    }

    public static String getMopubInterstitial11ThAdUnitId(Context context) {
        return "interstitial-11";
    }

    public static String getMopubInterstitial10ThAdUnitId(Context context) {
        return "interstitial-10";
    }

    public static String getMopubInterstitial9ThAdUnitId(Context context) {
        return "interstitial-9";
    }

    public static String getMopubInterstitial8ThAdUnitId(Context context) {
        return "interstitial-8";
    }

    public static String getMopubInterstitial7ThAdUnitId(Context context) {
        return "interstitial-7";
    }

    public static String getMopubInterstitial6ThAdUnitId(Context context) {
        return "interstitial-6";
    }

    public static String getMopubInterstitial5ThAdUnitId(Context context) {
        return "interstitial-5";
    }

    public static String getMopubInterstitial4ThAdUnitId(Context context) {
        return "interstitial-4";
    }

    public static String getMopubInterstitial4ThNimbusAdUnitId(Context context) {
        return "interstitial-4-nimbus";
    }

    public static String getMopubHasInMobiInterstitialAdUnitId(Context context) {
        return "interstitial-inmobi";
    }

    public static String getMoPubChristmasInterstitialAdUnitId(Context context) {
        return "interstitial-christmas";
    }

    // Ad outcome history, newest last, '1' = backfill
    public static void setRecentBackfill(Context context, boolean value) {
        // Appends 1 for a backfill and 0 otherwise, then keeps the newest 100 marks. A 100-mark
        // history plus one more mark has 101, and its oldest mark is dropped.
        String history = getString(context, "recent_backfill", "") + (value ? "1" : "0");
        putString(context, "recent_backfill", history.substring(Math.max(0, history.length() - 100)));
    }

    public static int getRecentBackfill(Context context, int count) {
        String history = getString(context, "recent_backfill", "");
        // Counts backfills among the newest count marks by deleting the 0s: history 0110 with
        // count 3 keeps 110 and returns 2. A count above the length uses the whole history, a
        // count of 0 returns 0, and a negative count makes substring throw.
        return history.substring(Math.max(0, history.length() - count)).replace("0", "").length();
    }

    public static void addWatchingInterstitialTimesByOne(Context context) {
        // Read-modify-write starting from 0, so the first call stores 1.
        putInt(context, "watching_interstitial_times", getInt(context, "watching_interstitial_times", 0) + 1);
    }

    // UAC / analytics counters
    public static long getQuizUacRelatedTimeStamp(Context context) {
        // Reads 0 until a UAC timestamp is stored.
        return getLong(context, "uac_time_stamp");
    }

    public static void setQuizUacRelatedTimeStamp(Context context, long value) {
        putLong(context, "uac_time_stamp", value);
    }

    public static void resetUACDailyData(Context context) {
        // Resets only today's rewarded-video count; the total and day-based counts are kept.
        setTodayRewardedVideoShowTimes(context, 0);
    }

    public static int getTodayRewardedVideoShowTimes(Context context) {
        // Today's rewarded-video count reads 0 until set.
        return getInt(context, "today_rv_times", 0);
    }

    public static void setTodayRewardedVideoShowTimes(Context context, int value) {
        putInt(context, "today_rv_times", value);
    }

    public static int getTotalRewardedVideoShowTimes(Context context) {
        // The total, day-1, day-3 and day-7 counts each have their own key and read 0 until set.
        return getInt(context, "total_rv_times", 0);
    }

    public static void setTotalRewardedVideoShowTimes(Context context, int value) {
        putInt(context, "total_rv_times", value);
    }

    public static int getDay1RewardedVideoShowTimes(Context context) {
        return getInt(context, "day1_rv_times", 0);
    }

    public static void setDay1RewardedVideoShowTimes(Context context, int value) {
        putInt(context, "day1_rv_times", value);
    }

    public static int getDay3RewardedVideoShowTimes(Context context) {
        return getInt(context, "day3_rv_times", 0);
    }

    public static void setDay3RewardedVideoShowTimes(Context context, int value) {
        putInt(context, "day3_rv_times", value);
    }

    public static int getDay7RewardedVideoShowTimes(Context context) {
        return getInt(context, "day7_rv_times", 0);
    }

    public static void setDay7RewardedVideoShowTimes(Context context, int value) {
        putInt(context, "day7_rv_times", value);
    }

    public static float getUserRewardedVideoPriceSum(Context context) {
        // Price sum and user value are floats that read 0 when unset.
        return getFloat(context, "rv_price_sum");
    }

    public static void setUserRewardedVideoPriceSum(Context context, float value) {
        putFloat(context, "rv_price_sum", value);
    }

    public static int getUserRewardedVideoImpressionSum(Context context) {
        // The impression sum reads 0 until set.
        return getInt(context, "rv_impression_sum", 0);
    }

    public static void setUserRewardedVideoImpressionSum(Context context, int value) {
        putInt(context, "rv_impression_sum", value);
    }

    public static float getUserValue(Context context) {
        return getFloat(context, "user_value");
    }

    public static void setUserValue(Context context, float value) {
        putFloat(context, "user_value", value);
    }

    public static int getPlayTimes(Context context) {
        // The play count reads 0 until set.
        return getInt(context, "play_times", 0);
    }

    public static void setPlayTimes(Context context, int value) {
        putInt(context, "play_times", value);
    }

    // UI state
    public static void saveSelectedThemeId(Context context, int value) {
        putInt(context, "selected_theme_id", value);
    }

    public static int getSelectedThemeId(Context context) {
        // Theme id 0 is returned until a theme is saved.
        return getInt(context, "selected_theme_id", 0);
    }

    public static boolean getIsFirstClick(Context context) {
        // Defaults to true, so a read before any setIsFirstClick reports a first click.
        return getBoolean(context, "is_first_click", true);
    }

    public static void setIsFirstClick(Context context, boolean value) {
        putBoolean(context, "is_first_click", value);
    }

    public static void setOnBackDialogShownTimes(Context context, int value) {
        putInt(context, "on_back_dialog_shown_times", value);
    }

    public static int onBackDialogShownTimes(Context context) {
        // Reads 0 until setOnBackDialogShownTimes stores a count.
        return getInt(context, "on_back_dialog_shown_times", 0);
    }

    public static long getOnBackShownTimeStamp(Context context) {
        // Both back-press timestamps read 0 when unset.
        return getLong(context, "on_back_shown_time_stamp");
    }

    public static void setOnBackShownTimeStamp(Context context, long value) {
        putLong(context, "on_back_shown_time_stamp", value);
    }

    public static long getOnBackAlertShownTimeStamp(Context context) {
        return getLong(context, "on_back_alert_shown_time_stamp");
    }

    public static void setOnBackAlertShownTimeStamp(Context context, long value) {
        putLong(context, "on_back_alert_shown_time_stamp", value);
    }

    public static boolean getHelpersLetterHasShown(Context context) {
        // The shown flags read false until their setters store true.
        return getBoolean(context, "helpers_letter_has_shown", false);
    }

    public static void setHelpersLetterHasShown(Context context, boolean value) {
        putBoolean(context, "helpers_letter_has_shown", value);
    }

    public static long getHelpersLetterTimeStamp(Context context) {
        // Reads 0 when no timestamp is stored.
        return getLong(context, "helpers_letter_time_stamp");
    }

    public static boolean getInstantShouldInviteComment(Context context) {
        // Reads false when no value is stored.
        return getBoolean(context, "instant_should_invite_comment", false);
    }

    public static long getInstantShowTimeStamp(Context context) {
        return getLong(context, "instant_show_time_stamp");
    }

    public static void setInstantShowTimeStamp(Context context, long value) {
        putLong(context, "instant_show_time_stamp", value);
    }

    public static boolean getHasShowToBaseballAds(Context context) {
        // This and the Germany rule and onboarding flags below read false until set.
        return getBoolean(context, "has_show_to_baseball_ads", false);
    }

    public static void setHasShowToBaseballAds(Context context, boolean value) {
        putBoolean(context, "has_show_to_baseball_ads", value);
    }

    public static boolean getHasShownGermanyRule(Context context) {
        return getBoolean(context, "has_shown_germany_rule", false);
    }

    public static void setHasShownGermanyRule(Context context, boolean value) {
        putBoolean(context, "has_shown_germany_rule", value);
    }

    public static boolean getHasShownOnboarding(Context context) {
        return getBoolean(context, "has_shown_onboarding", false);
    }

    public static void setHasShownOnboarding(Context context, boolean value) {
        putBoolean(context, "has_shown_onboarding", value);
    }

    public static void setHasClickTabQ(Context context, boolean value) {
        putBoolean(context, "has_click_tab_q", value);
    }

    public static void setShowFortuneTab(Context context, boolean value) {
        putBoolean(context, "show_fortune_tab", value);
    }

    public static void setProbabilityFindEgg(Context context, int value) {
        putInt(context, "probability_find_egg", value);
    }

    public static void setReviewStatus(Context context, boolean value) {
        putBoolean(context, "review_status", value);
    }

    // Install referrer / UTM
    public static void saveInstallReferrer(Context context, String value) {
        // TextUtils.equals treats two nulls as equal, so the send flag is raised only when the
        // value changes. The first non-null save raises it; saving the same value again leaves the
        // flag as it was.
        if (!TextUtils.equals(value, getInstallReferrer(context))) {
            setShouldSendInstallReferrer(context, true);
        }
        // Saving null removes the key, so existInstallReferrer then returns false.
        putString(context, "install_referrer", value);
    }

    public static String getInstallReferrer(Context context) {
        return getString(context, "install_referrer", null);
    }

    public static boolean existInstallReferrer(Context context) {
        // Checks presence only, so an empty string counts as present.
        return getPreferences(context).contains("install_referrer");
    }

    public static boolean shouldSendInstallReferrer(Context context) {
        // False until saveInstallReferrer sees a change or the setter stores true; it stays as set
        // until written again.
        return getBoolean(context, "should_send_install_referrer", false);
    }

    public static void setShouldSendInstallReferrer(Context context, boolean value) {
        putBoolean(context, "should_send_install_referrer", value);
    }

    public static void savePromoCode(Context context, String value) {
        // promo_code is a different key from the promote_code used by setPromoteCode and
        // getPromoteCode.
        putString(context, "promo_code", value);
    }

    public static void saveCampaignName(Context context, String value) {
        // Campaign, source and medium are stored under utm_ keys and read back null until saved.
        putString(context, "utm_campaign", value);
    }

    public static void saveSourceName(Context context, String value) {
        putString(context, "utm_source", value);
    }

    public static void saveMediumName(Context context, String value) {
        putString(context, "utm_medium", value);
    }

    public static String getPromoCode(Context context) {
        return getString(context, "promo_code", null);
    }

    public static String getCampaignName(Context context) {
        return getString(context, "utm_campaign", null);
    }

    public static String getSourceName(Context context) {
        return getString(context, "utm_source", null);
    }

    public static String getMediumName(Context context) {
        return getString(context, "utm_medium", null);
    }

    public static Map<String, String> getExtras(Context context) {
        Map<String, String> result = new HashMap<>();
        // Scans every stored entry and keeps the keys that start with extra_.
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
            if (entry.getKey().startsWith("extra_")) {
                // Strips the prefix and turns any stored type into text, so extra_level holding
                // int 5 yields level → "5".
                result.put(entry.getKey().substring("extra_".length()), String.valueOf(entry.getValue()));
            }
        }
        // Returns an empty map when no extra_ keys exist.
        return result;
    }
}
