/*
 * Holds a button's visibility, text and two URLs, hidden and empty by default.
 */
package app.fortunebox.sdk.result

class IndividualPageRemoteButton {
    var btn_vis: Boolean = false
    var btn_text: String = ""
    var connect_url: String = ""
    var connect_url2: String = ""
}
