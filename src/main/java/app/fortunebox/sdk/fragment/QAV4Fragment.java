/*
 * Builds one row per question from two string arrays, pairing question i with answer i.
 */
package app.fortunebox.sdk.fragment;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.fragment.RowListFragment;

/** Questions and answers from the string resources. */
public class QAV4Fragment extends RowListFragment {
    @Override
    protected void load() {
        String[] questions = getResources().getStringArray(R.array.fortunebox_qa_questions);
        String[] answers = getResources().getStringArray(R.array.fortunebox_qa_answers);
        // The answers array must be at least as long as the questions array, or answers[i] throws.
        for (int i = 0; i < questions.length; i++) {
            addRow(null, questions[i], answers[i]);
        }
    }
}
