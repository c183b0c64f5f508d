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
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.result.UserGetBasicInformationResult;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.mixerboxlabs.commonlib.CommonLib;

import static cn.pedant.SweetAlert.SweetAlertDialog.*;

public class SweetAlertDialogV4Factory {
    static final int OK = R.string.fortunebox_button_confirm, NO = R.string.fortunebox_button_cancel;

    /** Buttons run their action after starting the dismiss; a null action just dismisses, cancel 0 = no cancel button. */
    static SweetAlertDialog dlg(Context c, int type, int title, String text, int ok, Runnable onOk, int cancel, Runnable onCancel) {
        SweetAlertDialog d = new SweetAlertDialog(c, type).setTitleText(title).setContentText(text).setConfirmText(c.getString(ok));
        if (onOk != null) d.setConfirmClickListener(x -> { x.dismissWithAnimation(); onOk.run(); });
        if (cancel != 0) d.setCancelText(c.getString(cancel));
        if (onCancel != null) d.setCancelClickListener(x -> { x.dismissWithAnimation(); onCancel.run(); });
        return d;
    }

    static LinearLayout column(Context c, View... views) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setGravity(Gravity.CENTER);
        for (View v : views) l.addView(v);
        return l;
    }

    static TextView text(Context c, String s) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(18);
        t.setGravity(Gravity.CENTER);
        t.setPadding(16, 16, 16, 16);
        return t;
    }

    static SweetAlertDialog progress(Context c, int title) {
        SweetAlertDialog d = new SweetAlertDialog(c, PROGRESS_TYPE).setTitleText(title);
        d.setCancelable(false);
        return d;
    }

    static void review(Context c) {
        if (c instanceof MainPageV4Activity) ((MainPageV4Activity) c).startInAppReviews();
        else CommonLib.openMarket(c, UtilsV4.getPackageName(c));
    }

    public static SweetAlertDialog LoginDialog(MainPageV4Activity a) {
        return progress(a, R.string.fortunebox_dlg_login);
    }

    public static SweetAlertDialog ProcessDialog(MainPageV4Activity a) {
        return progress(a, R.string.fortunebox_dlg_processing);
    }

    public static SweetAlertDialog OnBackInviteEnterDialog(MainPageV4Activity a) {
        return dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_invite_enter_title, a.getString(R.string.fortunebox_dlg_invite_enter_text),
                R.string.fortunebox_dlg_enter_now, a::switchDeadlineGiftPageFragment, R.string.fortunebox_dlg_leave, a::minimizeApp);
    }

    public static SweetAlertDialog OnBackDialog(MainPageV4Activity a) {
        return dlg(a, WARNING_TYPE, R.string.fortunebox_dlg_onback_title, a.getString(R.string.fortunebox_dlg_onback_text),
                R.string.fortunebox_dlg_leave, a::minimizeApp, R.string.fortunebox_dlg_stay, null);
    }

    public static SweetAlertDialog NewYear5daySignIn(MainPageV4Activity a) {
        return dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_new_year_title, a.getString(R.string.fortunebox_dlg_new_year_text), OK, null, 0, null);
    }

    public static SweetAlertDialog ChangeNicknameHintDialog(MainPageV4Activity a) {
        return dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_nickname_title, a.getString(R.string.fortunebox_dlg_nickname_text), OK, () -> {
            a.switchIndividualPageFragment();
            a.mIndividualPageFragment.getBasicInformation();
        }, NO, null);
    }

    public static SweetAlertDialog MyCustomPushAsIAA(MainPageV4Activity a) {
        return dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_push_title, a.getString(R.string.fortunebox_dlg_push_text), OK, null, 0, null);
    }

    public static SweetAlertDialog InstantGiftInviteCommentDialog(MainPageV4Activity a) {
        return InviteReviewDialog(a);
    }

    public static SweetAlertDialog FortuneboxLawFileDialog(MainPageV4Activity a) {
        return dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_rules_title, a.getString(R.string.fortunebox_dlg_rules_text), OK,
                () -> FortuneBoxSharedPreferences.setHasShownGermanyRule(a, true), 0, null);
    }

    public static SweetAlertDialog ScratchNotCompleteDialog(MainPageV4Activity a) {
        return dlg(a, WARNING_TYPE, R.string.fortunebox_dlg_scratch_title, a.getString(R.string.fortunebox_dlg_scratch_text),
                R.string.fortunebox_dlg_leave, () -> {
                    a.isPlayingScratch = false;
                    a.popFragment();
                }, R.string.fortunebox_dlg_stay, null);
    }

    public static SweetAlertDialog EasterFindEggCongratsDialog(MainPageV4Activity a, int eggNum) {
        return dlg(a, SUCCESS_TYPE, R.string.fortunebox_dlg_egg_title, a.getString(R.string.fortunebox_dlg_egg_text, eggNum + 1), OK, null, 0, null);
    }

    public static SweetAlertDialog EnterEntriesDialog(MainPageV4Activity a, DeadlineGiftGetListResult.GiftListBean gift) {
        int have = FortuneBoxSharedPreferences.getQuizEntry(a);
        int max = Math.max(0, Math.min(have, gift.getEntry_limit() - gift.getMy_entry()));
        int[] n = {Math.min(1, max)};
        TextView count = text(a, String.valueOf(n[0]));
        Button minus = new Button(a), plus = new Button(a);
        minus.setText("-");
        plus.setText("+");
        minus.setOnClickListener(v -> { if (n[0] > 1) count.setText(String.valueOf(--n[0])); });
        plus.setOnClickListener(v -> { if (n[0] < max) count.setText(String.valueOf(++n[0])); });
        LinearLayout row = column(a, minus, count, plus);
        row.setOrientation(LinearLayout.HORIZONTAL);
        String msg = max > 0 ? a.getString(R.string.fortunebox_dlg_enter_text, have) : a.getString(R.string.fortunebox_dlg_no_entries);
        SweetAlertDialog d = dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_enter_title, null, OK, null, NO, null);
        d.setTitleText(gift.getName());
        d.setCustomView(column(a, text(a, msg), row));
        d.setConfirmClickListener(x -> {
            x.dismissWithAnimation();
            if (n[0] > 0) a.mGiftManager.participateGift(gift.getId(), n[0], gift.getMy_entry());
        });
        return d;
    }

    public static SweetAlertDialog ShowCongratsRefillHP(MainPageV4Activity a) {
        return dlg(a, SUCCESS_TYPE, R.string.fortunebox_dlg_refill_title, a.getString(R.string.fortunebox_dlg_refill_text), OK, a::refillHP, 0, null);
    }

    public static SweetAlertDialog ReportProblem(MainPageV4Activity a, IndividualPageV4Fragment f) {
        return dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_report_title, a.getString(R.string.fortunebox_dlg_report_text), OK, f::contactUs, NO, null);
    }

    public static SweetAlertDialog GiveUs5StarsDialog(MainPageV4Activity a) {
        return dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_rate_title, a.getString(R.string.fortunebox_dlg_rate_text),
                R.string.fortunebox_dlg_rate_now, () -> review(a), R.string.fortunebox_dlg_not_now, null);
    }

    public static SweetAlertDialog FindSponsorDialog(MainPageV4Activity a, IndividualPageV4Fragment f) {
        return dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_sponsor_title, a.getString(R.string.fortunebox_dlg_sponsor_text), OK,
                () -> f.composeEmail(a.getString(R.string.fortunebox_dlg_sponsor_title)), NO, null);
    }

    public static SweetAlertDialog ShowAnnouncement(MainPageV4Activity a, String url) {
        WebView w = new WebView(a);
        w.setWebViewClient(new WebViewClient());
        w.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (400 * a.getResources().getDisplayMetrics().density)));
        w.loadUrl(url);
        SweetAlertDialog d = dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_survey_title, null, R.string.fortunebox_dlg_close, null, 0, null);
        return d.setCustomView(w);
    }

    public static SweetAlertDialog ChangeThemeDialog(MainPageV4Activity a, IndividualPageV4Fragment f, AvailableThemeResult result) {
        SweetAlertDialog d = dlg(a, NORMAL_TYPE, R.string.fortunebox_dlg_theme_title, null, R.string.fortunebox_dlg_close, null, 0, null);
        LinearLayout list = column(a);
        for (int i = 0; i < a.themeList.size(); i++) {
            if (!result.getAvailable_theme_ids().contains(i)) continue;
            int index = i;
            TextView row = text(a, a.themeList.get(i).getName());
            row.setOnClickListener(v -> {
                d.dismissWithAnimation();
                a.changeTheme(index);
            });
            list.addView(row);
        }
        return d.setCustomView(list);
    }

    static NumberPicker picker(Context c, int min, int max, int value) {
        NumberPicker p = new NumberPicker(c);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        return p;
    }

    public static SweetAlertDialog EntryFromDetailsAlertDialog(IndividualPageV4Fragment f, UserGetBasicInformationResult result) {
        Context c = f.getActivity();
        EditText nickname = new EditText(c);
        nickname.setSingleLine();
        nickname.setHint(R.string.fortunebox_dlg_nickname_hint);
        nickname.setText(result.getNickname());
        NumberPicker year = picker(c, 1900, Calendar.getInstance().get(Calendar.YEAR), result.getBirth_year());
        NumberPicker month = picker(c, 1, 12, result.getBirth_month());
        LinearLayout birth = column(c, year, month);
        birth.setOrientation(LinearLayout.HORIZONTAL);
        SweetAlertDialog d = dlg(c, NORMAL_TYPE, R.string.fortunebox_dlg_details_title, null, OK, null, NO, null);
        d.setCustomView(column(c, nickname, birth));
        d.setConfirmClickListener(x -> {
            String name = nickname.getText().toString().trim();
            if (name.isEmpty()) {
                nickname.setError(c.getString(R.string.fortunebox_dlg_nickname_empty));
                return;
            }
            f.setBasicInformation(name, year.getValue(), month.getValue());
            FortuneBoxSharedPreferences.setNickname(c, name);
            f.updateCover();
            x.dismissWithAnimation();
        });
        return d;
    }

    public static SweetAlertDialog InviteReviewDialog(Context c) {
        return dlg(c, NORMAL_TYPE, R.string.fortunebox_dlg_review_title, c.getString(R.string.fortunebox_dlg_review_text),
                R.string.fortunebox_dlg_rate_now, () -> review(c), R.string.fortunebox_dlg_not_now, null);
    }

    public static SweetAlertDialog EnterEntriesRetryDialog(MainPageV4Activity a, int giftId, int enterNum, int giftEntryCount) {
        return dlg(a, ERROR_TYPE, R.string.fortunebox_dlg_retry_title, a.getString(R.string.fortunebox_dlg_retry_text), R.string.fortunebox_dlg_retry,
                () -> a.mGiftManager.participateGift(giftId, enterNum, giftEntryCount), NO, null);
    }

    public static SweetAlertDialog GiftIsClosedAlertDialog(MainPageV4Activity a) {
        return dlg(a, WARNING_TYPE, R.string.fortunebox_dlg_closed_title, a.getString(R.string.fortunebox_dlg_closed_text), OK, null, 0, null);
    }

    public static SweetAlertDialog EntryCompletedSimpleDialog(MainPageV4Activity a, int giftId, int giftEntryCount) {
        String msg = a.getString(R.string.fortunebox_dlg_completed_text, giftEntryCount);
        SweetAlertDialog d = dlg(a, SUCCESS_TYPE, R.string.fortunebox_dlg_completed_title, msg, OK, null, 0, null);
        if (MainPageV4Activity.enableEntryCompletedMedium && MainPageV4Activity.loadEntryCompletedMedium) {
            View ad = MainPageV4Activity.gEntryCompletedMedium;
            if (ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
            d.setCustomView(column(a, text(a, msg), ad));
            MainPageV4Activity.mTimeEntryCompletedMedium++;
        }
        d.setOnDismissListener(x -> a.mGiftManager.updateEntryUI(giftId, giftEntryCount));
        return d;
    }

    public static SweetAlertDialog InformWinnerDialog(MainPageV4Activity a) {
        return dlg(a, SUCCESS_TYPE, R.string.fortunebox_dlg_winner_title, a.getString(R.string.fortunebox_dlg_winner_text),
                R.string.fortunebox_dlg_view_wins, () -> a.addFragment(new LuckyHistoryV4Fragment()), NO, null);
    }
}
