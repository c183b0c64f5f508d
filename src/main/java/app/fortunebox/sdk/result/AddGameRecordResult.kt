/*
 * Holds a status string plus a player status bean, which @JvmField exposes to Java as a public
 * field.
 */
package app.fortunebox.sdk.result

import app.free.`fun`.lucky.game.sdk.result.EarnEntryResult

class AddGameRecordResult {
    var status: String = ""
    @JvmField
    var player_status: EarnEntryResult.PlayerStatusBean = EarnEntryResult.PlayerStatusBean()
}
