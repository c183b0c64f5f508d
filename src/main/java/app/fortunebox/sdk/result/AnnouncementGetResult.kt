/*
 * Holds a status, an optional announcement with its image, button texts and button colors, and two
 * update flags.
 */
package app.fortunebox.sdk.result

import com.google.gson.annotations.SerializedName

class AnnouncementGetResult {
    var status: String = ""
    var announcement: AnnouncementBean? = null
    /**
     * Gson reads each flag from either its plain key or its is-prefixed key; when neither is
     * present the flag stays false.
     */
    @SerializedName(value = "forced_update", alternate = ["isForced_update"])
    var isForced_update: Boolean = false
    @SerializedName(value = "optional_update", alternate = ["isOptional_update"])
    var isOptional_update: Boolean = false

    class AnnouncementBean {
        var image: String = ""
        var accept_text: String = ""
        var accept_text_color: String = ""
        var accept_background_color: String = ""
        var cancel_text_color: String = ""
        var cancel_background_color: String = ""
    }
}
