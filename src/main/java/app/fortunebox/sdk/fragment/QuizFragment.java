/*
 * Shows the user's coin, entry and remaining-chance counts, all read from
 * FortuneBoxSharedPreferences rather than from any server result. onCreateView binds the three
 * text views and fills them once. The update methods can then be called again to refresh single
 * counts.
 */
package app.fortunebox.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;

/** Coin, entry and chance counts; never created in this build. */
public class QuizFragment extends Fragment {
    /**
     * Bound in onCreateView; the update methods need these views set, so they can't run before the
     * view exists.
     */
    private TextView mCoin;
    private TextView mEntry;
    private TextView mChance;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fortunebox_fragment_quiz, container, false);
        mCoin = view.findViewById(R.id.fragment_quiz_coin_tv);
        mEntry = view.findViewById(R.id.fragment_quiz_entry_tv);
        mChance = view.findViewById(R.id.fragment_quiz_chance_tv);
        // The quiz argument is ignored; every value comes from stored preferences.
        updateQuizRelatedSettings(null);
        return view;
    }

    public void updateQuizRelatedSettings(UserLoginV4Result.QuizBean quiz) {
        updateCoin();
        updateLocalEntry();
        updateChance();
    }

    public void updateLocalEntry() {
        mEntry.setText(getString(R.string.fortunebox_count_entries, FortuneBoxSharedPreferences.getQuizEntry(getActivity())));
    }

    public void updateCoin() {
        mCoin.setText(getString(R.string.fortunebox_count_coins, FortuneBoxSharedPreferences.getQuizCoin(getActivity())));
    }

    public void updateChance() {
        // Remaining chances are total minus used, so 5 total and 2 used shows 3. The difference
        // isn't clamped, so used above total shows a negative number.
        int chances = FortuneBoxSharedPreferences.getQuizTotalChances(getActivity()) - FortuneBoxSharedPreferences.getQuizUsedChances(getActivity());
        mChance.setText(getString(R.string.fortunebox_count_chances, chances));
    }
}
