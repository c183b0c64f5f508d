/*
 * Reads feature switches from remote config values cached in FortuneBoxSharedPreferences. Every
 * public method passes a fixed key to one private helper, so all switches share one on/off rule.
 * Each call reads the stored value afresh and caches nothing here.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;

/** Remote-config feature switches: on when the config named after the switch is 1. */
public class Settings {
    /**
     * A missing key falls back to 0 and reads as off; only exactly 1 turns a switch on, so 2 or -1
     * are off too.
     */
    private static boolean on(Context context, String key) {
        return FortuneBoxSharedPreferences.getRemoteConfig(context, key, 0) == 1;
    }

    public static boolean enableEventTab(Context context) {
        return on(context, "enable_event_tab");
    }

    public static boolean enableEntryCompletedMediumGroupA(Context context) {
        return on(context, "enable_entry_completed_medium_group_a");
    }

    public static boolean enableEntryCompletedMediumGroupB(Context context) {
        return on(context, "enable_entry_completed_medium_group_b");
    }

    /**
     * The interstitial switches are separate reads. None of them consults another, so any mix of
     * them can be on at once.
     */
    public static boolean enableInterstitial11ThAd(Context context) {
        return on(context, "enable_interstitial_11th_ad");
    }

    public static boolean enableInterstitial10ThAd(Context context) {
        return on(context, "enable_interstitial_10th_ad");
    }

    public static boolean enableInterstitial9ThAd(Context context) {
        return on(context, "enable_interstitial_9th_ad");
    }

    public static boolean enableInterstitial8ThAd(Context context) {
        return on(context, "enable_interstitial_8th_ad");
    }

    public static boolean enableInterstitial7ThAd(Context context) {
        return on(context, "enable_interstitial_7th_ad");
    }

    public static boolean enableInterstitial6ThAd(Context context) {
        return on(context, "enable_interstitial_6th_ad");
    }

    public static boolean enableInterstitial5ThAd(Context context) {
        return on(context, "enable_interstitial_5th_ad");
    }

    public static boolean enableInterstitial4ThAd(Context context) {
        return on(context, "enable_interstitial_4th_ad");
    }

    /**
     * A separate key from the plain 4th-ad switch, so the two can differ.
     */
    public static boolean enableInterstitial4ThNimbusAd(Context context) {
        return on(context, "enable_interstitial_4th_nimbus_ad");
    }

    public static boolean enableHasInMobiInterstitialAd(Context context) {
        return on(context, "enable_has_in_mobi_interstitial_ad");
    }

    public static boolean enableChristmasInterstitialAd(Context context) {
        return on(context, "enable_christmas_interstitial_ad");
    }
}
