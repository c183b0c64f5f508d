// Stand-in for a Twitter OAuth token (read by the twitter connect control).
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token = "tw-token";
    public final String secret = "tw-secret";
}
