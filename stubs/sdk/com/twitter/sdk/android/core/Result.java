// Stand-in for a Twitter Kit result.
package com.twitter.sdk.android.core;

public class Result<T> {
    public T data;
}
