// Stand-in for Twitter Kit's login button: a click logs in (callback posted to the main looper).
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        // A click succeeds at once with no authorization flow, unlike Twitter Kit.
        setOnClickListener(view -> new Handler(Looper.getMainLooper()).post(() -> {
            Result<TwitterSession> result = new Result<>();
            result.data = new TwitterSession();
            callback.success(result);
        }));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
