// Stand-in for the maker's common helper library (update/rate prompts, in-app ads); its callbacks never fire.
package com.mixerboxlabs.commonlib;

import android.app.Activity;
import android.content.Context;

public class CommonLib {
    public static void init(Context context, boolean firstFlag, boolean secondFlag, InitCallback callback) {
    }

    public static void updateRateAppCountdownOnStart(Activity activity, RateCallback callback) {
    }

    public static void updateRateAppCountdownOnStop(Activity activity) {
    }

    public static void getIaaWithId(Activity activity, int iaaId, CommonLibIAACallback callback) {
    }

    public static void getIaa(Activity activity, boolean flag, Object extra, CommonLibIAACallback callback) {
    }

    public static void showIaa(Activity activity, Object extra, boolean flag) {
    }

    public static void openMarket(Context context, String packageName) {
    }

    public static void logEvent(String event) {
    }

    public interface InitCallback {
        void onShowOptionalUpdate();
        void onShowForceUpdate();
    }

    public interface RateCallback {
        void onShowRate();
    }

    public interface CommonLibIAACallback {
        void onGetIAA(String jsonRes, String isMediabong);
    }
}
