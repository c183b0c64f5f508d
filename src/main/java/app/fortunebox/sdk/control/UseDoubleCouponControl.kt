/*
 * Asks the quiz endpoint to use a double coupon, sending the app's version code, and passes the
 * UseDoubleCouponResult to the main activity. preExecute, the awaited request, processResult and
 * postExecute run in that order in one coroutine on the UI dispatcher. Any exception is logged,
 * not rethrown.
 */
package app.fortunebox.sdk.control

import app.fortunebox.sdk.result.UseDoubleCouponResult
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

object UseDoubleCouponControl {
    private val TAG = UseDoubleCouponControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("quiz/use_double_coupon")
        fun getResult(@Field("version") version: Int): Deferred<UseDoubleCouponResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // A failed request or an unreadable body throws here, so the activity only ever
                // receives a parsed result.
                val result = retrofit.create(Service::class.java).getResult(UtilsV4.getVersionCode()).await()
                activity.processResult(result)
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                // Runs after the activity has handled the result, or after the error has been
                // logged.
                postExecute?.run()
            }
        }
}
