/*
 * Sends a participate request for a deadline gift as a Retrofit form POST inside a coroutine on
 * the UI context. On success it reports the entered count to the activity and passes the response
 * to the activity's gift manager. Any exception shows a retry dialog and logs the error. The
 * optional pre and post callbacks wrap the whole attempt.
 */
package app.free.`fun`.lucky.game.sdk.control

import app.fortunebox.sdk.result.DeadlineGiftParticipateResult
import app.free.`fun`.lucky.game.sdk.FortuneBoxSharedPreferences
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.UtilsV4
import app.free.`fun`.lucky.game.sdk.dialog.SweetAlertDialogV4Factory

import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object DeadlineGiftParticipateSimpleControl {
    private val TAG = DeadlineGiftParticipateSimpleControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("deadline_gift/participate_v2")
        fun getResult(
                @Field("d_gift_id") dGiftId: Int,
                @Field("version") version: Int,
                @Field("good_impressions") good_impressions: Int,
                @Field("entries") entries: Int,
                @Field("enter_entry_num") enterEntryNum: Int
        ): Deferred<DeadlineGiftParticipateResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, giftId: Int, enterNum: Int, giftEntryCount: Int): Job {
        return launch(UI) {
            try {
                // preExecute runs inside the try, so an exception it throws also leads to the
                // retry dialog.
                preExecute?.run()

                val service = retrofit.create(Service::class.java)
                val result = service.getResult(
                        giftId, UtilsV4.getVersionCode(),
                        10 - FortuneBoxSharedPreferences.getRecentBackfill(activity, 10),
                        10, enterNum
                ).await()

                // This runs only after await returns, so a failed request never reports entries.
                activity.sendEntryEntryToUnity(enterNum)

                // The new entry count passed on is the prior count plus this entry; for example, 5
                // plus 3 gives 8.
                activity.mGiftManager.processResult(result, giftId, giftEntryCount + enterNum)
            } catch (e: Exception) {
                // The dialog gets the original arguments, so a retry can repeat the same request.
                val dialog = SweetAlertDialogV4Factory.EnterEntriesRetryDialog(
                        activity,
                        giftId, enterNum, giftEntryCount
                )
                dialog.show()

                UtilsV4.logException(Exception("$TAG start. ${e.message}"))
            } finally {
                // The finally block runs postExecute after both success and failure.
                postExecute?.run()
            }
        }
    }
}
