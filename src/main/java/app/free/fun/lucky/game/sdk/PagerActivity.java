/*
 * Shows onboarding text one page at a time in a layout built in code, with a centred text view
 * above a single button. Each press of the button advances a page counter. Once the counter passes
 * the last page, the press stores the onboarding flag in FortuneBoxSharedPreferences and closes
 * the activity.
 */
package app.free.fun.lucky.game.sdk;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.free.fun.lucky.game.R;

/** Onboarding: one page after another; the last one records that onboarding was shown and closes. */
public class PagerActivity extends AppCompatActivity {
    /**
     * Index into the pages array of the text now shown; it starts at 0 to match the first page set
     * in onCreate.
     */
    private int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] pages = getResources().getStringArray(R.array.fortunebox_onboarding_pages);
        final TextView text = new TextView(this);
        // The string array must hold at least one entry, or this index throws.
        text.setText(pages[0]);
        Button next = new Button(this);
        next.setText(R.string.fortunebox_button_next);
        next.setOnClickListener(v -> {
            // Pre-increment: with three pages, presses one and two show pages 1 and 2, and press
            // three makes mPage 3, fails the test and finishes.
            if (++mPage < pages.length) {
                text.setText(pages[mPage]);
            } else {
                // The flag is written only on this path, so leaving by the back button does not
                // record it.
                FortuneBoxSharedPreferences.setHasShownOnboarding(this, true);
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(text);
        layout.addView(next);
        setContentView(layout);
    }
}
