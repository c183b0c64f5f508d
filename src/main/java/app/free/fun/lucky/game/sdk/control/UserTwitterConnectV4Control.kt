/*
 * Sends a Twitter connect request: the token and secret of a TwitterAuthToken go to
 * user/twitter_connect_v4, and the UserTwitterConnectV4Result goes to
 * IndividualPageV4Fragment.processResult.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.fragment.IndividualPageV4Fragment
import app.free.`fun`.lucky.game.sdk.result.UserTwitterConnectV4Result
import com.twitter.sdk.android.core.TwitterAuthToken
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UserTwitterConnectV4Control {
    private val TAG = UserTwitterConnectV4Control::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("user/twitter_connect_v4")
        fun getResult(@Field("twitter_token") twitter_token: String,
                      @Field("twitter_secret") twitter_secret: String): Deferred<UserTwitterConnectV4Result>
    }

    fun start(activity: MainPageV4Activity, fragment: IndividualPageV4Fragment, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, authToken: TwitterAuthToken): Job =
        launch(UI) {
            try {
                preExecute?.run()
                // authToken.token becomes twitter_token and authToken.secret becomes
                // twitter_secret, and the secret travels in the form body with the token.
                val result = retrofit.create(Service::class.java).getResult(authToken.token, authToken.secret).await()
                fragment.processResult(result)
            } catch (e: Exception) {
                // A network or HTTP failure is logged here and the fragment gets no result;
                // postExecute still runs.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
