package app.free.fun.lucky.game.sdk;

import android.content.Context;

/** Remote-config feature switches: on when the config named after the switch is 1. */
public class Settings {
    private static boolean on(Context c, String key) { return FortuneBoxSharedPreferences.getRemoteConfig(c, key, 0) == 1; }

    public static boolean enableEventTab(Context c) { return on(c, "enable_event_tab"); }
    public static boolean enableEntryCompletedMediumGroupA(Context c) { return on(c, "enable_entry_completed_medium_group_a"); }
    public static boolean enableEntryCompletedMediumGroupB(Context c) { return on(c, "enable_entry_completed_medium_group_b"); }
    public static boolean enableInterstitial11ThAd(Context c) { return on(c, "enable_interstitial_11th_ad"); }
    public static boolean enableInterstitial10ThAd(Context c) { return on(c, "enable_interstitial_10th_ad"); }
    public static boolean enableInterstitial9ThAd(Context c) { return on(c, "enable_interstitial_9th_ad"); }
    public static boolean enableInterstitial8ThAd(Context c) { return on(c, "enable_interstitial_8th_ad"); }
    public static boolean enableInterstitial7ThAd(Context c) { return on(c, "enable_interstitial_7th_ad"); }
    public static boolean enableInterstitial6ThAd(Context c) { return on(c, "enable_interstitial_6th_ad"); }
    public static boolean enableInterstitial5ThAd(Context c) { return on(c, "enable_interstitial_5th_ad"); }
    public static boolean enableInterstitial4ThAd(Context c) { return on(c, "enable_interstitial_4th_ad"); }
    public static boolean enableInterstitial4ThNimbusAd(Context c) { return on(c, "enable_interstitial_4th_nimbus_ad"); }
    public static boolean enableHasInMobiInterstitialAd(Context c) { return on(c, "enable_has_in_mobi_interstitial_ad"); }
    public static boolean enableChristmasInterstitialAd(Context c) { return on(c, "enable_christmas_interstitial_ad"); }
}
