/*
 * Sends a game record as a form POST to casual_games/add_game_record through Retrofit. There are
 * four entry points: generic, bowling, sudoku and solitaire, which differ only in the form fields
 * they send. Each one launches a coroutine on the Android UI dispatcher and runs the optional
 * preExecute. It then creates the Service from the given Retrofit, awaits the Deferred and passes
 * the result to activity.processResult. Exceptions are logged through UtilsV4 instead of
 * propagating, and postExecute runs in finally on both success and failure. The returned Job lets
 * the caller cancel the request.
 */
package app.free.`fun`.lucky.game.sdk.control

import android.util.Log

import app.fortunebox.sdk.result.AddGameRecordResult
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

object AddGameRecordNormalControl {
    private val TAG = AddGameRecordNormalControl::class.java.name

    /**
     * The Deferred return types need a coroutine call adapter on the Retrofit instance. Because
     * create and the calls happen inside the try blocks below, a missing adapter is logged rather
     * than thrown.
     */
    interface Service {
        @FormUrlEncoded
        @POST("casual_games/add_game_record")
        fun getResult(@Field("chance_num") chance_num: Int): Deferred<AddGameRecordResult>

        /**
         * startSudoku always passes 1 for special_event_1, so only game_id, special_event_2 and
         * special_event_6 vary by caller.
         */
        @FormUrlEncoded
        @POST("casual_games/add_game_record")
        fun getSudokuResult(@Field("chance_num") chance_num: Int,
                            @Field("game_id") game_id: Int, @Field("special_event_1") specialEvent1: Int,
                            @Field("special_event_2") specialEvent2: Int,
                            @Field("special_event_6") specialEvent6: Float
        ): Deferred<AddGameRecordResult>

        /**
         * The Kotlin parameter names differ from the form names: game_finished is sent as
         * special_event_1 and time as special_event_6.
         */
        @FormUrlEncoded
        @POST("casual_games/add_game_record")
        fun getSolitaireResult(
                @Field("game_type") game_type: Int,
                @Field("game_num") game_num: Int,
                @Field("chance_num") chance_num: Int,
                @Field("game_id") game_id: Int,
                @Field("special_event_1") game_finished: Int,
                @Field("special_event_6") time: Float
        ): Deferred<AddGameRecordResult>

        @FormUrlEncoded
        @POST("casual_games/add_game_record")
        fun getBowlingResult(@Field("chance_num") chance_num: Int,
                                                         @Field("game_id") game_id: Int, @Field("special_event_2") specialEvent2: Int): Deferred<AddGameRecordResult>
    }

    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, chance_num: Int): Job =
            launch(UI) {
                try {
                    // preExecute runs inside the try. If it throws, no request is made, the
                    // exception is logged and postExecute still runs.
                    preExecute?.run()
                    val service = retrofit.create(AddGameRecordNormalControl.Service::class.java)
                    val response = service.getResult(chance_num)
                    // await suspends without blocking the UI thread. HTTP and parsing failures
                    // throw here, so processResult is skipped for them.
                    val result = response.await()
                    activity.processResult(result)
                } catch (e: Exception) {
                    UtilsV4.logException(Exception(TAG + " start. " + e.message))
                } finally {
                    // finally also runs when the Job is cancelled, so a dialog opened by
                    // preExecute still gets its closing hook.
                    postExecute?.run()
                }
            }

    /**
     * Sends only chance_num, game_id and special_event_2. Errors go to Log.d under the "bowling"
     * tag and are also logged through UtilsV4.
     */
    fun startBowling(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, chance_num: Int, game_id:Int, specialEvent2: Int): Job =
            launch(UI) {
                try {
                    preExecute?.run()
                    val service = retrofit.create(AddGameRecordNormalControl.Service::class.java)
                    val response = service.getBowlingResult(chance_num, game_id, specialEvent2)
                    val result = response.await()
                    activity.processResult(result)
                } catch (e: Exception) {
                    Log.d("bowling", "addGameRecord control err = " + e.message)
                    UtilsV4.logException(Exception(TAG + " start. " + e.message))
                } finally {
                    postExecute?.run()
                }
            }

    /**
     * Forwards specialEvent2 and specialEvent6 and fixes special_event_1 at 1 on every call.
     */
    fun startSudoku(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, chance_num: Int, game_id:Int, specialEvent2: Int, specialEvent6: Float): Job =
            launch(UI) {
                try {
                    preExecute?.run()
                    val service = retrofit.create(AddGameRecordNormalControl.Service::class.java)
                    val response = service.getSudokuResult(chance_num, game_id, 1, specialEvent2, specialEvent6)
                    val result = response.await()
                    activity.processResult(result)
                } catch (e: Exception) {
                    UtilsV4.logException(Exception(TAG + " start. " + e.message))
                } finally {
                    postExecute?.run()
                }
            }

    /**
     * This overload of start is told apart by its extra parameters and always sends game_type 1
     * and game_num 1. For example, start(a, r, null, null, 3, 7, 1, 42.5f) posts game_type=1,
     * game_num=1, chance_num=3, game_id=7, special_event_1=1 and special_event_6=42.5.
     */
    fun start(activity: MainPageV4Activity, retrofit: Retrofit, preExecute: Execute?, postExecute: Execute?, chance_num: Int, game_id:Int, game_finished: Int, time: Float): Job =
            launch(UI) {
                try {
                    preExecute?.run()
                    val service = retrofit.create(AddGameRecordNormalControl.Service::class.java)
                    val response = service.getSolitaireResult(1, 1, chance_num, game_id, game_finished, time)
                    val result = response.await()
                    activity.processResult(result)
                } catch (e: Exception) {
                    UtilsV4.logException(Exception(TAG + " start. " + e.message))
                } finally {
                    postExecute?.run()
                }
            }
}
