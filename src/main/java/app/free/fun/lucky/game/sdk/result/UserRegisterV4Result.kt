/*
 * Extends UserLoginV4Result with username and password strings, both empty by default.
 */
package app.free.`fun`.lucky.game.sdk.result

class UserRegisterV4Result : UserLoginV4Result() {
    var username: String = ""
    var password: String = ""
}
