/*
 * Wraps one UnityPlayer per instance and forwards activity lifecycle, focus and configuration
 * events to it. Static helpers send named messages to the "FunctionCaller" game object. The video
 * type sits in a static field, so it is shared by every instance: set it before a rewarded video,
 * and onRewardedVideoCompleted sends it back. Game status is an instance string that starts empty
 * and holds whatever setGameStatus last stored.
 */
package app.free.fun.lucky.game.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class UnityManager {
    public static final String STATUS_GAMING = "gaming";

    /**
     * Static, so a value set through one activity's manager is seen by all; it stays 0 until
     * setVidType runs.
     */
    private static int vidType;

    private final UnityPlayer player;
    private String gameStatus = "";

    public UnityManager(Activity activity) {
        player = new UnityPlayer(activity);
    }

    public Bundle getSettings() {
        return player.getSettings();
    }

    public void init(int glesMode, boolean trueColor8888) {
        player.init(glesMode, trueColor8888);
    }

    public View getView() {
        return player.getView();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void quit() {
        player.quit();
    }

    public void windowFocusChanged(boolean hasFocus) {
        player.windowFocusChanged(hasFocus);
    }

    public void configurationChanged(Configuration configuration) {
        player.configurationChanged(configuration);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        UnityPlayer.UnitySendMessage(gameObject, method, arg);
    }

    /**
     * Sends the message, then returns the status last stored by setGameStatus; this method does
     * not update it itself.
     */
    public String checkUnityGameStatus(String gameObject, String method, String arg) {
        UnitySendMessage(gameObject, method, arg);
        return gameStatus;
    }

    public void setGameStatus(String status) {
        gameStatus = status;
    }

    /**
     * The int goes to Unity as its decimal string, for example 1 becomes "1".
     */
    public static void enableFlipCardAds(int value) {
        UnitySendMessage("FunctionCaller", "enableFlipCardAds", String.valueOf(value));
    }

    public static void setVidType(int type) {
        vidType = type;
    }

    public static int getVidType() {
        return vidType;
    }

    public static void onRewardedVideoCompleted() {
        UnitySendMessage("FunctionCaller", "onRewardedVideoCompleted", String.valueOf(vidType));
    }

    /**
     * The Boolean is unboxed by the ternary, so a null argument throws NullPointerException.
     */
    public static void updateAutoRefill(Boolean enabled) {
        UnitySendMessage("FunctionCaller", enabled ? "setAutoRefill" : "clearAutoRefill", "");
    }
}
