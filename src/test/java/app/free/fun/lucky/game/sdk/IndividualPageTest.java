/*
 * Opens the individual tab after login and checks what the page shows and what its rows do. That
 * covers the user name and avatar, copying the username, the row list with a server-defined
 * button, the basic-information dialog, contact mail, terms, FAQ, and the entry and win histories.
 * Each test starts from the page set up in openIndividualTab, and it reaches rows by their
 * description text through rows() and clickRow(). Server state is seeded with the server's setters
 * before a row is opened, so the fragments it pushes load that data.
 */
package app.free.fun.lucky.game.sdk;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fortunebox.sdk.fragment.LuckyHistoryV4Fragment;
import app.fortunebox.sdk.fragment.QAV4Fragment;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.fragment.HuntHistoryV4Fragment;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class IndividualPageTest extends AppHarness {
    private IndividualPageV4Fragment page;

    @Before
    public void openIndividualTab() {
        startLoggedIn();
        // The tab's fragment, read from the activity field before the tab is shown.
        page = activity.mIndividualPageFragment;
        activity.findViewById(R.id.mainpage_individual_button_ll).performClick();
        // The page counts as loaded once remote_button has been requested at least twice and the
        // list has a described row.
        waitUntil(() -> server.requestCount("individual_page/remote_button") >= 2 && !rows().isEmpty());
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private List<String> rows() {
        // Only children with a description view count as rows; the rest are skipped, so row
        // positions differ from child positions.
        List<String> texts = new ArrayList<>();
        LinearLayout list = page.getView().findViewById(R.id.fragment_individualpage_list_ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView description = list.getChildAt(i).findViewById(R.id.listitem_individualpage_button_description_tv);
            if (description != null) {
                texts.add(description.getText().toString());
            }
        }
        return texts;
    }

    private void clickRow(int text) {
        LinearLayout list = page.getView().findViewById(R.id.fragment_individualpage_list_ll);
        // Rows sit at odd child indexes, so described row i is child 2i + 1 and the first row is
        // child 1. Idling runs whatever the click posted.
        list.getChildAt(2 * rows().indexOf(activity.getString(text)) + 1).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private static SweetAlertDialog sweet() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText nicknameField() {
        // The first EditText, depth first, in the latest dialog; null while the dialog has none.
        return (EditText) findView(sweet().getWindow().getDecorView(), view -> view instanceof EditText);
    }

    @Test
    public void showsTheUserCopiesTheNameAndTheRowsOfThisBuild() {
        String username = server.lastUsername();
        int uid = FortuneBoxSharedPreferences.getUserId(activity);
        // The default nickname is a fixed prefix followed by the user id.
        assertEquals("\u672a\u66f4\u6539\u66b1\u7a31\u7684\u7528\u6236" + uid, text(R.id.fragment_individualpage_nickname_tv));
        assertEquals(username, text(R.id.fragment_individualpage_username_tv));
        waitUntil(() -> { // Picasso's fit waits for a drawn frame
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(20));
            return page.getView().findViewById(R.id.fragment_individualpage_avatar_loading_iv).getVisibility() == View.GONE;
        });
        // The avatar is fetched from the server by user id.
        assertTrue(server.requestCount("pic/avatar" + uid + ".png") > 0);

        page.getView().findViewById(R.id.fragment_copy_username_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(username, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.fortunebox_individual_copied_text), ShadowToast.getTextOfLatestToast());

        assertEquals(Arrays.asList("FAQ", "Contact us", "Basic information", "My entries", "My wins", "Terms of use"), rows());

        // The button is added on the server. Leaving the tab and coming back makes the page load
        // it again, and it appears as the first row.
        server.setRemoteButton("Our forum", true, "https://forum.example.com/club");
        activity.findViewById(R.id.mainpage_deadline_gift_button_ll).performClick();
        activity.findViewById(R.id.mainpage_individual_button_ll).performClick();
        waitUntil(() -> rows().contains("Our forum"));
        assertEquals("Our forum", rows().get(0));
        ((LinearLayout) page.getView().findViewById(R.id.fragment_individualpage_list_ll)).getChildAt(1).performClick();
        // Child 1 is the first row, here the server's button, which opens its url in a VIEW
        // intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://forum.example.com/club", opened.getDataString());
    }

    @Test
    public void basicInformationOpensPrefilledAndStoresTheNewNickname() {
        clickRow(R.string.fortunebox_fragment_individualpage_basic_information);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && nicknameField() != null);
        EditText nickname = nicknameField();
        // The dialog opens with the stored nickname.
        assertEquals(FortuneBoxSharedPreferences.getNickname(activity), nickname.getText().toString());

        nickname.setText("Robin");
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        waitUntil(() -> server.requestCount("user/set_basic_information") == 1);
        assertEquals("Robin", server.lastFields("user/set_basic_information").get("nickname"));
        // Birth year and month are sent as 0 because nothing set them.
        assertEquals("0", server.lastFields("user/set_basic_information").get("birth_year"));
        assertEquals("0", server.lastFields("user/set_basic_information").get("birth_month"));
        assertEquals("Robin", FortuneBoxSharedPreferences.getNickname(activity));
        assertEquals("Robin", text(R.id.fragment_individualpage_nickname_tv));
    }

    @Test
    public void contactUsComposesTheSupportMailAndTermsAndQaOpen() {
        // Registers an app for an empty mailto SENDTO, so the contact row finds one and starts the
        // mail intent.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        clickRow(R.string.fortunebox_fragment_individualpage_contact_us);
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject holds the user id, then a slash and a number of one to four digits.
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).matches("\\[Lucky Game Support "
                + FortuneBoxSharedPreferences.getUserId(activity) + "/\\d{1,4}]"));

        clickRow(R.string.fortunebox_fragment_individualpage_terms_of_use);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals(activity.getString(R.string.fortunebox_dlg_terms_text), shadowOf(terms).getMessage().toString());

        clickRow(R.string.fortunebox_fragment_individualpage_qa);
        assertTrue(activity.getTopFragment() instanceof QAV4Fragment);
    }

    @Test
    public void entryHistoryAndWonGiftsListTheServersData() {
        // Gift 2 gets 3 of this user's entries and gift 1 becomes a win. The history therefore
        // shows Headphones with 3 entries, and the win list shows Gift Card.
        server.setMyEntries(server.lastUsername(), 2, 3);
        server.setWin(server.lastUsername(), 1);
        clickRow(R.string.fortunebox_fragment_individualpage_hunt_history);
        assertTrue(activity.getTopFragment() instanceof HuntHistoryV4Fragment);
        waitUntil(() -> activity.getTopFragment().getView().findViewById(R.id.listitem_row_title_tv) != null);
        View hunt = activity.getTopFragment().getView();
        assertEquals("Headphones", ((TextView) hunt.findViewById(R.id.listitem_row_title_tv)).getText().toString());
        assertEquals(activity.getString(R.string.fortunebox_count_my_entries, 3), ((TextView) hunt.findViewById(R.id.listitem_row_detail_tv)).getText().toString());

        // Returns to the individual page so clickRow can find the list again.
        activity.popFragment();
        clickRow(R.string.fortunebox_fragment_individualpage_lucky_history);
        assertTrue(activity.getTopFragment() instanceof LuckyHistoryV4Fragment);
        waitUntil(() -> activity.getTopFragment().getView().findViewById(R.id.listitem_row_title_tv) != null);
        View won = activity.getTopFragment().getView();
        assertEquals("Gift Card", ((TextView) won.findViewById(R.id.listitem_row_title_tv)).getText().toString());
        // A won gift's row shows its button.
        assertEquals(View.VISIBLE, won.findViewById(R.id.listitem_row_button).getVisibility());
    }
}
