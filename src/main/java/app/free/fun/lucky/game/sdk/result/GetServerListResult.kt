/*
 * Holds a status, announcement url, default country and a list of server entries pairing a country
 * with a url.
 */
package app.free.`fun`.lucky.game.sdk.result

class GetServerListResult {
    var status: String = ""
    var announcement_url: String = ""
    var default_country: String = ""
    var server_list: List<ServerBean> = emptyList()

    class ServerBean {
        var country: String = ""
        var url: String = ""
    }
}
