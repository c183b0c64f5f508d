/*
 * newInstance stores the gift id and the ActionEnter flag in the arguments Bundle. shows filters
 * the inherited list down to that id, and processResult looks the gift up after each loaded
 * result.
 */
package app.free.fun.lucky.game.sdk.fragment;

import android.os.Bundle;

import app.fortunebox.sdk.fragment.DeadlineGiftPageFragment;
import app.fortunebox.sdk.result.DeadlineGiftGetListResult;
import app.fortunebox.sdk.result.DeadlineGiftGetListResult.GiftListBean;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;

/** One deadline gift's page; with ActionEnter its enter dialog opens once the gift is loaded. */
public class DeadlineGiftFragment extends DeadlineGiftPageFragment {

    public static DeadlineGiftFragment newInstance(int deadlineGiftId, boolean actionEnter) {
        Bundle args = new Bundle();
        args.putInt("deadlineGiftId", deadlineGiftId);
        args.putBoolean("ActionEnter", actionEnter);
        DeadlineGiftFragment fragment = new DeadlineGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void processResult(DeadlineGiftGetListResult result) {
        super.processResult(result);
        GiftListBean gift = findGiftByGiftId(getArguments().getInt("deadlineGiftId"));
        if (gift != null && getArguments().getBoolean("ActionEnter")) {
            // The flag is cleared in the arguments before the dialog is shown, so later results do
            // not reopen it. If the gift is missing, the flag stays set and a later result can
            // still open the dialog.
            getArguments().putBoolean("ActionEnter", false);
            SweetAlertDialogV4Factory.EnterEntriesDialog(host(), gift).show();
        }
    }

    @Override
    protected boolean shows(GiftListBean gift) {
        return gift.getId() == getArguments().getInt("deadlineGiftId");
    }
}
