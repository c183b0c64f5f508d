/*
 * Asks the quiz endpoint for a reward of the given video type and does not use the reply. The
 * request is awaited in a coroutine on the UI dispatcher, between the optional preExecute and
 * postExecute hooks. postExecute runs in all cases.
 */
package app.fortunebox.sdk.control

import app.fortunebox.sdk.result.StatusResult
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

object QuizGetRewardControl {
    private val TAG = QuizGetRewardControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("quiz/get_reward")
        fun getResult(@Field("vid_type") vid_type: Int): Deferred<StatusResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, vidType: Int): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // vidType is posted unchanged as vid_type. The response is awaited only so that a
                // failure reaches the catch block, and it is not passed on.
                retrofit.create(Service::class.java).getResult(vidType).await()
            } catch (e: Exception) {
                // The caller gets no result value, so this log entry is the only record of a
                // failure.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
