package app.free.`fun`.lucky.game.sdk.result

/**
 * Extends UserLoginV4Result with avatar, enable_event_tab, twitter_id and twitter_token fields.
 */
class UserTwitterConnectV4Result : UserLoginV4Result() {
    var avatar: String = ""
    var enable_event_tab: Int = 0
    var twitter_id: String = ""
    var twitter_token: String = ""
}
