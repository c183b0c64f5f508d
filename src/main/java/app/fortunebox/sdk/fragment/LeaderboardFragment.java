package app.fortunebox.sdk.fragment;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.fragment.RowListFragment;

/** Added hidden and never shown by a tab in this build. */
public class LeaderboardFragment extends RowListFragment {
    @Override
    protected void load() {
        addRow(null, getString(R.string.fortunebox_mainpage_leaderboard), null);
    }
}
