/*
 * Subclass of SweetAlertDialog whose one constructor hands context and alert type straight to the
 * parent.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SweetAlertDialogExtension extends SweetAlertDialog {
    public SweetAlertDialogExtension(Context context, int alertType) {
        super(context, alertType);
    }
}
