/*
 * Holds a status, a connected flag and user details; Gson fills the flag from either a connected
 * or an isConnected key.
 */
package app.free.`fun`.lucky.game.sdk.result

import com.google.gson.annotations.SerializedName

class UserFacebookCheckResult {
    var status: String = ""
    @SerializedName(value = "connected", alternate = ["isConnected"])
    var isConnected: Boolean = false
    var user: UserBean = UserBean()

    class UserBean {
        var id: Int = 0
        var nickname: String = ""
        var registered_time: String = ""
    }
}
