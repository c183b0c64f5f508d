package app.fortunebox.sdk.result

class UseDoubleCouponResult {
    var status: String = ""
    // "is_reward_double_time" when a double reward is already running
    var msg: String = ""
    var double_coupon_status: DoubleCouponBean = DoubleCouponBean()

    class DoubleCouponBean {
        var activated: Boolean = false
        var has_coupon: Boolean = false
    }
}
