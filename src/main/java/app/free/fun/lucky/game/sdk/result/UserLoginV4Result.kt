/*
 * Holds the decoded fields of a login response as plain mutable properties, with no logic of its
 * own. Every property has a default, so a fresh instance is complete and readable before any data
 * is filled in. Nested bean classes hold the grouped parts: quiz state, ad settings, hash info and
 * several name/value lists. Some property and nested types come from other result classes, so
 * changes to those types show up here too.
 */
package app.free.`fun`.lucky.game.sdk.result

import app.fortunebox.sdk.result.UseDoubleCouponResult

open class UserLoginV4Result {
    var continuous_login_completed = false
    var continuous_login_days = 0
    var current_point = 0
    var entered_times = 0
    /**
     * From here on, a property with a private setter can be read anywhere but assigned only inside
     * this class, and this class never assigns any of them.
     */
    var entries_to_scratchoff = 0
        private set
    var first_gift_id = 0
    var free_entry_limit = 0
    var invitation_count = 0
        private set
    var isScratchoff = false
        private set
    var isUtm_medium_needed = false
    var is_in_jp_server = false
    var is_reward_double = false
    var is_winner = false
        private set
    var limited_entry = 0
        private set
    var promo_code_entered = false
        private set
    var promo_code_event = false
        private set
    var refill_period = 0
        private set
    var remain_refill_time = 0
        private set
    var timestamp = 0L
    var uid = 0
    var status = ""
    /**
     * Declared as val, so Kotlin code cannot reassign it and it reads as the empty string unless
     * something sets it from outside the language.
     */
    val promo_code = ""
    var validation_check: HashInfoBean = HashInfoBean()
    /**
     * Reuses the status type nested in EarnEntryResult, so both results share one shape for player
     * status.
     */
    var player_status: EarnEntryResult.PlayerStatusBean = EarnEntryResult.PlayerStatusBean()
    var is_in_jp_config = true
    var nickname = ""
    var avatar_picture = ""
    var ad_info: AdInfoBean = AdInfoBean()
    var strings: List<StringsBean> = emptyList()
    var drawables: List<DrawablesBean> = emptyList()
    var forms: List<FormsBean> = emptyList()
    var configs: List<ConfigsBean> = emptyList()
    var in_app_docs_urls: List<InAppDocsUrlsBean> = emptyList()
    var ccr_configs: List<CcrConfigsBean> = emptyList()
    var stinky_tanner_configs: List<StinkyTannerConfigsBean> = emptyList()
    var continuous_login_days_pic: List<String> = emptyList()
    var double_coupon_status: UseDoubleCouponResult.DoubleCouponBean = UseDoubleCouponResult.DoubleCouponBean()
    /**
     * Defaults to -1, unlike the other counters here, which default to 0, so a real count of 0 can
     * be told apart from the untouched default.
     */
    var unread_lucky = -1
    var quiz: QuizBean = QuizBean()
    var group: QuizGroupAdsExpBean = QuizGroupAdsExpBean()

    /**
     * Both group numbers default to 1 and the ads flag defaults to true, so an empty instance
     * still means group 1 with ads shown.
     */
    class QuizGroupAdsExpBean {
        var period = 0
        var offset = 0
        var newbie_enter_test_group = 1
        var isShould_show_ads_in_newbie_quiz = true //新規ユーザーのクイズで広告を表示するか
        var onboarding_group = 1 //a of b test for quiz onboarding
    }

    class QuizBean {
        var coin = 0
        var entry = 0
        var limited_chances = 0
        var remain_refill_time = 0
        var total_chances = 0
        var used_chances = 0
        var refill_period = 0
        var is_fortune_tab = false
        var remain_refill_chances_count = 0
        var special_reward_pic: String = ""
        var avail_levels: List<AvailLevelsBean> = emptyList()
        /**
         * An ArrayList rather than a read-only List like its siblings, so code holding the bean
         * can add or remove levels in place.
         */
        var levels: ArrayList<LevelsBean> = arrayListOf()
        var daily_quiz: DailyQuizBean = DailyQuizBean()
        var double_reward: DoubleRewardBean = DoubleRewardBean()
        var subscription: SubscriptionBean = SubscriptionBean()

        class SubscriptionBean {
            var subscribed: Boolean = false
            var show_subscription_button: Boolean = false
            var show_subscription_dialog: Boolean = false
        }

        class DoubleRewardBean {
            var is_doubled = false
            var remain_time = 0
        }

        class DailyQuizBean {
            var answered = 0
            var correct = 0
            var total = 0
            var date: String = ""
            var reward_coin_list: List<Int> = emptyList()
            var reward_entry_list: List<Int> = emptyList()
        }

        class AvailLevelsBean {
            var id = 0
            var reward_coin = 0
            var reward_entry = 0
            var name = ""
        }

        /**
         * The nested EventBean is also used by LevelBean at the end of this class, so changing it
         * changes both.
         */
        class LevelsBean {
            var event: EventBean = EventBean()

            class EventBean {
                var answered = 0
                var is_allow_repeat = false
                var status = 0
                var total = 0
            }

            var consolation_coin = 0
            var consolation_entry = 0
            var id = 0
            var isBlocked = false
            var is_daily_quiz = false
            var is_event = false
            var level_type = 0
            var order = 0
            var order_on_done = 0
            var purchase_coin = 0
            var reward_coin = 0
            var reward_entry = 0
            var status = 0
            var name: String = ""
            var picture: String = ""
            var picture_on_done: String = ""
            var start_time: String = ""
            var end_time: String = ""
        }
    }

    class DrawablesBean {
        var image: String = ""
        var name: String = ""
    }

    /**
     * Unlike the string pairs in StringsBean, FormsBean and InAppDocsUrlsBean, the value here is
     * an Int.
     */
    class ConfigsBean {
        var value = 0
        var name = ""
    }

    class StringsBean {
        var name: String = ""
        var value: String = ""
    }

    class FormsBean {
        var name: String = ""
        var value: String = ""
    }

    class InAppDocsUrlsBean {
        var name: String = ""
        var value: String = ""
    }

    /**
     * Pairs one ad unit id with a list of integer probabilities, which starts empty.
     */
    class CcrConfigsBean {
        var adunitid: String = ""
        var probabilities: List<Int> = emptyList()
    }

    class AdInfoBean {
        var clicks = 0
        /**
         * Both CTR fields are Floats, while clicks and impressions are Ints.
         */
        var ctr = 0f
        var impressions = 0
        var last_500_ctr = 0f
    }

    class HashInfoBean {
        var begin_idx = 0
        var end_idx = 0
        var hash = ""
    }

    class StinkyTannerConfigsBean {
        var dismiss_retry = 0
        var fail_retry = 0
        var no = 0
    }

    /**
     * Carries only the event data and the is_event flag of a quiz level, using the same EventBean
     * type as LevelsBean.
     */
    class LevelBean {
        var event: QuizBean.LevelsBean.EventBean = QuizBean.LevelsBean.EventBean()
        var is_event: Boolean = false
    }
}
