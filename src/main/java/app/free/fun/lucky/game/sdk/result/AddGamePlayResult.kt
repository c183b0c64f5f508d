/*
 * Holds a game-play response in mutable fields with non-null defaults, so unset fields keep an
 * empty status, a game_id of -1 and newly built nested beans.
 */
package app.free.`fun`.lucky.game.sdk.result

import app.fortunebox.sdk.result.QuizAnswerResult
import app.fortunebox.sdk.result.UseDoubleCouponResult

class AddGamePlayResult {
    var status: String = ""
    var is_reward_double: Boolean = false
    var game_id: Int = -1
    var continuous_login: QuizAnswerResult.ContinuousLoginBean = QuizAnswerResult.ContinuousLoginBean()
    var double_coupon_status: UseDoubleCouponResult.DoubleCouponBean = UseDoubleCouponResult.DoubleCouponBean()
    var player_status: EarnEntryResult.PlayerStatusBean = EarnEntryResult.PlayerStatusBean()
}
