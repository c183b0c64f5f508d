/*
 * Runs the gift participation flow for a MainPageV4Activity and handles what comes back.
 * participateGift logs a Firebase click event and builds a progress dialog, then passes the
 * request and two hooks to DeadlineGiftParticipateSimpleControl: one shows the dialog and animates
 * it, the other completes and closes it. processResult branches on the result status. "SUCCESS"
 * saves the entry counters to FortuneBoxSharedPreferences, refreshes the activity and shows a
 * completion dialog. "CLOSED" shows a closed-gift alert, and any other status shows a failure
 * message. mUnreadLucky holds one pending winner notice that showInformWinnerDialog uses up.
 */
package app.free.`fun`.lucky.game.sdk

import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.view.animation.DecelerateInterpolator

import app.fortunebox.sdk.result.DeadlineGiftParticipateResult
import app.free.`fun`.lucky.game.R
import app.free.`fun`.lucky.game.sdk.control.DeadlineGiftParticipateSimpleControl
import app.free.`fun`.lucky.game.sdk.control.Execute
import app.free.`fun`.lucky.game.sdk.dialog.MySweetProgressDialog
import app.free.`fun`.lucky.game.sdk.dialog.SweetAlertDialogV4Factory
import app.free.`fun`.lucky.game.sdk.kibana.KibanaPackBuilder


import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixerboxlabs.commonlib.CommonLib

class GiftManager(private val mActivity: MainPageV4Activity) {
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity)
    /**
     * -1 means no winner notice is pending. setUnreadLucky stores any value, and
     * showInformWinnerDialog puts -1 back after showing, so each stored value leads to at most one
     * dialog.
     */
    private var mUnreadLucky = -1

    fun participateGift(giftId: Int, enterNum: Int, giftEntryCount: Int) {
        val bundle = Bundle()
        bundle.putInt("gift_id", giftId)
        mFirebaseAnalytics.logEvent("click_hot_participate", bundle)

        val dialog = MySweetProgressDialog(mActivity)

        val preExecute = object : Execute {
            override fun run() {
                dialog.show()
                // Runs from 0 to 99 over 1000 ms and slows near the end, so the bar never reaches
                // 100 by itself. Only postExecute sets 100, so a slow request leaves the bar
                // resting at 99.
                val progressAnimator = ValueAnimator.ofInt(0, 99)
                progressAnimator.interpolator = DecelerateInterpolator(2f)
                progressAnimator.duration = 1000
                progressAnimator.addUpdateListener { animation ->
                    dialog.updateProgress(animation.animatedValue as Int)
                }
                progressAnimator.start()
            }
        }

        val postExecute = object : Execute {
            override fun run() {
                dialog.updateProgress(100)
                dialog.dismiss()
            }
        }

        // The dialog opens and closes only through the two hooks passed here, and the control
        // object decides when each one runs.
        DeadlineGiftParticipateSimpleControl.start(mActivity, mActivity.retrofit, preExecute, postExecute, giftId , enterNum, giftEntryCount)
    }

    /**
     * Status is compared as exact strings, so any other value, including a different letter case,
     * falls through to the generic failure message. newGiftEntryCount is used here only for the
     * completion dialog.
     */
    fun processResult(result : DeadlineGiftParticipateResult, giftId: Int, newGiftEntryCount : Int){
        if (result.status == "SUCCESS") {
            FortuneBoxSharedPreferences.setEnteredTimes(mActivity, result.entered_times)
            FortuneBoxSharedPreferences.setFreeEntryLimit(mActivity, result.free_entry_limit)
            FortuneBoxSharedPreferences.setHasEntered(mActivity, true)

            //storing how many entries the user will receive when attending
            FortuneBoxSharedPreferences.setScratchEntriesToReceive(mActivity, result.entries_to_scratchoff)

            //storing remain time to get next entry
            FortuneBoxSharedPreferences.setRemainTime(mActivity, result.remain_refill_time)

            //storing the period
            FortuneBoxSharedPreferences.setTimePeriod(mActivity, result.refill_period)

            FortuneBoxSharedPreferences.setEntryUpperBound(mActivity, result.limited_entry)

            val apiPlayerStatus = result.player_status
            // If player_status is null, this throws NullPointerException after the preferences
            // above are saved. The quiz refresh, the dialog and the first-entry logging below are
            // then skipped.
            FortuneBoxSharedPreferences.setQuizEntry(mActivity, apiPlayerStatus!!.total_entry)
            mActivity.updateQuizEntry()
            mActivity.forceRefreshInterstitialAd()

            showEntryCompleteDialog(giftId, newGiftEntryCount)

            // The flag is set only after the logging inside. So the Kibana and Answers "Entered
            // Once" events, and the first enter time, are recorded only while the stored flag is
            // still unset.
            if (!FortuneBoxSharedPreferences.checkEnteredBefore(mActivity)) {
                KibanaPackBuilder("EnteredOnce").build().send()
                // Any Answers exception is swallowed so that it cannot stop setEnteredBefore and
                // setFirstEnterTime from running.
                try {
                    val answers = Answers.getInstance()
                    if (answers != null)
                        answers.logCustom(
                            CustomEvent(UtilsV4.getLogPrefixNoGroup() + "Entered Once")
                        )
                } catch (e: java.lang.Exception) {
                    //do nothing
                }

                FortuneBoxSharedPreferences.setEnteredBefore(mActivity)
                FortuneBoxSharedPreferences.setFirstEnterTime(mActivity, System.currentTimeMillis())
            }

            CommonLib.logEvent("FortuneBox AdStream Enter Successfully")
        } else if (result.status == "CLOSED") {
            doIfGiftIsClosed()
        } else {
            UtilsV4.showMessage(mActivity, mActivity.getString(R.string.get_entry_return_fail))
        }
    }

    fun doIfGiftIsClosed() {
        val dialog = SweetAlertDialogV4Factory.GiftIsClosedAlertDialog(mActivity)
        dialog.show()
    }

    fun showEntryCompleteDialog(giftId: Int, giftEntryCount: Int) {
        // A failure while building or showing the dialog is logged rather than thrown, so
        // processResult still goes on to the first-entry logging.
        try {
            val dialog = SweetAlertDialogV4Factory.EntryCompletedSimpleDialog(mActivity, giftId, giftEntryCount)
            dialog.show()
        }catch (e : Exception){
            UtilsV4.logException(Exception(e.message))
        }
    }

    /**
     * Nothing in processResult calls this. The fragment and the quiz entry count are refreshed
     * only when a caller invokes it.
     */
    fun updateEntryUI(giftId: Int, giftEntryCount : Int) {
        mActivity.mDeadlineGiftPageFragment.onTicketEntered(giftId, giftEntryCount)
        mActivity.updateQuizEntry()
    }

    fun setUnreadLucky(value: Int) {
        Log.d(TAG, "set unread lucky = $value")
        mUnreadLucky = value
    }

    /**
     * Returns whether the dialog was shown. When the activity is finishing, it returns false
     * before touching mUnreadLucky, so a pending notice survives for a later call.
     */
    fun showInformWinnerDialog(): Boolean {
        if (mActivity.isFinishing)
            return false
        if (mUnreadLucky == -1)
            return false
        mUnreadLucky = -1
        val dialog = SweetAlertDialogV4Factory.InformWinnerDialog(mActivity)
        dialog.show()
        return true
    }

    companion object {
        private const val TAG = "GiftManager"
    }
}
