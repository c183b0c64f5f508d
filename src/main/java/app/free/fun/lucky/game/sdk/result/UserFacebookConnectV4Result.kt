/*
 * Adds avatar, enable_event_tab, facebook_id and token to the UserLoginV4Result fields.
 */
package app.free.`fun`.lucky.game.sdk.result

class UserFacebookConnectV4Result : UserLoginV4Result() {
    var avatar: String = ""
    var enable_event_tab: Int = 0
    var facebook_id: String = ""
    var token: String = ""
}
