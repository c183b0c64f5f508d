package app.free.fun.lucky.game.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;

/** All app state in one preferences file; names that share one value use one key. */
public class FortuneBoxSharedPreferences {
    private static SharedPreferences sp(Context c) { return c.getSharedPreferences("FortuneBox", Context.MODE_PRIVATE); }
    private static int getInt(Context c, String k, int d) { return sp(c).getInt(k, d); }
    private static void putInt(Context c, String k, int v) { sp(c).edit().putInt(k, v).apply(); }
    private static long getLong(Context c, String k) { return sp(c).getLong(k, 0); }
    private static void putLong(Context c, String k, long v) { sp(c).edit().putLong(k, v).apply(); }
    private static float getFloat(Context c, String k) { return sp(c).getFloat(k, 0f); }
    private static void putFloat(Context c, String k, float v) { sp(c).edit().putFloat(k, v).apply(); }
    private static boolean getBool(Context c, String k, boolean d) { return sp(c).getBoolean(k, d); }
    private static void putBool(Context c, String k, boolean v) { sp(c).edit().putBoolean(k, v).apply(); }
    private static String getStr(Context c, String k, String d) { return sp(c).getString(k, d); }
    private static void putStr(Context c, String k, String v) { sp(c).edit().putString(k, v).apply(); }
    private static boolean has(Context c, String a, String b) { return sp(c).contains(a) && sp(c).contains(b); }

    // App identity (build constants)
    public static boolean isOriginalApp(Context c) { return true; }
    public static boolean isTaiwanApp(Context c) { return Utils.isTaiwanApp(); }
    public static boolean isUSApp(Context c) { return Utils.isUSApp(); }
    public static boolean isJapanApp(Context c) { return Utils.isJapanApp(); }
    public static boolean isQuizApp(Context c) { return Utils.isQuizApp(); }
    public static boolean isGermanyApp(Context c) { return Utils.isGermanyApp(); }
    public static boolean isGermanyQuizApp(Context c) { return Utils.isGermanyQuizApp(); }
    public static boolean isUKApp(Context c) { return Utils.isUKApp(); }
    public static boolean isCanadaApp(Context c) { return Utils.isCanadaApp(); }
    public static boolean isMarkAsTester(Context c) { return false; }

    // Server list, accounts
    public static boolean hasGetServerList(Context c) { return getBool(c, "has_get_server_list", false); }
    public static void setHasGetServerList(Context c, boolean v) { putBool(c, "has_get_server_list", v); }
    public static String getBaseUrl(Context c) { return getStr(c, "base_url", null); }
    public static void setBaseUrl(Context c, String v) { putStr(c, "base_url", v); }
    public static void setAnnouncementUrl(Context c, String v) { putStr(c, "announcement_url", v); }
    public static String getUsername(Context c) { return getStr(c, "username", null); }
    public static void setUsername(Context c, String v) { putStr(c, "username", v); }
    public static String getPassword(Context c) { return getStr(c, "password", null); }
    public static void setPassword(Context c, String v) { putStr(c, "password", v); }
    public static boolean existsAnonymousAccount(Context c) { return has(c, "username", "password"); }
    public static long getRegisterTime(Context c) { return getLong(c, "register_time"); }
    public static void setRegisterTime(Context c, long v) { putLong(c, "register_time", v); }
    public static boolean existsFacebookAccount(Context c) { return has(c, "facebook_id", "facebook_token"); }
    public static String getFacebookId(Context c) { return getStr(c, "facebook_id", null); }
    public static void setFacebookId(Context c, String v) { putStr(c, "facebook_id", v); }
    public static String getFacebookToken(Context c) { return getStr(c, "facebook_token", null); }
    public static void setFacebookToken(Context c, String v) { putStr(c, "facebook_token", v); }
    public static boolean existsTwitterAccount(Context c) { return has(c, "twitter_id", "twitter_token"); }
    public static String getTwitterId(Context c) { return getStr(c, "twitter_id", null); }
    public static void setTwitterId(Context c, String v) { putStr(c, "twitter_id", v); }
    public static String getTwitterToken(Context c) { return getStr(c, "twitter_token", null); }
    public static void setTwitterToken(Context c, String v) { putStr(c, "twitter_token", v); }
    public static String getGameCenterToken(Context c) { return getStr(c, "game_center_token", null); }
    public static void setGameCenterToken(Context c, String v) { putStr(c, "game_center_token", v); }

    // Login result
    public static void saveUserInformation(Context c, UserLoginV4Result r) {
        UserLoginV4Result.QuizBean q = r.getQuiz();
        SharedPreferences.Editor e = sp(c).edit().putString("nickname", r.getNickname()).putString("avatar", r.getAvatar_picture())
                .putInt("user_id", r.getUid()).putBoolean("utm_resource_needed", r.isUtm_medium_needed())
                .putInt("quiz_limited_chances", q.getLimited_chances()).putInt("quiz_total_chances", q.getTotal_chances())
                .putInt("quiz_used_chances", q.getUsed_chances()).putInt("time_period_quiz", q.getRefill_period())
                .putBoolean("subscribed", q.getSubscription().getSubscribed())
                .putBoolean("should_show_ads", r.getGroup().isShould_show_ads_in_newbie_quiz())
                .putInt("entered_times", r.getEntered_times()).putInt("free_entry_limit", r.getFree_entry_limit())
                .putInt("entry_upper_bound", r.getLimited_entry()).putInt("remain_time", r.getRemain_refill_time())
                .putInt("time_period", r.getRefill_period());
        for (UserLoginV4Result.ConfigsBean b : r.getConfigs()) e.putInt("config_" + b.getName(), b.getValue());
        for (UserLoginV4Result.StringsBean b : r.getStrings()) e.putString("string_" + b.getName(), b.getValue());
        for (UserLoginV4Result.InAppDocsUrlsBean b : r.getIn_app_docs_urls()) e.putString("doc_" + b.getName(), b.getValue());
        for (UserLoginV4Result.StinkyTannerConfigsBean b : r.getStinky_tanner_configs())
            e.putInt("st_fail_" + b.getNo(), b.getFail_retry()).putInt("st_dismiss_" + b.getNo(), b.getDismiss_retry());
        e.apply();
    }
    public static String getNickname(Context c) { return getStr(c, "nickname", null); }
    public static String getInAppDocsUrl(Context c, String name) { return getStr(c, "doc_" + name, null); }
    public static void setNickname(Context c, String v) { putStr(c, "nickname", v); }
    public static String getAvatar(Context c) { return getStr(c, "avatar", null); }
    public static int getUserId(Context c) { return getInt(c, "user_id", 0); }
    public static int getRemoteConfig(Context c, String k, int d) { return getInt(c, "config_" + k, d); }
    public static void setRemoteConfig(Context c, String k, int v) { putInt(c, "config_" + k, v); }
    public static String getRemoteString(Context c, String k, String d) { return getStr(c, "string_" + k, d); }
    public static int getStinkyTannerFailRetryConfig(Context c, int no, int d) { return getInt(c, "st_fail_" + no, d); }
    public static int getStinkyTannerDismissRetryConfig(Context c, int no, int d) { return getInt(c, "st_dismiss_" + no, d); }
    public static int getQuizLimitedChances(Context c) { return getInt(c, "quiz_limited_chances", 0); }
    public static int getQuizTotalChances(Context c) { return getInt(c, "quiz_total_chances", 0); }
    public static int getQuizUsedChances(Context c) { return getInt(c, "quiz_used_chances", 0); }
    public static int getTimePeriodQuiz(Context c) { return getInt(c, "time_period_quiz", 0); }
    public static boolean hasSubscribed(Context c) { return getBool(c, "subscribed", false); }
    public static boolean getUtmResourceNeeded(Context c) { return getBool(c, "utm_resource_needed", false); }
    public static String getContactEmail(Context c) { return getRemoteString(c, "contact_email", "support@example.com"); }
    public static int getAdGroup(Context c) { return getInt(c, "ad_group", 0); }
    public static boolean getShouldShowAds(Context c) { return getBool(c, "should_show_ads", true); }
    public static boolean getShouldHideTab(Context c) { return getBool(c, "should_hide_tab", false); }
    public static void setShouldHideTab(Context c, boolean v) { putBool(c, "should_hide_tab", v); }
    public static void setSShouldShowAdNew(Context c, boolean v) { putBool(c, "should_show_ad_new", v); }
    public static boolean getShouldShowAdNew(Context c) { return getBool(c, "should_show_ad_new", true); }
    public static void setScratchRunning(Context c, boolean v) { putBool(c, "scratch_running", v); }
    public static void setScratchEntriesToReceive(Context c, int v) { putInt(c, "scratch_entries_to_receive", v); }
    public static void setPromoteCode(Context c, String v) { putStr(c, "promote_code", v); }
    public static String getPromoteCode(Context c) { return getStr(c, "promote_code", null); }
    public static void setInvitationNumber(Context c, int v) { putInt(c, "invitation_number", v); }
    public static void setIsEventRunning(Context c, boolean v) { putBool(c, "is_event_running", v); }
    public static void setHasEnteredPromo(Context c, boolean v) { putBool(c, "has_entered_promo", v); }
    public static void setOnboardingGroup(Context c, int v) { putInt(c, "onboarding_group", v); }
    public static int getOnboardingGroup(Context c) { return getInt(c, "onboarding_group", 0); }
    public static void setQuizContinueLoginDays(Context c, int v) { putInt(c, "quiz_continue_login_days", v); }
    public static int getQuizContinueLoginDays(Context c) { return getInt(c, "quiz_continue_login_days", 0); }
    public static void setQuizContinueLoginCompleted(Context c, boolean v) { putBool(c, "quiz_continue_login_completed", v); }
    public static boolean getQuizContinueLoginCompleted(Context c) { return getBool(c, "quiz_continue_login_completed", false); }
    public static void setQuizContinueLoginPicture1(Context c, String v) { putStr(c, "quiz_continue_login_picture1", v); }
    public static void setQuizContinueLoginPicture2(Context c, String v) { putStr(c, "quiz_continue_login_picture2", v); }
    public static void setQuizContinueLoginPicture3(Context c, String v) { putStr(c, "quiz_continue_login_picture3", v); }
    public static void setQuizContinueLoginPicture4(Context c, String v) { putStr(c, "quiz_continue_login_picture4", v); }
    public static String getQuizContinueLoginPicture1(Context c) { return getStr(c, "quiz_continue_login_picture1", null); }
    public static String getQuizContinueLoginPicture2(Context c) { return getStr(c, "quiz_continue_login_picture2", null); }
    public static String getQuizContinueLoginPicture3(Context c) { return getStr(c, "quiz_continue_login_picture3", null); }
    public static String getQuizContinueLoginPicture4(Context c) { return getStr(c, "quiz_continue_login_picture4", null); }
    public static void saveHashInfo(Context c, UserLoginV4Result.HashInfoBean h) { setHashString(c, h.getHash()); setHashStartIndex(c, h.getBegin_idx()); setHashEndIndex(c, h.getEnd_idx()); }
    public static void setHashString(Context c, String v) { putStr(c, "hash_string", v); }
    public static String getHashString(Context c) { return getStr(c, "hash_string", ""); }
    public static void setHashStartIndex(Context c, int v) { putInt(c, "hash_start_index", v); }
    public static int getHashStartIndex(Context c) { return getInt(c, "hash_start_index", 0); }
    public static void setHashEndIndex(Context c, int v) { putInt(c, "hash_end_index", v); }
    public static int getHashEndIndex(Context c) { return getInt(c, "hash_end_index", 0); }

    // Entries
    public static void setQuizEntry(Context c, int v) { putInt(c, "quiz_entry", v); }
    public static int getQuizEntry(Context c) { return getInt(c, "quiz_entry", 0); }
    public static void setQuizCoin(Context c, int v) { putInt(c, "quiz_coin", v); }
    public static int getQuizCoin(Context c) { return getInt(c, "quiz_coin", 0); }
    public static void setQuizDoubleRewardBuffRemainTime(Context c, int v) { putInt(c, "double_reward_remain_time", v); }
    public static int getQuizDoubleRewardBuffRemainTime(Context c) { return getInt(c, "double_reward_remain_time", 0); }
    public static void setEnteredTimes(Context c, int v) { putInt(c, "entered_times", v); }
    public static void setFreeEntryLimit(Context c, int v) { putInt(c, "free_entry_limit", v); }
    public static void setHasEntered(Context c, boolean v) { putBool(c, "has_entered", v); }
    public static void setRemainTime(Context c, int v) { putInt(c, "remain_time", v); }
    public static void setTimePeriod(Context c, int v) { putInt(c, "time_period", v); }
    public static void setEntryUpperBound(Context c, int v) { putInt(c, "entry_upper_bound", v); }
    public static void setEnteredBefore(Context c) { putBool(c, "entered_before", true); }
    public static boolean checkEnteredBefore(Context c) { return getBool(c, "entered_before", false); }
    public static void setFirstEnterTime(Context c, long v) { putLong(c, "first_enter_time", v); }
    public static void setSubmittedDeadlineExpressSheet(Context c, int giftId, boolean v) { putBool(c, "express_sheet_" + giftId, v); }

    // Ads: built-in unit ids
    public static String getMoPubInterstitialAdUnitId(Context c) { return "interstitial-main"; }
    public static String getMopubInterstitialQuizAdUnitId(Context c) { return "interstitial-quiz-1"; }
    public static String getMopubInterstitialQuizAdUnitId2(Context c) { return "interstitial-quiz-2"; }
    public static String getMopubInterstitialQuizAdUnitId3(Context c) { return "interstitial-quiz-3"; }
    public static String getMopubInterstitialQuizAdUnitId4(Context c) { return "interstitial-quiz-4"; }
    public static String getMopubInterstitialQuizAdUnitId5(Context c) { return "interstitial-quiz-5"; }
    public static String getMopubInterstitialQuizAdUnitId7(Context c) { return "interstitial-quiz-7"; }
    public static String getMopubInterstitialQuizAdUnitId8(Context c) { return "interstitial-quiz-8"; }
    public static String getMopubRewardedVideoQuizAdUnitId(Context c) { return "rewarded-video-quiz"; }
    public static String getMopubBannerQuizAdUnitId(Context c) { return "banner-quiz"; }
    public static String getMopubEntryCompletedMediumGroupAAdUnitId(Context c) { return "medium-entry-a"; }
    public static String getMopubEntryCompletedMediumGroupBAdUnitId(Context c) { return "medium-entry-b"; }
    public static String getMopubInterstitial11ThAdUnitId(Context c) { return "interstitial-11"; }
    public static String getMopubInterstitial10ThAdUnitId(Context c) { return "interstitial-10"; }
    public static String getMopubInterstitial9ThAdUnitId(Context c) { return "interstitial-9"; }
    public static String getMopubInterstitial8ThAdUnitId(Context c) { return "interstitial-8"; }
    public static String getMopubInterstitial7ThAdUnitId(Context c) { return "interstitial-7"; }
    public static String getMopubInterstitial6ThAdUnitId(Context c) { return "interstitial-6"; }
    public static String getMopubInterstitial5ThAdUnitId(Context c) { return "interstitial-5"; }
    public static String getMopubInterstitial4ThAdUnitId(Context c) { return "interstitial-4"; }
    public static String getMopubInterstitial4ThNimbusAdUnitId(Context c) { return "interstitial-4-nimbus"; }
    public static String getMopubHasInMobiInterstitialAdUnitId(Context c) { return "interstitial-inmobi"; }
    public static String getMoPubChristmasInterstitialAdUnitId(Context c) { return "interstitial-christmas"; }
    // Ad outcome history, newest last, '1' = backfill
    public static void setRecentBackfill(Context c, boolean v) {
        String h = getStr(c, "recent_backfill", "") + (v ? "1" : "0");
        putStr(c, "recent_backfill", h.substring(Math.max(0, h.length() - 100)));
    }
    public static int getRecentBackfill(Context c, int n) {
        String h = getStr(c, "recent_backfill", "");
        return h.substring(Math.max(0, h.length() - n)).replace("0", "").length();
    }
    public static void addWatchingInterstitialTimesByOne(Context c) { putInt(c, "watching_interstitial_times", getInt(c, "watching_interstitial_times", 0) + 1); }

    // UAC / analytics counters
    public static long getQuizUacRelatedTimeStamp(Context c) { return getLong(c, "uac_time_stamp"); }
    public static void setQuizUacRelatedTimeStamp(Context c, long v) { putLong(c, "uac_time_stamp", v); }
    public static void resetUACDailyData(Context c) { setTodayRewardedVideoShowTimes(c, 0); }
    public static int getTodayRewardedVideoShowTimes(Context c) { return getInt(c, "today_rv_times", 0); }
    public static void setTodayRewardedVideoShowTimes(Context c, int v) { putInt(c, "today_rv_times", v); }
    public static int getTotalRewardedVideoShowTimes(Context c) { return getInt(c, "total_rv_times", 0); }
    public static void setTotalRewardedVideoShowTimes(Context c, int v) { putInt(c, "total_rv_times", v); }
    public static int getDay1RewardedVideoShowTimes(Context c) { return getInt(c, "day1_rv_times", 0); }
    public static void setDay1RewardedVideoShowTimes(Context c, int v) { putInt(c, "day1_rv_times", v); }
    public static int getDay3RewardedVideoShowTimes(Context c) { return getInt(c, "day3_rv_times", 0); }
    public static void setDay3RewardedVideoShowTimes(Context c, int v) { putInt(c, "day3_rv_times", v); }
    public static int getDay7RewardedVideoShowTimes(Context c) { return getInt(c, "day7_rv_times", 0); }
    public static void setDay7RewardedVideoShowTimes(Context c, int v) { putInt(c, "day7_rv_times", v); }
    public static float getUserRewardedVideoPriceSum(Context c) { return getFloat(c, "rv_price_sum"); }
    public static void setUserRewardedVideoPriceSum(Context c, float v) { putFloat(c, "rv_price_sum", v); }
    public static int getUserRewardedVideoImpressionSum(Context c) { return getInt(c, "rv_impression_sum", 0); }
    public static void setUserRewardedVideoImpressionSum(Context c, int v) { putInt(c, "rv_impression_sum", v); }
    public static float getUserValue(Context c) { return getFloat(c, "user_value"); }
    public static void setUserValue(Context c, float v) { putFloat(c, "user_value", v); }
    public static int getPlayTimes(Context c) { return getInt(c, "play_times", 0); }
    public static void setPlayTimes(Context c, int v) { putInt(c, "play_times", v); }

    // UI state
    public static void saveSelectedThemeId(Context c, int v) { putInt(c, "selected_theme_id", v); }
    public static int getSelectedThemeId(Context c) { return getInt(c, "selected_theme_id", 0); }
    public static boolean getIsFirstClick(Context c) { return getBool(c, "is_first_click", true); }
    public static void setIsFirstClick(Context c, boolean v) { putBool(c, "is_first_click", v); }
    public static void setOnBackDialogShownTimes(Context c, int v) { putInt(c, "on_back_dialog_shown_times", v); }
    public static int onBackDialogShownTimes(Context c) { return getInt(c, "on_back_dialog_shown_times", 0); }
    public static long getOnBackShownTimeStamp(Context c) { return getLong(c, "on_back_shown_time_stamp"); }
    public static void setOnBackShownTimeStamp(Context c, long v) { putLong(c, "on_back_shown_time_stamp", v); }
    public static long getOnBackAlertShownTimeStamp(Context c) { return getLong(c, "on_back_alert_shown_time_stamp"); }
    public static void setOnBackAlertShownTimeStamp(Context c, long v) { putLong(c, "on_back_alert_shown_time_stamp", v); }
    public static boolean getHelpersLetterHasShown(Context c) { return getBool(c, "helpers_letter_has_shown", false); }
    public static void setHelpersLetterHasShown(Context c, boolean v) { putBool(c, "helpers_letter_has_shown", v); }
    public static long getHelpersLetterTimeStamp(Context c) { return getLong(c, "helpers_letter_time_stamp"); }
    public static boolean getInstantShouldInviteComment(Context c) { return getBool(c, "instant_should_invite_comment", false); }
    public static long getInstantShowTimeStamp(Context c) { return getLong(c, "instant_show_time_stamp"); }
    public static void setInstantShowTimeStamp(Context c, long v) { putLong(c, "instant_show_time_stamp", v); }
    public static boolean getHasShowToBaseballAds(Context c) { return getBool(c, "has_show_to_baseball_ads", false); }
    public static void setHasShowToBaseballAds(Context c, boolean v) { putBool(c, "has_show_to_baseball_ads", v); }
    public static boolean getHasShownGermanyRule(Context c) { return getBool(c, "has_shown_germany_rule", false); }
    public static void setHasShownGermanyRule(Context c, boolean v) { putBool(c, "has_shown_germany_rule", v); }
    public static boolean getHasShownOnboarding(Context c) { return getBool(c, "has_shown_onboarding", false); }
    public static void setHasShownOnboarding(Context c, boolean v) { putBool(c, "has_shown_onboarding", v); }
    public static void setHasClickTabQ(Context c, boolean v) { putBool(c, "has_click_tab_q", v); }
    public static void setShowFortuneTab(Context c, boolean v) { putBool(c, "show_fortune_tab", v); }
    public static void setProbabilityFindEgg(Context c, int v) { putInt(c, "probability_find_egg", v); }
    public static void setReviewStatus(Context c, boolean v) { putBool(c, "review_status", v); }

    // Install referrer / UTM
    public static void saveInstallReferrer(Context c, String v) { putStr(c, "install_referrer", v); setShouldSendInstallReferrer(c, true); }
    public static String getInstallReferrer(Context c) { return getStr(c, "install_referrer", null); }
    public static boolean existInstallReferrer(Context c) { return sp(c).contains("install_referrer"); }
    public static boolean shouldSendInstallReferrer(Context c) { return getBool(c, "should_send_install_referrer", false); }
    public static void setShouldSendInstallReferrer(Context c, boolean v) { putBool(c, "should_send_install_referrer", v); }
    public static void savePromoCode(Context c, String v) { putStr(c, "promo_code", v); }
    public static void saveCampaignName(Context c, String v) { putStr(c, "utm_campaign", v); }
    public static void saveSourceName(Context c, String v) { putStr(c, "utm_source", v); }
    public static void saveMediumName(Context c, String v) { putStr(c, "utm_medium", v); }
    public static String getPromoCode(Context c) { return getStr(c, "promo_code", null); }
    public static String getCampaignName(Context c) { return getStr(c, "utm_campaign", null); }
    public static String getSourceName(Context c) { return getStr(c, "utm_source", null); }
    public static String getMediumName(Context c) { return getStr(c, "utm_medium", null); }
    @SuppressWarnings("unchecked")
    public static Map<String, String> getExtras(Context c) { return (Map<String, String>) c.getSharedPreferences("FortuneBoxExtras", Context.MODE_PRIVATE).getAll(); }
}
