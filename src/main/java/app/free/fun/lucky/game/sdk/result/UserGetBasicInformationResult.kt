/*
 * Holds a status, nickname, birth year and birth month, all zero or empty by default.
 */
package app.free.`fun`.lucky.game.sdk.result

class UserGetBasicInformationResult {
    var status: String = ""
    var nickname: String = ""
    var birth_year: Int = 0
    var birth_month: Int = 0
}
