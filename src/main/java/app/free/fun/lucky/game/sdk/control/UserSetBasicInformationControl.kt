/*
 * Saves a nickname and a birth year and month by posting them to user/set_basic_information, then
 * passes the UserSetBasicInformationResult to IndividualPageV4Fragment.processResult. The call
 * runs in a main-thread coroutine between preExecute and postExecute.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.fragment.IndividualPageV4Fragment
import app.free.`fun`.lucky.game.sdk.result.UserSetBasicInformationResult
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UserSetBasicInformationControl {
    private val TAG = UserSetBasicInformationControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("user/set_basic_information")
        fun getResult(@Field("nickname") nickname: String,
                      @Field("birth_year") birth_year: Int,
                      @Field("birth_month") birth_month: Int): Deferred<UserSetBasicInformationResult>
    }

    @JvmStatic
    fun start(activity: MainPageV4Activity, fragment: IndividualPageV4Fragment, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, nickname: String, birthYear: Int, birthMonth: Int): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // Values go out exactly as given, with no range check here. A birthMonth of 13 or
                // 0 would be posted unchanged for the server to judge.
                val result = retrofit.create(Service::class.java).getResult(nickname, birthYear, birthMonth).await()
                fragment.processResult(result)
            } catch (e: Exception) {
                // On error the fragment receives nothing, and only this log records the failure.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
