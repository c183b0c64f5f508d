/*
 * Fetches basic user information from user/get_basic_information_v2, sending only the app version
 * code, then hands the UserGetBasicInformationResult to IndividualPageV4Fragment.processResult.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.fragment.IndividualPageV4Fragment
import app.free.`fun`.lucky.game.sdk.result.UserGetBasicInformationResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UserGetBasicInformationV2Control {
    private val TAG = UserGetBasicInformationV2Control::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("user/get_basic_information_v2")
        fun getResult(@Field("version") version: Int): Deferred<UserGetBasicInformationResult>
    }

    /**
     * Java can call this statically. preExecute runs first inside the coroutine, so an exception
     * it throws is logged and skips the request, while postExecute still runs.
     */
    @JvmStatic
    fun start(activity: MainPageV4Activity, fragment: IndividualPageV4Fragment, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // No user identifier is posted; the request carries just the version field.
                val result = retrofit.create(Service::class.java).getResult(UtilsV4.getVersionCode()).await()
                fragment.processResult(result)
            } catch (e: Exception) {
                // Failures are logged and not passed to the fragment.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
