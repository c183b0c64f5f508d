/*
 * Reuses UserLoginV4Result unchanged and adds no fields of its own.
 */
package app.free.`fun`.lucky.game.sdk.result

class UserTwitterLoginV4Result : UserLoginV4Result()
