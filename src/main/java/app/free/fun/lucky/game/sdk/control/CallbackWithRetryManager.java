/*
 * Keeps a list of callbacks so that clear can cancel them all at once.
 */
package app.free.fun.lucky.game.sdk.control;

import java.util.ArrayList;
import java.util.List;

public class CallbackWithRetryManager {
    private final List<CallbackWithRetry> mCallbacks = new ArrayList<>();

    public void add(CallbackWithRetry callback) {
        mCallbacks.add(callback);
    }

    public void remove(CallbackWithRetry callback) {
        mCallbacks.remove(callback);
    }

    public void clear() {
        // Each registered callback is cancelled before the list empties, so one added twice is
        // cancelled twice.
        for (CallbackWithRetry callback : mCallbacks) callback.cancel();
        mCallbacks.clear();
    }
}
