/*
 * Creates a platform ProgressDialog with a transparent window background that the back key cannot
 * cancel; the caller shows and dismisses it.
 */
package app.free.fun.lucky.game.sdk.dialog;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import app.free.fun.lucky.game.sdk.MainPageV4Activity;

public class ProgressDialogV4Factory {
    public static ProgressDialog TransparentProgressDialog(MainPageV4Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
