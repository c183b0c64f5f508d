/*
 * Checks a Facebook account by posting the id and token of an AccessToken to user/facebook_check,
 * then passes the UserFacebookCheckResult to IndividualPageV4Fragment.processResult. The work runs
 * in a main-thread coroutine, with preExecute before the request and postExecute after it on every
 * path.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.fragment.IndividualPageV4Fragment
import app.free.`fun`.lucky.game.sdk.result.UserFacebookCheckResult
import com.facebook.AccessToken
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UserFacebookCheckControl {
    private val TAG = UserFacebookCheckControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("user/facebook_check")
        fun getResult(@Field("facebook_id") facebook_id: String,
                      @Field("facebook_token") facebook_token: String): Deferred<UserFacebookCheckResult>
    }

    @JvmStatic
    fun start(activity: MainPageV4Activity, fragment: IndividualPageV4Fragment, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, accessToken: AccessToken): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // userId goes out as facebook_id and token as facebook_token. Both are taken from
                // the accessToken argument rather than from stored preferences.
                val result = retrofit.create(Service::class.java).getResult(accessToken.userId, accessToken.token).await()
                fragment.processResult(result)
            } catch (e: Exception) {
                // An HTTP error or network failure ends here, so the fragment gets no result.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
