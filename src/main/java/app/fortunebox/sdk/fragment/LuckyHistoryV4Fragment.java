/*
 * Shows the gifts from a won-gift history answer as rows, each with a claim button that opens a
 * redeem dialog for that gift.
 */
package app.fortunebox.sdk.fragment;

import app.fortunebox.sdk.control.LuckyHistoryControl;
import app.fortunebox.sdk.result.LuckyHistoryResult;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.fragment.RowListFragment;
import app.free.fun.lucky.game.sdk.sdklite.SdkLiteRedeemPrizeDialog;

/** The gifts the user won, each with a button to claim it. */
public class LuckyHistoryV4Fragment extends RowListFragment {
    @Override
    protected void load() {
        LuckyHistoryControl.INSTANCE.start(this, host().getRetrofit(), null, null);
    }

    public void processResult(LuckyHistoryResult result) {
        // A non-SUCCESS answer adds nothing. Rows are appended without clearing, so each call adds
        // to the rows already shown.
        if (!result.getStatus().equals("SUCCESS")) return;
        for (final LuckyHistoryResult.LuckyBean gift : result.getList()) {
            addButton(addRow(gift.getPicture(), gift.getGift_name(), null), R.string.fortunebox_button_claim, v -> {
                // Each tap makes a new dialog, set up with the gift's name and id before it is
                // shown.
                SdkLiteRedeemPrizeDialog dialog = new SdkLiteRedeemPrizeDialog(host(), host().getRetrofit());
                dialog.init(gift.getGift_name(), gift.getGift_id());
                dialog.show();
            });
        }
    }
}
