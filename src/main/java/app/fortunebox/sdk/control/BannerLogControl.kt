/*
 * Reports a banner price to the server as a form field and discards the response. The request is
 * awaited in a coroutine on the UI dispatcher between the optional preExecute and postExecute
 * hooks. postExecute runs whether or not the post succeeded.
 */
package app.fortunebox.sdk.control

import app.fortunebox.sdk.result.StatusResult
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.control.Execute
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object BannerLogControl {
    private val TAG = BannerLogControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("log/banner")
        fun getResult(@Field("price") price: Float): Deferred<StatusResult>
    }

    fun start(retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, price: Float): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // The reply is awaited only so that a failure surfaces here and gets logged. Its
                // content is not used.
                retrofit.create(Service::class.java).getResult(price).await()
            } catch (e: Exception) {
                // Nothing is returned or rethrown, so the caller learns of a failure only through
                // the log.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
