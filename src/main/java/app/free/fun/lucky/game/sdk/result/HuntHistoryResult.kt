/*
 * Holds a status and a list of history entries, each with a gift id, name, picture and entry
 * count.
 */
package app.free.`fun`.lucky.game.sdk.result

class HuntHistoryResult {
    var status: String = ""
    var list: List<HistoryBean> = emptyList()

    class HistoryBean {
        var gift_id: Int = 0
        var gift_name: String = ""
        var picture: String = ""
        var entries: Int = 0
    }
}
