// Stand-in for Facebook's login button: a click logs in (callback posted to the main looper).
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        setOnClickListener(view -> new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new LoginResult())));
    }
}
