/*
 * Builds the streak dialog and the baseball-offer dialog from the helpers in
 * SweetAlertDialogV4Factory. continueLogin reads four picture URLs and the day count through
 * FortuneBoxSharedPreferences and lays out four equal-width day cells. It highlights the cell that
 * matches the day count and wraps the cells, under the streak text, in a dialog with only a
 * confirm button. The two public streak methods differ only in their title.
 */
package app.free.fun.lucky.game.sdk.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mixerboxlabs.commonlib.CommonLib;
import com.squareup.picasso.Picasso;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory.*;

public class QuizDialogFactory {
    public static Dialog QuizContinueLoginDialog(MainPageV4Activity activity, boolean isPopOut) {
        return continueLogin(activity, R.string.fortunebox_dlg_streak_title);
    }

    public static Dialog QuizContinueLoginDialogUS(MainPageV4Activity activity, boolean isPopOut) {
        return continueLogin(activity, R.string.fortunebox_dlg_streak_title_us);
    }

    static Dialog continueLogin(MainPageV4Activity activity, int title) {
        String[] pictures = {FortuneBoxSharedPreferences.getQuizContinueLoginPicture1(activity), FortuneBoxSharedPreferences.getQuizContinueLoginPicture2(activity),
                FortuneBoxSharedPreferences.getQuizContinueLoginPicture3(activity), FortuneBoxSharedPreferences.getQuizContinueLoginPicture4(activity)};
        int day = FortuneBoxSharedPreferences.getQuizContinueLoginDays(activity);
        LinearLayout days = new LinearLayout(activity);
        // Cells are 1-based: with a day count of 3, cell i = 2 (labelled day 3) is highlighted,
        // and a count of 0 or above 4 highlights none.
        for (int i = 0; i < 4; i++) {
            ImageView picture = new ImageView(activity);
            picture.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (60 * activity.getResources().getDisplayMetrics().density)));
            // An empty URL leaves the ImageView blank instead of asking Picasso to load it.
            if (!TextUtils.isEmpty(pictures[i])) {
                Picasso.get().load(pictures[i]).into(picture);
            }
            LinearLayout cell = column(activity, picture, text(activity, activity.getString(R.string.fortunebox_dlg_day, i + 1)));
            if (i + 1 == day) {
                cell.setBackgroundColor(0x55FFBF00);
            }
            // A width of 0 with weight 1 splits the row into four equal columns.
            days.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        SweetAlertDialog dialog = createDialog(activity, SweetAlertDialog.NORMAL_TYPE, title, null, OK, null, 0, null);
        return dialog.setCustomView(column(activity, text(activity, activity.getString(R.string.fortunebox_dlg_streak_text, day)), days));
    }

    public static SweetAlertDialog FreeGiftForDownloadBaseball(MainPageV4Activity activity) {
        // The flag is set when the dialog is built, before it is shown or answered.
        FortuneBoxSharedPreferences.setHasShowToBaseballAds(activity, true);
        // Not now has no action, so it only dismisses.
        return createDialog(activity, SweetAlertDialog.NORMAL_TYPE, R.string.fortunebox_dlg_baseball_title, activity.getString(R.string.fortunebox_dlg_baseball_text),
                R.string.fortunebox_dlg_download, () -> CommonLib.openMarket(activity, activity.getString(R.string.fortunebox_dlg_baseball_package)),
                R.string.fortunebox_dlg_not_now, null);
    }
}
