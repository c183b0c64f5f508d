// Stand-in for the Twitter Kit entry point.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
    }
}
