/*
 * Exposes one app-scoped permission name as a constant in a nested class.
 */
package app.free.fun.lucky.game;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "rewards.money.archery.game.us.permission.C2D_MESSAGE";
  }
}
