// Stand-in for the Tenjin attribution SDK; nothing is sent.
package com.tenjin.android;

import android.content.Context;

public class TenjinSDK {
    public static TenjinSDK getInstance(Context context, String apiKey) {
        return new TenjinSDK();
    }

    public void connect() {
    }
}
