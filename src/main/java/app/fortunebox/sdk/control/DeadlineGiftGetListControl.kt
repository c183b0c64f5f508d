/*
 * Fetches the deadline gift list for the current app version and passes the reply to the deadline
 * gift page fragment. The optional preExecute runs before the request inside a UI-dispatcher
 * coroutine. The fragment's processResult runs on the main thread after a successful await, and
 * postExecute closes the flow in every case.
 */
package app.fortunebox.sdk.control

import app.fortunebox.sdk.fragment.DeadlineGiftPageFragment
import app.fortunebox.sdk.result.DeadlineGiftGetListResult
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

object DeadlineGiftGetListControl {
    private val TAG = DeadlineGiftGetListControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("deadline_gift/get_list")
        fun getResult(@Field("version") version: Int): Deferred<DeadlineGiftGetListResult>
    }

    fun start(fragment: DeadlineGiftPageFragment, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // An error thrown by the request or by parsing its body skips processResult and
                // goes to the catch below.
                val result = retrofit.create(Service::class.java).getResult(UtilsV4.getVersionCode()).await()
                fragment.processResult(result)
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                // Runs after success or after logging, so any progress state opened by preExecute
                // can be closed here.
                postExecute?.run()
            }
        }
}
