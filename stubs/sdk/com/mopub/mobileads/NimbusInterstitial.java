// Stand-in for the Nimbus mediation adapter for MoPub.
package com.mopub.mobileads;

import android.content.Context;

public class NimbusInterstitial {
    public static void init(Context context) {
    }
}
