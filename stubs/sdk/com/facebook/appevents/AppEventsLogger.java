// Stand-in for Facebook's app-event logger; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Events are dropped; Facebook's logger sends them.
     */
    public void logEvent(String eventName) {
    }

    public void logEvent(String eventName, Bundle params) {
    }

    public void logEvent(String eventName, double valueToSum, Bundle params) {
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
    }
}
