// Stand-in for Twitter Kit's exception.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
}
