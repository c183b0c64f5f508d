/*
 * Posts one key and value to user/set_extra, then awaits the StatusResult and drops it. There are
 * no callbacks and no result handler, so the caller learns nothing of the outcome.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.fortunebox.sdk.result.StatusResult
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

object UserSetExtraControl {
    private val TAG = UserSetExtraControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("user/set_extra")
        fun getResult(@Field("key") key: String?,
                      @Field("value") value: String?): Deferred<StatusResult>
    }

    @JvmStatic
    fun start(activity: MainPageV4Activity, retrofit: Retrofit, key: String?, value: String?): Job =
        launch(UI) {
            try {
                retrofit.create(Service::class.java).getResult(key, value).await()
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            }
        }
}
