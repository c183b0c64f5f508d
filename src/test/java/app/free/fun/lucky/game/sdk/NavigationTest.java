/*
 * Robolectric tests of moving between the main page's tabs and pages. Each test checks that the
 * expected fragment is on top and visible, and whether the game container is shown. Tab icons are
 * checked by comparing pixels of the loaded drawable with the decoded resource. That comparison
 * needs NATIVE graphics, and Picasso loads images asynchronously, so it is polled with the clock
 * advancing. Other tests cover the back-press sequence from a deeper page to leaving the app, and
 * opening a gift from intent extras.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fortunebox.sdk.fragment.QAV4Fragment;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.fragment.DeadlineGiftFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With NATIVE graphics, bitmaps decode to real pixels, so getPixel in icons can tell the selected
 * and unselected drawables apart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest extends AppHarness {
    @Test
    public void tabsShowTheirFragmentAndIcon() {
        // The winner tab is enabled in the config so its button works at the end of this test.
        server.setConfig("enable_winner_tab", 1);
        startLoggedIn();
        icons(R.id.mainpage_quiz_icon_iv, R.drawable.tab_game_select);

        // The gift tab hides the game container and tells the game onClickGiftPage(). The gift
        // icon turns selected while the quiz icon turns unselected.
        click(R.id.mainpage_deadline_gift_button_ll);
        assertShown(activity.mDeadlineGiftPageFragment);
        assertEquals(View.GONE, view(R.id.mainpage_fragment_game_container).getVisibility());
        assertTrue(sent("onClickGiftPage()"));
        icons(R.id.mainpage_deadline_gift_icon_iv, R.drawable.tab_gift_select, R.id.mainpage_quiz_icon_iv, R.drawable.tab_game_unselect);

        click(R.id.mainpage_individual_button_ll);
        assertShown(activity.mIndividualPageFragment);
        assertFalse(activity.mDeadlineGiftPageFragment.isVisible());
        icons(R.id.mainpage_individual_icon_iv, R.drawable.tab_user_select, R.id.mainpage_deadline_gift_icon_iv, R.drawable.tab_gift_unselect);

        // The quiz tab only shows the game container again, so no fragment is asserted for it.
        click(R.id.mainpage_quiz_button_ll);
        assertEquals(View.VISIBLE, view(R.id.mainpage_fragment_game_container).getVisibility());
        icons(R.id.mainpage_quiz_icon_iv, R.drawable.tab_game_select, R.id.mainpage_individual_icon_iv, R.drawable.tab_user_unselect);

        click(R.id.mainpage_winner_button_ll);
        assertShown(activity.mWinnerFragment);
        assertEquals(View.GONE, view(R.id.mainpage_fragment_game_container).getVisibility());
    }

    @Test
    public void backPopsDeeperPagesThenWarnsBeforeLeaving() {
        startLoggedIn();
        // The FAQ page is pushed on top with one row per entry of fortunebox_qa_questions, and it
        // shows the back button.
        click(R.id.mainpage_faq_button_iv);
        QAV4Fragment qa = (QAV4Fragment) activity.getTopFragment();
        assertShown(qa);
        assertEquals(activity.getResources().getStringArray(R.array.fortunebox_qa_questions).length, rows(qa).getChildCount());
        assertEquals(View.VISIBLE, view(R.id.mainpage_back_button_iv).getVisibility());

        // The first back press pops the FAQ and returns to the gift page, which hides the back
        // button again.
        activity.onBackPressed();
        assertFalse(qa.isAdded());
        assertShown(activity.mDeadlineGiftPageFragment);
        assertEquals(View.GONE, view(R.id.mainpage_back_button_iv).getVisibility());

        // Back presses on the bottom page escalate. The second shows a dialog with the
        // invite-enter title, the third a toast, and the fourth starts the home screen. The gift
        // page stays on top throughout, so the activity is not popped.
        activity.onBackPressed();
        SweetAlertDialog leave = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        assertEquals(activity.getString(R.string.fortunebox_dlg_invite_enter_title), leave.getTitleText());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.fortunebox_dialog_on_back_alert), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertShown(activity.mDeadlineGiftPageFragment);
    }

    @Test
    public void deadlineGiftIdOpensThatGiftWithTheEnterDialog() {
        // The extras open gift 2 directly with its enter dialog. The wait matches both the dialog
        // type and its title, since other dialogs can show first.
        start(new Intent().putExtra("deadlineGiftId", 2).putExtra("ActionEnter", true));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Headphones".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DeadlineGiftFragment gift = (DeadlineGiftFragment) activity.getTopFragment();
        assertShown(gift);
        assertEquals(View.GONE, view(R.id.mainpage_fragment_game_container).getVisibility());
        assertEquals(1, rows(gift).getChildCount());
        assertEquals("Headphones", ((TextView) rows(gift).getChildAt(0).findViewById(R.id.listitem_row_title_tv)).getText().toString());
        // Confirming entry leads to a completed dialog. Once that is confirmed, the row's count
        // text reads fortunebox_count_my_entries formatted with 1.
        confirm((SweetAlertDialog) ShadowDialog.getLatestDialog());
        confirm(waitForDialog(R.string.fortunebox_dlg_completed_title));
        assertEquals(activity.getString(R.string.fortunebox_count_my_entries, 1),
                ((TextView) rows(gift).getChildAt(0).findViewById(R.id.listitem_row_count_tv)).getText().toString());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * Being on top alone is not enough; the fragment must also be visible.
     */
    private void assertShown(androidx.fragment.app.Fragment fragment) {
        assertSame(fragment, activity.getTopFragment());
        assertTrue(fragment.isVisible());
    }

    /**
     * Needs the fragment's view to exist, since getView is called without a null check.
     */
    private static ViewGroup rows(androidx.fragment.app.Fragment fragment) {
        return fragment.getView().findViewById(R.id.fragment_list_ll);
    }

    /** Waits until each icon view shows its drawable as loaded by Picasso (in batches, after 200 ms of clock time). */
    private void icons(int... viewAndDrawable) {
        // Each poll idles the main looper for 200 ms before checking, so Picasso's batched
        // delivery gets a chance to run.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The arguments come in (view id, drawable id) pairs, so their count must be even.
            for (int i = 0; i < viewAndDrawable.length; i += 2) {
                Drawable drawable = ((ImageView) view(viewAndDrawable[i])).getDrawable();
                // A plain BitmapDrawable is rejected, so only a subclass passes. Its top-left
                // pixel must equal that of the decoded resource; for example, an icon still
                // showing its other state differs and the poll retries.
                if (!(drawable instanceof BitmapDrawable) || drawable.getClass() == BitmapDrawable.class || ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0)
                        != BitmapFactory.decodeResource(activity.getResources(), viewAndDrawable[i + 1]).getPixel(0, 0)) return false;
            }
            return true;
        });
    }
}
