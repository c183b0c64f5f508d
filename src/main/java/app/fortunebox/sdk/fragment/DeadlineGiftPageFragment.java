/*
 * Lists deadline gifts as rows built with the RowListFragment helpers. load() hands the fragment
 * and the host's Retrofit instance to the list control, and processResult rebuilds every row from
 * a SUCCESS answer. Each row is tagged with its gift id, so onTicketEntered can find that row
 * again and rewrite its counts after the user enters. mGifts holds the last list received, and
 * mWordColor remembers the title color so that rows built later get it too.
 */
package app.fortunebox.sdk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.fortunebox.sdk.control.DeadlineGiftGetListControl;
import app.fortunebox.sdk.result.DeadlineGiftGetListResult;
import app.fortunebox.sdk.result.DeadlineGiftGetListResult.GiftListBean;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.fragment.RowListFragment;

import java.util.ArrayList;
import java.util.List;

/** The gift tab: one row per deadline gift with its entries and an Enter button. */
public class DeadlineGiftPageFragment extends RowListFragment {
    /**
     * Last gift list received; it starts empty, so a lookup before the first answer returns null.
     */
    private List<GiftListBean> mGifts = new ArrayList<>();
    /**
     * Title color last passed to changeTabColor; 0 means none was set, and rows keep their layout
     * color.
     */
    private int mWordColor;

    @Override
    protected void load() {
        DeadlineGiftGetListControl.INSTANCE.start(this, host().getRetrofit(), null, null);
    }

    public void processResult(DeadlineGiftGetListResult result) {
        // Any other status leaves the previous rows and mGifts untouched.
        if (!result.getStatus().equals("SUCCESS")) {
            return;
        }
        mGifts = result.getGift_list();
        // Old rows are cleared before new ones are added, so a refresh doesn't duplicate them.
        mList.removeAllViews();
        for (final GiftListBean gift : mGifts) {
            // Subclasses can override shows to hide gifts; a hidden gift stays in mGifts, so
            // findGiftByGiftId still finds it.
            if (!shows(gift)) {
                continue;
            }
            View row = addRow(gift.getPicture(), gift.getName(), null);
            // The tag is the boxed gift id, which findViewWithTag matches by equals in
            // onTicketEntered.
            row.setTag(gift.getId());
            row.findViewById(R.id.listitem_row_count_tv).setVisibility(View.VISIBLE);
            addButton(row, R.string.fortunebox_button_enter, view -> SweetAlertDialogV4Factory.EnterEntriesDialog(host(), gift).show());
            bindCounts(row, gift);
        }
        // Reapplies the stored title color to the rows just built.
        changeTabColor(mWordColor);
    }

    protected boolean shows(GiftListBean gift) {
        return true;
    }

    private void bindCounts(View row, GiftListBean gift) {
        ((TextView) row.findViewById(R.id.listitem_row_detail_tv)).setText(gift.getDeadline() + "\n"
                + getString(R.string.fortunebox_count_total_entries, gift.getTotal_entry()));
        ((TextView) row.findViewById(R.id.listitem_row_count_tv)).setText(getString(R.string.fortunebox_count_my_entries, gift.getMy_entry()));
    }

    /**
     * Linear search that returns the first gift with this id, or null.
     */
    public GiftListBean findGiftByGiftId(int giftId) {
        for (GiftListBean gift : mGifts) {
            if (gift.getId() == giftId) {
                return gift;
            }
        }
        return null;
    }

    public void refresh() {
        load();
    }

    public void onTicketEntered(int giftId, int giftEntryCount) {
        GiftListBean gift = findGiftByGiftId(giftId);
        if (gift == null) {
            return;
        }
        // Swaps the user's old share of the total for the new count: total 50, mine 3 and new
        // count 5 give 50 + 5 − 3 = 52.
        gift.setTotal_entry(gift.getTotal_entry() + giftEntryCount - gift.getMy_entry());
        gift.setMy_entry(giftEntryCount);
        // A gift hidden by shows has no row, so only its data changes.
        View row = mList.findViewWithTag(giftId);
        if (row != null) {
            bindCounts(row, gift);
        }
    }

    public void changeBackColor(int color) {
        // Needs a created view, since getView() is null before onCreateView and after
        // onDestroyView.
        getView().setBackgroundColor(color);
    }

    public void changeTabColor(int color) {
        mWordColor = color;
        // The color is stored even when it is 0, but 0 skips repainting the rows.
        if (color == 0) {
            return;
        }
        for (int i = 0; i < mList.getChildCount(); i++) {
            ((TextView) mList.getChildAt(i).findViewById(R.id.listitem_row_title_tv)).setTextColor(color);
        }
    }

    /** No hint animation runs in this build. */
    public void cancelHintForQuizAnimation() {
    }

    public void shareIntentSpecificAppsInIndividual() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The saved promote code is formatted into the share text, and the chooser opens with no
        // title.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.fortunebox_share_text, FortuneBoxSharedPreferences.getPromoteCode(getActivity())));
        startActivity(Intent.createChooser(share, null));
    }
}
