/*
 * Loads hunt history from user/get_hunt_history by posting the app version code, then passes the
 * HuntHistoryResult to HuntHistoryV4Fragment.processResult on the main thread.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.fragment.HuntHistoryV4Fragment
import app.free.`fun`.lucky.game.sdk.result.HuntHistoryResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object HuntHistoryControl {
    private val TAG = HuntHistoryControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("user/get_hunt_history")
        fun getResult(@Field("version") version: Int): Deferred<HuntHistoryResult>
    }

    fun start(fragment: HuntHistoryV4Fragment, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job =
        launch(UI) {
            try {
                preExecute?.run()
                val result = retrofit.create(Service::class.java).getResult(UtilsV4.getVersionCode()).await()
                fragment.processResult(result)
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                // Runs on every path out of the try block.
                postExecute?.run()
            }
        }
}
