/*
 * Builds the app's SweetAlertDialogs and returns each one unshown for the caller to show.
 * createDialog assembles the title, text and buttons and wires their actions, while column, text,
 * picker and progress build the smaller pieces. The public methods choose the type, the strings
 * and the action each button runs on the activity, its fragments or its gift manager. Dialogs with
 * a custom body pass a null message and set a view instead. Several replace the confirm listener
 * with their own, and such a listener must then dismiss the dialog itself.
 */
package app.free.fun.lucky.game.sdk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import app.fortunebox.sdk.fragment.LuckyHistoryV4Fragment;
import app.fortunebox.sdk.result.AvailableThemeResult;
import app.fortunebox.sdk.result.DeadlineGiftGetListResult;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.fragment.DeadlineGiftFragment;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.result.UserGetBasicInformationResult;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.mixerboxlabs.commonlib.CommonLib;

import static cn.pedant.SweetAlert.SweetAlertDialog.*;

public class SweetAlertDialogV4Factory {
    /**
     * Shared label ids; QuizDialogFactory reaches them through its static import.
     */
    static final int OK = R.string.fortunebox_button_confirm;
    static final int NO = R.string.fortunebox_button_cancel;

    /** Buttons run their action after starting the dismiss; a null action just dismisses, cancelText 0 = no cancel button. */
    static SweetAlertDialog createDialog(Context context, int type, int title, String message, int confirmText, Runnable onConfirm, int cancelText, Runnable onCancel) {
        // The title and message set here can be replaced afterwards, as EnterEntriesDialog does
        // with the gift name.
        SweetAlertDialog dialog = new SweetAlertDialog(context, type).setTitleText(title).setContentText(message).setConfirmText(context.getString(confirmText));
        if (onConfirm != null) {
            dialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                onConfirm.run();
            });
        }
        if (cancelText != 0) {
            dialog.setCancelText(context.getString(cancelText));
        }
        if (onCancel != null) {
            dialog.setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                onCancel.run();
            });
        }
        return dialog;
    }

    /**
     * The layout is vertical and centered; callers switch the result to horizontal for rows, and
     * with no views it is an empty container to fill later.
     */
    static LinearLayout column(Context context, View... views) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        for (View view : views) {
            layout.addView(view);
        }
        return layout;
    }

    static TextView text(Context context, String message) {
        TextView textView = new TextView(context);
        textView.setText(message);
        // setTextSize(int) is in sp, while the padding is in raw pixels, so on denser screens the
        // padding is physically smaller relative to the text.
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(16, 16, 16, 16);
        return textView;
    }

    static SweetAlertDialog progress(Context context, int title) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, PROGRESS_TYPE).setTitleText(title);
        // The back key cannot close this dialog, so the caller must dismiss it when its work ends.
        dialog.setCancelable(false);
        return dialog;
    }

    static void review(Context context) {
        // The activity handles the request through startInAppReviews; any other Context opens the
        // market for this app's package through CommonLib.
        if (context instanceof MainPageV4Activity) {
            ((MainPageV4Activity) context).startInAppReviews();
        } else {
            CommonLib.openMarket(context, UtilsV4.getPackageName(context));
        }
    }

    public static SweetAlertDialog LoginDialog(MainPageV4Activity activity) {
        return progress(activity, R.string.fortunebox_dlg_login);
    }

    public static SweetAlertDialog ProcessDialog(MainPageV4Activity activity) {
        return progress(activity, R.string.fortunebox_dlg_processing);
    }

    public static SweetAlertDialog OnBackInviteEnterDialog(MainPageV4Activity activity) {
        // Enter now switches to the deadline gift page, and Leave minimizes the app.
        return createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_invite_enter_title, activity.getString(R.string.fortunebox_dlg_invite_enter_text),
                R.string.fortunebox_dlg_enter_now, activity::switchDeadlineGiftPageFragment, R.string.fortunebox_dlg_leave, activity::minimizeApp);
    }

    public static SweetAlertDialog OnBackDialog(MainPageV4Activity activity) {
        // Here confirm is Leave and cancel is Stay, which only dismisses.
        return createDialog(activity, WARNING_TYPE, R.string.fortunebox_dlg_onback_title, activity.getString(R.string.fortunebox_dlg_onback_text),
                R.string.fortunebox_dlg_leave, activity::minimizeApp, R.string.fortunebox_dlg_stay, null);
    }

    public static SweetAlertDialog NewYear5daySignIn(MainPageV4Activity activity) {
        return createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_new_year_title, activity.getString(R.string.fortunebox_dlg_new_year_text), OK, null, 0, null);
    }

    public static SweetAlertDialog ChangeNicknameHintDialog(MainPageV4Activity activity) {
        return createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_nickname_title, activity.getString(R.string.fortunebox_dlg_nickname_text), OK, () -> {
            activity.switchIndividualPageFragment();
            activity.mIndividualPageFragment.getBasicInformation();
        }, NO, null);
    }

    public static SweetAlertDialog MyCustomPushAsIAA(MainPageV4Activity activity) {
        return createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_push_title, activity.getString(R.string.fortunebox_dlg_push_text), OK, null, 0, null);
    }

    public static SweetAlertDialog InstantGiftInviteCommentDialog(MainPageV4Activity activity) {
        // Returns the same dialog as InviteReviewDialog.
        return InviteReviewDialog(activity);
    }

    public static SweetAlertDialog FortuneboxLawFileDialog(MainPageV4Activity activity) {
        // The shown-rule flag is set only from the confirm button; this dialog has no cancel
        // button.
        return createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_rules_title, activity.getString(R.string.fortunebox_dlg_rules_text), OK,
                () -> FortuneBoxSharedPreferences.setHasShownGermanyRule(activity, true), 0, null);
    }

    public static SweetAlertDialog ScratchNotCompleteDialog(MainPageV4Activity activity) {
        return createDialog(activity, WARNING_TYPE, R.string.fortunebox_dlg_scratch_title, activity.getString(R.string.fortunebox_dlg_scratch_text),
                R.string.fortunebox_dlg_leave, () -> {
                    // The flag is cleared before the pop, so code run by popFragment already sees
                    // the scratch game as ended.
                    activity.isPlayingScratch = false;
                    activity.popFragment();
                }, R.string.fortunebox_dlg_stay, null);
    }

    public static SweetAlertDialog EasterFindEggCongratsDialog(MainPageV4Activity activity, int eggNum) {
        // eggNum is shifted by one for display: eggNum 0 shows egg 1.
        return createDialog(activity, SUCCESS_TYPE, R.string.fortunebox_dlg_egg_title, activity.getString(R.string.fortunebox_dlg_egg_text, eggNum + 1), OK, null, 0, null);
    }

    public static SweetAlertDialog EnterEntriesDialog(MainPageV4Activity activity, DeadlineGiftGetListResult.GiftListBean gift) {
        int ownedEntries = FortuneBoxSharedPreferences.getQuizEntry(activity);
        // The entries the user can add are what they own, capped by the gift's remaining room and
        // never below 0. Example: owned 5, limit 10 and already entered 8 give min(5, 2) = 2,
        // while already entered 12 gives max(0, -2) = 0.
        int maxEntries = Math.max(0, Math.min(ownedEntries, gift.getEntry_limit() - gift.getMy_entry()));
        // A one-element array lets the button lambdas change the count; it starts at 1, or at 0
        // when nothing can be entered.
        int[] enterCount = {Math.min(1, maxEntries)};
        TextView countTextView = text(activity, String.valueOf(enterCount[0]));
        Button minusButton = new Button(activity);
        Button plusButton = new Button(activity);
        minusButton.setText("-");
        plusButton.setText("+");
        minusButton.setOnClickListener(view -> {
            // The buttons never take the count below 1, and when maxEntries is 0 neither button
            // changes it.
            if (enterCount[0] > 1) {
                countTextView.setText(String.valueOf(--enterCount[0]));
            }
        });
        plusButton.setOnClickListener(view -> {
            if (enterCount[0] < maxEntries) {
                countTextView.setText(String.valueOf(++enterCount[0]));
            }
        });
        LinearLayout row = column(activity, minusButton, countTextView, plusButton);
        // column builds the layout vertical; turning it horizontal puts minus, count and plus on
        // one line.
        row.setOrientation(LinearLayout.HORIZONTAL);
        String message = maxEntries > 0 ? activity.getString(R.string.fortunebox_dlg_enter_text, ownedEntries) : activity.getString(R.string.fortunebox_dlg_no_entries);
        SweetAlertDialog dialog = createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_enter_title, null, OK, null, NO, null);
        // Replaces the generic title that createDialog set with the gift's name.
        dialog.setTitleText(gift.getName());
        dialog.setCustomView(column(activity, text(activity, message), row));
        // This listener replaces the default confirm behaviour. A count of 0 just closes the
        // dialog; otherwise participateGift gets the chosen count and the gift's current my_entry.
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();
            if (enterCount[0] > 0) {
                activity.mGiftManager.participateGift(gift.getId(), enterCount[0], gift.getMy_entry());
            }
        });
        return dialog;
    }

    public static SweetAlertDialog ShowCongratsRefillHP(MainPageV4Activity activity) {
        // refillHP runs only when the user confirms.
        return createDialog(activity, SUCCESS_TYPE, R.string.fortunebox_dlg_refill_title, activity.getString(R.string.fortunebox_dlg_refill_text), OK, activity::refillHP, 0, null);
    }

    public static SweetAlertDialog ReportProblem(MainPageV4Activity activity, IndividualPageV4Fragment fragment) {
        return createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_report_title, activity.getString(R.string.fortunebox_dlg_report_text), OK, fragment::contactUs, NO, null);
    }

    public static SweetAlertDialog GiveUs5StarsDialog(MainPageV4Activity activity) {
        return createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_rate_title, activity.getString(R.string.fortunebox_dlg_rate_text),
                R.string.fortunebox_dlg_rate_now, () -> review(activity), R.string.fortunebox_dlg_not_now, null);
    }

    public static SweetAlertDialog FindSponsorDialog(MainPageV4Activity activity, IndividualPageV4Fragment fragment) {
        return createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_sponsor_title, activity.getString(R.string.fortunebox_dlg_sponsor_text), OK,
                () -> fragment.composeEmail(activity.getString(R.string.fortunebox_dlg_sponsor_title)), NO, null);
    }

    public static SweetAlertDialog ShowAnnouncement(MainPageV4Activity activity, String url) {
        WebView webView = new WebView(activity);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // This is 400 dp in pixels: at density 2.0 the WebView is 800 px tall.
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (400 * activity.getResources().getDisplayMetrics().density)));
        // Loading starts now, before the dialog is shown.
        webView.loadUrl(url);
        SweetAlertDialog dialog = createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_survey_title, null, R.string.fortunebox_dlg_close, null, 0, null);
        return dialog.setCustomView(webView);
    }

    public static SweetAlertDialog ChangeThemeDialog(MainPageV4Activity activity, IndividualPageV4Fragment fragment, AvailableThemeResult result) {
        SweetAlertDialog dialog = createDialog(activity, NORMAL_TYPE, R.string.fortunebox_dlg_theme_title, null, R.string.fortunebox_dlg_close, null, 0, null);
        LinearLayout list = column(activity);
        // Walks every theme index and keeps only those listed as available. Example: 4 themes with
        // available ids [0, 2] give two rows, for themes 0 and 2; ids at or above themeList.size()
        // never match.
        for (int i = 0; i < activity.themeList.size(); i++) {
            if (!result.getAvailable_theme_ids().contains(i)) {
                continue;
            }
            // The index is copied into an effectively final local so the click lambda can capture
            // it.
            int index = i;
            TextView row = text(activity, activity.themeList.get(i).getName());
            row.setOnClickListener(view -> {
                dialog.dismissWithAnimation();
                activity.changeTheme(index);
            });
            list.addView(row);
        }
        return dialog.setCustomView(list);
    }

    static NumberPicker picker(Context context, int minValue, int maxValue, int value) {
        NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        // The value is set after the range, so it is judged against the final bounds.
        numberPicker.setValue(value);
        return numberPicker;
    }

    public static SweetAlertDialog EntryFromDetailsAlertDialog(IndividualPageV4Fragment fragment, UserGetBasicInformationResult result) {
        // getActivity() is null when the fragment is detached, so building this dialog needs an
        // attached fragment.
        Context context = fragment.getActivity();
        EditText nickname = new EditText(context);
        nickname.setSingleLine();
        nickname.setHint(R.string.fortunebox_dlg_nickname_hint);
        nickname.setText(result.getNickname());
        // The upper bound is read when the dialog is built, so the range ends at the current year
        // of the device clock.
        NumberPicker yearPicker = picker(context, 1900, Calendar.getInstance().get(Calendar.YEAR), result.getBirth_year());
        NumberPicker monthPicker = picker(context, 1, 12, result.getBirth_month());
        // A birth year or month of 0 means never set; it is sent back as 0 unless the user picks one.
        boolean[] birthPicked = {false};
        // One flag serves both pickers: touching either one makes both values get sent.
        NumberPicker.OnValueChangeListener birthPickedListener = (changedPicker, oldValue, newValue) -> birthPicked[0] = true;
        yearPicker.setOnValueChangedListener(birthPickedListener);
        monthPicker.setOnValueChangedListener(birthPickedListener);
        LinearLayout birthLayout = column(context, yearPicker, monthPicker);
        birthLayout.setOrientation(LinearLayout.HORIZONTAL);
        SweetAlertDialog dialog = createDialog(context, NORMAL_TYPE, R.string.fortunebox_dlg_details_title, null, OK, null, NO, null);
        dialog.setCustomView(column(context, nickname, birthLayout));
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            String name = nickname.getText().toString().trim();
            // An empty or all-blank nickname puts an error on the field and returns without
            // dismissing, so the dialog stays open for correction.
            if (name.isEmpty()) {
                nickname.setError(context.getString(R.string.fortunebox_dlg_nickname_empty));
                return;
            }
            // Example: with stored year 0 and month 0, if the user turns only the month wheel,
            // both year and month are sent from the pickers; if nothing is touched, both go as 0.
            int birthYear = birthPicked[0] || result.getBirth_year() != 0 ? yearPicker.getValue() : 0;
            int birthMonth = birthPicked[0] || result.getBirth_month() != 0 ? monthPicker.getValue() : 0;
            // Passes the values to the fragment, stores the name through setNickname and refreshes
            // the cover. Only then does it dismiss, since this listener replaces the default one.
            fragment.setBasicInformation(name, birthYear, birthMonth);
            FortuneBoxSharedPreferences.setNickname(context, name);
            fragment.updateCover();
            sweetAlertDialog.dismissWithAnimation();
        });
        return dialog;
    }

    public static SweetAlertDialog InviteReviewDialog(Context context) {
        // Takes a Context, so review chooses between the activity's startInAppReviews and the
        // market page.
        return createDialog(context, NORMAL_TYPE, R.string.fortunebox_dlg_review_title, context.getString(R.string.fortunebox_dlg_review_text),
                R.string.fortunebox_dlg_rate_now, () -> review(context), R.string.fortunebox_dlg_not_now, null);
    }

    public static SweetAlertDialog EnterEntriesRetryDialog(MainPageV4Activity activity, int giftId, int enterNum, int giftEntryCount) {
        // Retry repeats participateGift with the same gift, count and prior entry count.
        return createDialog(activity, ERROR_TYPE, R.string.fortunebox_dlg_retry_title, activity.getString(R.string.fortunebox_dlg_retry_text), R.string.fortunebox_dlg_retry,
                () -> activity.mGiftManager.participateGift(giftId, enterNum, giftEntryCount), NO, null);
    }

    public static SweetAlertDialog GiftIsClosedAlertDialog(MainPageV4Activity activity) {
        return createDialog(activity, WARNING_TYPE, R.string.fortunebox_dlg_closed_title, activity.getString(R.string.fortunebox_dlg_closed_text), OK, null, 0, null);
    }

    public static SweetAlertDialog EntryCompletedSimpleDialog(MainPageV4Activity activity, int giftId, int giftEntryCount) {
        String message = activity.getString(R.string.fortunebox_dlg_completed_text, giftEntryCount);
        SweetAlertDialog dialog = createDialog(activity, SUCCESS_TYPE, R.string.fortunebox_dlg_completed_title, message, OK, null, 0, null);
        // The shared ad view is added under the message only when both static flags are set.
        if (MainPageV4Activity.enableEntryCompletedMedium && MainPageV4Activity.loadEntryCompletedMedium) {
            View adView = MainPageV4Activity.gEntryCompletedMedium;
            // The same static view is reused across dialogs, and a View can have only one parent,
            // so it is detached from the last one before being added.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            dialog.setCustomView(column(activity, text(activity, message), adView));
            // Counts each time the ad view is put into a dialog.
            MainPageV4Activity.mTimeEntryCompletedMedium++;
        }
        // Runs whenever the dialog is dismissed, however that happens. It updates the gift's entry
        // UI, and also the deadline gift page if that page is on top.
        dialog.setOnDismissListener(dialogInterface -> {
            activity.mGiftManager.updateEntryUI(giftId, giftEntryCount);
            if (activity.getTopFragment() instanceof DeadlineGiftFragment) {
                ((DeadlineGiftFragment) activity.getTopFragment()).onTicketEntered(giftId, giftEntryCount);
            }
        });
        return dialog;
    }

    public static SweetAlertDialog InformWinnerDialog(MainPageV4Activity activity) {
        return createDialog(activity, SUCCESS_TYPE, R.string.fortunebox_dlg_winner_title, activity.getString(R.string.fortunebox_dlg_winner_text),
                R.string.fortunebox_dlg_view_wins, () -> {
                    // The history page is pushed on top of the individual page.
                    activity.switchIndividualPageFragment();
                    activity.addFragment(new LuckyHistoryV4Fragment());
                }, NO, null);
    }
}
