/*
 * Holds an entry-earning response with its own nested continuous-login and player-status beans.
 */
package app.free.`fun`.lucky.game.sdk.result

import app.fortunebox.sdk.result.UseDoubleCouponResult

class EarnEntryResult {
    var entry_earned: Int = 0
    /**
     * The lateinit fields throw if read before they are assigned, unlike status and player_status,
     * which start as null.
     */
    lateinit var continuous_login: EarnEntryResult.ContinuousLoginBean
    lateinit var validation_check: UserLoginV4Result.HashInfoBean
    var status: String? = null
    var is_reward_double: Boolean = false
    lateinit var double_coupon_status: UseDoubleCouponResult.DoubleCouponBean
    var player_status: PlayerStatusBean? = null

    class ContinuousLoginBean {
        var days: Int = 0
        var pic: String? = null
        var changed: Boolean = false
    }

    class PlayerStatusBean {
        var total_entry: Int = 0
        var refill_period: Int = 0
        var remain_chances: Int = 0
        var remain_refill_time: Int = 0
        var limited_chances: Int = 0
    }
}
