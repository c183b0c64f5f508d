/*
 * Holds ad-exchange identifiers as mutable static strings shared by the whole process; of these,
 * the shown code fills only the bundle field, from the running app's package name.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;

/** Ad-exchange keys; read only by title flags that are off in this build. */
public class NimbusConfig {
    public static String NIMBUS_PubKey = "";
    public static String NIMBUS_ApiKey = "";
    public static String NIMBUS_Name = "";
    public static String NIMBUS_Domain = "";
    public static String NIMBUS_Bundle = "";
    public static String NIMBUS_StoreUrl = "";
    public static String NIMBUS_APS_Appkey = "";
    public static String NIMBUS_APS_BannerSlotId = "";
    public static String NIMBUS_APS_BannerLargeSlotId = "";
    public static String NIMBUS_APS_InterstitialSlotId = "";
    public static String NIMBUS_APS_VideoSlotId = "";

    /**
     * Must run before anything reads NIMBUS_Bundle; until then the field keeps its initial value.
     */
    public static void init(Context context) {
        NIMBUS_Bundle = context.getPackageName();
    }
}
