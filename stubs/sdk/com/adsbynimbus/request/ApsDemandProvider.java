// Stand-in for Nimbus's Amazon (APS) demand provider.
package com.adsbynimbus.request;

import android.content.Context;

import com.amazon.device.ads.DTBAdSize;

public class ApsDemandProvider {
    public static void initialize(Context context, String appKey, DTBAdSize... sizes) {
    }
}
