/*
 * Fetches an announcement with a plain GET to a caller-supplied URL and passes the
 * AnnouncementGetResult to the main activity's processResult, in a main-thread coroutine.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.fortunebox.sdk.result.AnnouncementGetResult
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

object AnnouncementGetControl {
    private val TAG = AnnouncementGetControl::class.java.name

    private interface Service {
        @GET
        fun getResult(@Url url: String): Deferred<AnnouncementGetResult>
    }

    @JvmStatic
    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, url: String): Job =
        launch(UI) {
            try {
                preExecute?.run()
                val result = retrofit.create(Service::class.java).getResult(url).await()
                activity.processResult(result)
            } catch (e: Exception) {
                // A failed request, a non-success status or an unparsable body ends here, so
                // processResult is skipped.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
