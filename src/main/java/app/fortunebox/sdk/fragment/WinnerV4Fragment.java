/*
 * Lists recent winners from a winner-list answer, one row each, with avatar, nickname and the gift
 * name as detail text.
 */
package app.fortunebox.sdk.fragment;

import app.fortunebox.sdk.control.WinnerListControl;
import app.fortunebox.sdk.result.WinnerListResult;
import app.free.fun.lucky.game.sdk.fragment.RowListFragment;

/** Recent winners. */
public class WinnerV4Fragment extends RowListFragment {
    @Override
    protected void load() {
        WinnerListControl.INSTANCE.start(this, host().getRetrofit(), null, null);
    }

    public void processResult(WinnerListResult result) {
        // Other statuses add nothing, and rows are appended without clearing earlier ones.
        if (!result.getStatus().equals("SUCCESS")) return;
        for (WinnerListResult.WinnerBean winner : result.getList()) {
            addRow(winner.getAvatar(), winner.getNickname(), winner.getGift_name());
        }
    }
}
