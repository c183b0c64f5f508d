package app.free.fun.lucky.game.sdk.dialog;

import android.app.Dialog;
import android.text.TextUtils;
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
    public static Dialog QuizContinueLoginDialog(MainPageV4Activity a, boolean isPopOut) {
        return continueLogin(a, R.string.fortunebox_dlg_streak_title);
    }

    public static Dialog QuizContinueLoginDialogUS(MainPageV4Activity a, boolean isPopOut) {
        return continueLogin(a, R.string.fortunebox_dlg_streak_title_us);
    }

    static Dialog continueLogin(MainPageV4Activity a, int title) {
        String[] pictures = {FortuneBoxSharedPreferences.getQuizContinueLoginPicture1(a), FortuneBoxSharedPreferences.getQuizContinueLoginPicture2(a),
                FortuneBoxSharedPreferences.getQuizContinueLoginPicture3(a), FortuneBoxSharedPreferences.getQuizContinueLoginPicture4(a)};
        int day = FortuneBoxSharedPreferences.getQuizContinueLoginDays(a);
        LinearLayout days = new LinearLayout(a);
        for (int i = 0; i < 4; i++) {
            ImageView picture = new ImageView(a);
            picture.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (60 * a.getResources().getDisplayMetrics().density)));
            if (!TextUtils.isEmpty(pictures[i])) Picasso.get().load(pictures[i]).into(picture);
            LinearLayout cell = column(a, picture, text(a, a.getString(R.string.fortunebox_dlg_day, i + 1)));
            if (i + 1 == day) cell.setBackgroundColor(0x55FFBF00);
            days.addView(cell, new LinearLayout.LayoutParams(0, -2, 1));
        }
        SweetAlertDialog d = dlg(a, SweetAlertDialog.NORMAL_TYPE, title, null, OK, null, 0, null);
        return d.setCustomView(column(a, text(a, a.getString(R.string.fortunebox_dlg_streak_text, day)), days));
    }

    public static SweetAlertDialog FreeGiftForDownloadBaseball(MainPageV4Activity a) {
        FortuneBoxSharedPreferences.setHasShowToBaseballAds(a, true);
        return dlg(a, SweetAlertDialog.NORMAL_TYPE, R.string.fortunebox_dlg_baseball_title, a.getString(R.string.fortunebox_dlg_baseball_text),
                R.string.fortunebox_dlg_download, () -> CommonLib.openMarket(a, a.getString(R.string.fortunebox_dlg_baseball_package)),
                R.string.fortunebox_dlg_not_now, null);
    }
}
