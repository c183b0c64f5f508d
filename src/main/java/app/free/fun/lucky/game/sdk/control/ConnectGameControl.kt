/*
 * Connects to the game center by posting the token stored in shared preferences to
 * game_center/connect. It then gives the ConnectGameCenterResult to the activity's
 * onConnectGameCenter instead of processResult.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.free.`fun`.lucky.game.sdk.FortuneBoxSharedPreferences
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.result.ConnectGameCenterResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConnectGameControl {
    private val TAG = ConnectGameControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("game_center/connect")
        fun getResult(@Field("game_center_token") game_center_token: String?): Deferred<ConnectGameCenterResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // The token is read after preExecute has run, so a token saved by preExecute is
                // the one sent.
                val result = retrofit.create(Service::class.java).getResult(FortuneBoxSharedPreferences.getGameCenterToken(activity)).await()
                activity.onConnectGameCenter(result)
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
