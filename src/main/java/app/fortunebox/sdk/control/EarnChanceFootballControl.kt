/*
 * Sends the football earn-chance request with the given chance count and refill value, then gives
 * the reply to the main activity on the main thread. The optional hooks bracket the request inside
 * one coroutine on the UI dispatcher. Errors are only logged, so the caller sees no exception.
 */
package app.fortunebox.sdk.control

import app.fortunebox.sdk.result.ConsumeChanceResult
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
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

object EarnChanceFootballControl {
    private val TAG = EarnChanceFootballControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("football/earn_chance")
        fun getResult(@Field("chance_num") chance_num: Int,
                      @Field("refill") refill: Int): Deferred<ConsumeChanceResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, chanceNum: Int, refill: Int): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // A new service proxy is built from the passed Retrofit each time, and await
                // suspends without blocking the UI thread.
                val result = retrofit.create(Service::class.java).getResult(chanceNum, refill).await()
                // Reached only after a successful response. An exception thrown here is caught and
                // logged like a request failure.
                activity.processResult(result)
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
