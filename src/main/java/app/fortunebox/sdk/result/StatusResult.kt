package app.fortunebox.sdk.result

/**
 * Shared by the controls whose answer is ignored.
 */
class StatusResult {
    var status: String = ""
    var msg: String = ""
}
