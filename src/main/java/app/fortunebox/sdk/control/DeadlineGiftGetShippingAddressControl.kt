/*
 * Loads the shipping address stored for one deadline gift and hands it to the redeem-prize dialog.
 * The gift id is the only form field. The request runs in a UI-dispatcher coroutine, between the
 * optional preExecute and postExecute hooks. The dialog's processResult runs on the main thread
 * and only on success.
 */
package app.fortunebox.sdk.control

import app.fortunebox.sdk.result.DeadlineGiftGetShippingAddressResult
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.control.Execute
import app.free.`fun`.lucky.game.sdk.sdklite.SdkLiteRedeemPrizeDialog
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object DeadlineGiftGetShippingAddressControl {
    private val TAG = DeadlineGiftGetShippingAddressControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("deadline_gift/get_shipping_address")
        fun getResult(@Field("d_gift_id") d_gift_id: Int): Deferred<DeadlineGiftGetShippingAddressResult>
    }

    /**
     * The giftId is sent as the d_gift_id field unchanged; no range check is made here.
     */
    fun start(dialog: SdkLiteRedeemPrizeDialog, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, giftId: Int): Job =
        launch(UI) {
            try {
                preExecute?.run()
                val result = retrofit.create(Service::class.java).getResult(giftId).await()
                // If the dialog throws while handling the reply, the exception is caught and
                // logged, and postExecute still runs.
                dialog.processResult(result)
            } catch (e: Exception) {
                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                postExecute?.run()
            }
        }
}
