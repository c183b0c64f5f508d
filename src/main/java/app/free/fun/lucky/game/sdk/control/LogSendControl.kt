/*
 * Sends a log entry, made of a type and content, to log/send and discards the StatusResult. It
 * takes no preExecute or postExecute callbacks and reports nothing to the caller, so failures only
 * reach the exception log.
 */
package app.free.`fun`.lucky.game.sdk.control

import android.app.Activity
import app.fortunebox.sdk.result.StatusResult
import app.free.`fun`.lucky.game.sdk.UtilsV4
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object LogSendControl {
    private val TAG = LogSendControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("log/send")
        fun getResult(@Field("type") type: Int,
                      @Field("content") content: String?): Deferred<StatusResult>
    }

    @JvmStatic
    fun start(activity: Activity, retrofit: Retrofit, type: Int, content: String?): Job =
        launch(UI) {
            try {
                retrofit.create(Service::class.java).getResult(type, content).await()
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            }
        }
}
