/*
 * Holds a status and a list of winners, each with nickname, avatar and gift name.
 */
package app.fortunebox.sdk.result

class WinnerListResult {
    var status: String = ""
    var list: List<WinnerBean> = emptyList()

    class WinnerBean {
        var nickname: String = ""
        var avatar: String = ""
        var gift_name: String = ""
    }
}
