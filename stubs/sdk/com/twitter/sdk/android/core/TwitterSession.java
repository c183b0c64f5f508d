// Stand-in for a Twitter Kit user session.
package com.twitter.sdk.android.core;

public class TwitterSession {
    public TwitterAuthToken getAuthToken() {
        return new TwitterAuthToken();
    }
}
