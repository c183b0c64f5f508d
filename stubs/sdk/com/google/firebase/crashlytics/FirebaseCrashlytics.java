// Stand-in for Firebase Crashlytics; nothing is sent.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    public static FirebaseCrashlytics getInstance() {
        return new FirebaseCrashlytics();
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }
}
