// Stand-in for Play's install-referrer details.
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String referrer;

    ReferrerDetails(String referrer) {
        this.referrer = referrer;
    }

    public String getInstallReferrer() {
        return referrer;
    }

    /**
     * Fixed at 0; Play returns the real time.
     */
    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }

    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
