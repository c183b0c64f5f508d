// Stand-in for the Unity engine player view; no engine runs, messages are only recorded.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String> sentMessages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(0xFF1B5E20); // a plain placeholder where the game would draw
    }

    /**
     * Only recorded as object.method(argument), whereas Unity calls that method on the named game
     * object.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        String message = gameObject + "." + method + "(" + argument + ")";
        sentMessages.add(message);
        Log.d("UnityPlayer", message);
    }

    public Bundle getSettings() {
        return new Bundle();
    }

    public void init(int glesMode, boolean trueColor8888) {
    }

    public View getView() {
        return this;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration config) {
    }
}
