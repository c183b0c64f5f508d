/*
 * Reports an egg count to the Easter event endpoint and ignores the reply. Unlike the other
 * senders, this one takes no pre- or post-execute hooks. The request runs in a coroutine on the UI
 * dispatcher, and failures are only logged.
 */
package app.fortunebox.sdk.control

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

object EasterFindEggControl {
    private val TAG = EasterFindEggControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("event/easter_find_egg")
        fun getResult(@Field("egg_num") egg_num: Int): Deferred<StatusResult>
    }

    /**
     * The returned Job is the only way for a caller to know when the post has finished or failed.
     */
    fun start(retrofit: Retrofit, eggNum: Int): Job =
        launch(UI) {
            try {
                // The reply is awaited only so that errors reach the catch below. Its content is
                // discarded.
                retrofit.create(Service::class.java).getResult(eggNum).await()
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            }
        }
}
