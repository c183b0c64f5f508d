/*
 * Holds a status, a message and a player status bean, which @JvmField exposes to Java as a public
 * field.
 */
package app.fortunebox.sdk.result

import app.free.`fun`.lucky.game.sdk.result.EarnEntryResult

class ConsumeChanceResult {
    var status: String = ""
    var msg: String = ""
    @JvmField
    var player_status: EarnEntryResult.PlayerStatusBean = EarnEntryResult.PlayerStatusBean()
}
