/*
 * Loads the list through HuntHistoryControl when the view is created or refresh is called, and
 * rebuilds the rows from each successful result.
 */
package app.free.fun.lucky.game.sdk.fragment;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.control.HuntHistoryControl;
import app.free.fun.lucky.game.sdk.result.HuntHistoryResult;

/** The gifts the user put entries into. */
public class HuntHistoryV4Fragment extends RowListFragment {
    @Override
    protected void load() {
        HuntHistoryControl.INSTANCE.start(this, host().getRetrofit(), null, null);
    }

    public void refresh() {
        load();
    }

    public void processResult(HuntHistoryResult result) {
        // A non-SUCCESS result is ignored, and the rows already shown stay.
        if (!result.getStatus().equals("SUCCESS")) return;
        // The list is cleared first, so a refresh replaces the rows rather than appending to them.
        mList.removeAllViews();
        for (HuntHistoryResult.HistoryBean gift : result.getList()) {
            addRow(gift.getPicture(), gift.getGift_name(), getString(R.string.fortunebox_count_my_entries, gift.getEntries()));
        }
    }
}
