// Stand-in for Google Play services' advertising-id client.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Fixed info and no main-thread check; Play services reads the device's id.
        return new Info();
    }

    public static class Info {
        public boolean isLimitAdTrackingEnabled() {
            return false;
        }

        public String getId() {
            return "00000000-0000-0000-0000-000000000001";
        }
    }
}
