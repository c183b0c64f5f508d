/*
 * Adds no fields of its own to those of UserLoginV4Result.
 */
package app.free.`fun`.lucky.game.sdk.result

class UserFacebookLoginV4Result : UserLoginV4Result()
