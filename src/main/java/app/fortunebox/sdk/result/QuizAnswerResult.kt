/*
 * The outer class holds only a nested bean of days, an optional picture and a changed flag.
 */
package app.fortunebox.sdk.result

class QuizAnswerResult {
    class ContinuousLoginBean {
        var days: Int = 0
        var pic: String? = null
        var changed: Boolean = false
    }
}
