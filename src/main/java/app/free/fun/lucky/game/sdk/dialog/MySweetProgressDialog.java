/*
 * Shows a SweetAlertDialog that cannot be cancelled and whose body is a horizontal progress bar
 * filled through updateProgress. It has no confirm button, so it stays until code dismisses it.
 */
package app.free.fun.lucky.game.sdk.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import app.free.fun.lucky.game.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class MySweetProgressDialog extends SweetAlertDialog {
    private final ProgressBar mBar;

    public MySweetProgressDialog(Context context) {
        super(context, NORMAL_TYPE);
        mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBar.setMax(100);
        setTitleText(R.string.fortunebox_dlg_entering);
        setCustomView(mBar);
        hideConfirmButton();
        setCancelable(false);
    }

    public void updateProgress(int percent) {
        // ProgressBar clamps the value to 0..100, so 150 shows as a full bar.
        mBar.setProgress(percent);
    }
}
