/*
 * Logs in with Facebook credentials kept in shared preferences, posting the stored id, token and
 * app version code to user/facebook_login_v4. It then gives the UserFacebookLoginV4Result to the
 * main activity's processResult.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.free.`fun`.lucky.game.sdk.FortuneBoxSharedPreferences
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.result.UserFacebookLoginV4Result
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UserFacebookLoginV4Control {
    private val TAG = UserFacebookLoginV4Control::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("user/facebook_login_v4")
        fun getResult(@Field("facebook_id") facebook_id: String,
                      @Field("facebook_token") facebook_token: String,
                      @Field("version") version: Int): Deferred<UserFacebookLoginV4Result>
    }

    @JvmStatic
    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // The id and token are read from preferences after preExecute runs, so this call
                // relies on them having been saved earlier. The three values are read left to
                // right before the request starts.
                val result = retrofit.create(Service::class.java).getResult(FortuneBoxSharedPreferences.getFacebookId(activity), FortuneBoxSharedPreferences.getFacebookToken(activity), UtilsV4.getVersionCode()).await()
                activity.processResult(result)
            } catch (e: Exception) {
                // The failure is logged with the class name and message, and the activity hears
                // nothing of it.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
