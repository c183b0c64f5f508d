/*
 * Holds a status and a list of won gifts, each with id, name and picture.
 */
package app.fortunebox.sdk.result

class LuckyHistoryResult {
    var status: String = ""
    var list: List<LuckyBean> = emptyList()

    class LuckyBean {
        var gift_id: Int = 0
        var gift_name: String = ""
        var picture: String = ""
    }
}
