// Stand-in for Crashlytics Answers; nothing is sent.
package com.crashlytics.android.answers;

public class Answers {
    public static Answers getInstance() {
        return new Answers();
    }

    public void logCustom(CustomEvent event) {
    }
}
