// Stand-in for Firebase Analytics; nothing is sent, event names are kept in loggedEvents for tests.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<String> loggedEvents = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }

    public void setUserProperty(String name, String value) {
    }
}
