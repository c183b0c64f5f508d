/*
 * Claims entries on the casual endpoint, sending the entry count, a hash from the main activity
 * and the app's version code. The EarnEntryResult reply goes back to the same activity on the main
 * thread. The optional hooks bracket the request in one coroutine on the UI dispatcher, and
 * failures are only logged.
 */
package app.fortunebox.sdk.control

import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.control.Execute
import app.free.`fun`.lucky.game.sdk.result.EarnEntryResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object EarnEntryCasualControl {
    private val TAG = EarnEntryCasualControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("casual/earn_entry")
        fun getResult(@Field("entry_num") entry_num: Int,
                      @Field("hash") hash: String,
                      @Field("version") version: Int): Deferred<EarnEntryResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, entryNum: Int): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // calculateHash is evaluated when the coroutine runs, inside the try block, so an
                // exception it throws is logged and no request is sent.
                val result = retrofit.create(Service::class.java).getResult(entryNum, activity.calculateHash(), UtilsV4.getVersionCode()).await()
                activity.processResult(result)
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                // Runs after success or after the logged failure, including when calculateHash
                // threw.
                postExecute?.run()
            }
        }
}
