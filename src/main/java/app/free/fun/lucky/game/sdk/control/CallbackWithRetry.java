package app.free.fun.lucky.game.sdk.control;

/**
 * A request callback that CallbackWithRetryManager can cancel. Nothing in this build creates one.
 */
public abstract class CallbackWithRetry {
    public void cancel() {
    }
}
