/*
 * Spends chances by posting chanceNum as chance_num to casual_games/consume_chance, then passes
 * the ConsumeChanceResult to the activity's processResult inside a main-thread coroutine.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.fortunebox.sdk.result.ConsumeChanceResult
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConsumeChanceControl {
    private val TAG = ConsumeChanceControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("casual_games/consume_chance")
        fun getResult(@Field("chance_num") chance_num: Int): Deferred<ConsumeChanceResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, chanceNum: Int): Job =
        launch(UI) {
            try {
                preExecute?.run()
                val result = retrofit.create(Service::class.java).getResult(chanceNum).await()
                activity.processResult(result)
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                // This sits in finally, so it runs whether the request succeeded, failed or
                // preExecute itself threw.
                postExecute?.run()
            }
        }
}
