/*
 * Holds a status and a list of rank entries, each a rank, nickname and score.
 */
package app.free.`fun`.lucky.game.sdk.result

class RankingResult {
    var status: String = ""
    var list: List<RankBean> = emptyList()

    class RankBean {
        var rank: Int = 0
        var nickname: String = ""
        var score: Int = 0
    }
}
