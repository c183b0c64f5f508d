/*
 * Carries one status string, which stays empty until something assigns it.
 */
package app.free.`fun`.lucky.game.sdk.result

class ConnectGameCenterResult {
    var status: String = ""
}
