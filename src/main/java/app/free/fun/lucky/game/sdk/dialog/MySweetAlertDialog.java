package app.free.fun.lucky.game.sdk.dialog;

import android.content.Context;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** setContentTextSize(int) is inherited from the library (kept until show). */
public class MySweetAlertDialog extends SweetAlertDialog {
    public MySweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    /** The library keeps a custom view until onCreate and then puts it into its body. */
    @Override
    public void setContentView(View view) {
        setCustomView(view);
    }

    public void disableTitle() {
        setTitleText("");
    }
}
