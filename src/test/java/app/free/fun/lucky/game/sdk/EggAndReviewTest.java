/*
 * Checks the easter-egg tap flow and the in-app review step against the running activity and its
 * FortuneBox preferences. The test adds the egg view to the content frame itself. The review test
 * builds a fragment stack so the number of pops can be counted.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.fortunebox.sdk.fragment.QAV4Fragment;
import app.free.fun.lucky.game.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EggAndReviewTest extends AppHarness {
    @Test
    public void tappingTheEggReportsItHidesItAndCongratulates() {
        startLoggedIn();
        ImageView egg = activity.randomEggImageView();
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(egg);
        // The egg's picture is found by resource id among the four egg drawables, and that index
        // plus one appears in the dialog text.
        int eggNum = Arrays.asList(R.drawable.easter_egg_1, R.drawable.easter_egg_2, R.drawable.easter_egg_3, R.drawable.easter_egg_4)
                .indexOf(shadowOf(egg.getDrawable()).getCreatedFromResId());
        assertTrue(eggNum >= 0);

        egg.performClick();
        assertEquals(View.GONE, egg.getVisibility());
        SweetAlertDialog congrats = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(congrats.isShowing());
        assertEquals(activity.getString(R.string.fortunebox_dlg_egg_text, eggNum + 1), congrats.getContentText());
        waitUntil(() -> server.requestCount("event/easter_find_egg") == 1);
        // egg_num is sent as 1 and the stored probability is zeroed, whichever of the four
        // pictures was drawn.
        assertEquals("1", server.lastFields("event/easter_find_egg").get("egg_num"));
        assertEquals(0, prefs().getInt("probability_find_egg", -1));
    }

    @Test
    public void inAppReviewPopsFourScreensAndStoresTheStatus() {
        startLoggedIn();
        Fragment base = new QAV4Fragment();
        activity.addFragment(base);
        for (int i = 0; i < 4; i++) activity.addFragment(new QAV4Fragment());

        activity.startInAppReviews();
        // Runs the posted pops: four of the five added fragments go, which leaves base on top.
        shadowOf(activity.getMainLooper()).idle();
        assertSame(base, activity.getTopFragment());
        assertTrue(prefs().getBoolean("review_status", false));
    }

    private android.content.SharedPreferences prefs() {
        return activity.getSharedPreferences("FortuneBox", Context.MODE_PRIVATE);
    }
}
