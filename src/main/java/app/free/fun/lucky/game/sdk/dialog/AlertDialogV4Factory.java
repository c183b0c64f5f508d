/*
 * Builds plain platform AlertDialogs that show a titled text, one for the terms of use and one for
 * the giveaway rules. Both public methods delegate to text, which returns the dialog unshown for
 * the caller to show.
 */
package app.free.fun.lucky.game.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;

public class AlertDialogV4Factory {
    public static AlertDialog TermsOfUseAlertDialog(MainPageV4Activity activity) {
        return text(activity, R.string.fortunebox_dlg_terms_title, R.string.fortunebox_dlg_terms_text);
    }

    public static AlertDialog GiveawayRulesAlertDialog(MainPageV4Activity activity) {
        return text(activity, R.string.fortunebox_dlg_rules_title, R.string.fortunebox_dlg_rules_text);
    }

    static AlertDialog text(Context context, int title, int message) {
        // A null listener still closes the dialog on click, because AlertDialog buttons dismiss by
        // default.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.fortunebox_button_confirm, null).create();
    }
}
