/*
 * Holds a status, a quiz bean that @JvmField exposes to Java, and a returned entry count.
 */
package app.fortunebox.sdk.result

import app.free.`fun`.lucky.game.sdk.result.UserLoginV4Result

class DeadlineGiftRevealGiftResult {
    var status: String = ""
    @JvmField
    var quiz: UserLoginV4Result.QuizBean = UserLoginV4Result.QuizBean()
    var entry_returned: Int = 0
}
