/*
 * Submits a shipping address for one deadline gift to deadline_gift/update_shipping_address and
 * hands the reply to the SdkLiteRedeemPrizeDialog's processResult rather than to an activity. The
 * request runs in a main-thread coroutine, bracketed by preExecute and postExecute.
 */
package app.free.`fun`.lucky.game.sdk.control

import android.app.Activity
import app.fortunebox.sdk.result.DeadlineGiftUpdateShippingAddressResult
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.sdklite.SdkLiteRedeemPrizeDialog
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object DeadlineGiftUpdateShippingAddressControl {
    private val TAG = DeadlineGiftUpdateShippingAddressControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("deadline_gift/update_shipping_address")
        fun getResult(@Field("d_gift_id") d_gift_id: Int,
                      @Field("mail") mail: String,
                      @Field("full_name") full_name: String,
                      @Field("street_address") street_address: String,
                      @Field("street_address_2") street_address_2: String,
                      @Field("city") city: String,
                      @Field("region") region: String,
                      @Field("zip") zip: String,
                      @Field("phone") phone: String,
                      @Field("birth_year") birth_year: Int,
                      @Field("cellphone") cellphone: String): Deferred<DeadlineGiftUpdateShippingAddressResult>
    }

    @JvmStatic
    fun start(activity: Activity, dialog: SdkLiteRedeemPrizeDialog, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, giftId: Int, mail: String, fullName: String, streetAddress: String, streetAddress2: String, city: String, region: String, zip: String, phone: String, birthYear: Int, cellphone: String): Job =
        launch(UI) {
            try {
                preExecute?.run()
                val result = retrofit.create(Service::class.java).getResult(giftId, mail, fullName, streetAddress, streetAddress2, city, region, zip, phone, birthYear, cellphone).await()
                dialog.processResult(result)
            } catch (e: Exception) {
                // On failure the dialog receives nothing and only this log records it; postExecute
                // still runs.
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
