// Stand-in for the Nimbus ads SDK entry point.
package com.adsbynimbus;

import android.content.Context;

public class Nimbus {
    public static void initialize(Context context, String publisherKey, String apiKey) {
    }

    public static void setTestMode(boolean enabled) {
    }
}
