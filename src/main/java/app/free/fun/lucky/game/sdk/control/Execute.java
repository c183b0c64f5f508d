/*
 * A no-argument callback that the request helpers run before and after their network calls.
 */
package app.free.fun.lucky.game.sdk.control;

public interface Execute {
    void run();
}
