/*
 * Holds a status and a list of deadline gifts, each with id, name, picture, deadline text, total
 * and own entry counts, entry limit and status.
 */
package app.fortunebox.sdk.result

class DeadlineGiftGetListResult {
    var status: String = ""
    var gift_list: List<GiftListBean> = emptyList()

    class GiftListBean {
        var id: Int = 0
        var name: String = ""
        var picture: String = ""
        var deadline: String = ""
        var total_entry: Int = 0
        var my_entry: Int = 0
        var entry_limit: Int = 0
        // "OPEN" or "CLOSED"
        var status: String = ""
    }
}
