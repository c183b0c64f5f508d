/*
 * Sends the stored promo code and UTM campaign, source and medium to the server and ignores the
 * reply. The four values are read from FortuneBoxSharedPreferences through the given activity.
 * Unlike the other senders, the coroutine is created lazily, so nothing happens until the caller
 * starts or joins the returned Job. The optional hooks bracket the request, and postExecute runs
 * after success or after a logged failure.
 */
package app.fortunebox.sdk.control

import app.fortunebox.sdk.result.StatusResult
import app.free.`fun`.lucky.game.sdk.FortuneBoxSharedPreferences
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.control.Execute
import kotlinx.coroutines.experimental.CoroutineStart
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UpdateUtmControl {
    private val TAG = UpdateUtmControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("user/update_utm")
        fun getResult(@Field("promo_code") promo_code: String,
                      @Field("utm_campaign") utm_campaign: String,
                      @Field("utm_source") utm_source: String,
                      @Field("utm_medium") utm_medium: String): Deferred<StatusResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?): Job =
        launch(UI, CoroutineStart.LAZY) {
            try {
                preExecute?.run()
                // The four preference values are read when the coroutine actually runs, not when
                // start was called, so later changes before the Job starts are included.
                retrofit.create(Service::class.java).getResult(FortuneBoxSharedPreferences.getPromoCode(activity), FortuneBoxSharedPreferences.getCampaignName(activity), FortuneBoxSharedPreferences.getSourceName(activity), FortuneBoxSharedPreferences.getMediumName(activity)).await()
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
