/*
 * Loads the ranking through RankingControl when the view is created and adds one row per entry
 * from a successful result.
 */
package app.free.fun.lucky.game.sdk.fragment;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.control.RankingControl;
import app.free.fun.lucky.game.sdk.result.RankingResult;

/** Score ranking. */
public class RankingFragment extends RowListFragment {
    @Override
    protected void load() {
        RankingControl.INSTANCE.start(this, host().getRetrofit(), null, null);
    }

    public void processResult(RankingResult result) {
        if (!result.getStatus().equals("SUCCESS")) return;
        for (RankingResult.RankBean rank : result.getList()) {
            // A null picture hides the picture column, and the title reads like "3. " followed by
            // the nickname.
            addRow(null, rank.getRank() + ". " + rank.getNickname(), getString(R.string.fortunebox_count_score, rank.getScore()));
        }
    }
}
