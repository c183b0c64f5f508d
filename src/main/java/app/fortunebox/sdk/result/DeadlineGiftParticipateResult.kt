/*
 * Holds counts, limits and refill timings as integers, plus a status and a nullable player status.
 */
package app.fortunebox.sdk.result

import app.free.`fun`.lucky.game.sdk.result.EarnEntryResult

class DeadlineGiftParticipateResult {
    // "SUCCESS", "CLOSED" or a failure
    var status: String = ""
    var entered_times: Int = 0
    var free_entry_limit: Int = 0
    var entries_to_scratchoff: Int = 0
    var remain_refill_time: Int = 0
    var refill_period: Int = 0
    var limited_entry: Int = 0
    /**
     * Unlike the other results, player_status is nullable, so readers must check it.
     */
    var player_status: EarnEntryResult.PlayerStatusBean? = null
}
