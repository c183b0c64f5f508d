/*
 * Subclasses implement load, which onViewCreated calls once mList exists. They feed results back
 * through addRow, optionally followed by addButton on the returned row. Rows are inflated from a
 * row layout and appended to mList in call order.
 */
package app.free.fun.lucky.game.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;

import com.squareup.picasso.Picasso;

/** A page that shows one row (fortunebox_listitem_row) per item of a list it loads on creation. */
public abstract class RowListFragment extends Fragment {
    protected LinearLayout mList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fortunebox_fragment_list, container, false);
        // mList is set here, before onViewCreated runs load, so rows added from results can find
        // it.
        mList = view.findViewById(R.id.fragment_list_ll);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    protected abstract void load();

    protected MainPageV4Activity host() {
        // Returns null when the fragment is not attached; the cast assumes the host is a
        // MainPageV4Activity.
        return (MainPageV4Activity) getActivity();
    }

    /** picture null: no picture column; "" keeps the placeholder. */
    protected View addRow(String picture, String title, String detail) {
        // The row is inflated with attachToRoot false so the parent's layout params apply, then
        // added explicitly below.
        View row = getLayoutInflater().inflate(R.layout.fortunebox_listitem_row, mList, false);
        ImageView image = row.findViewById(R.id.listitem_row_iv);
        if (picture == null) {
            image.setVisibility(View.GONE);
        } else if (!picture.isEmpty()) {
            // Picasso shows the loading drawable until the image arrives.
            Picasso.get().load(picture).placeholder(R.drawable.fortunebox_loading).into(image);
        }
        ((TextView) row.findViewById(R.id.listitem_row_title_tv)).setText(title);
        ((TextView) row.findViewById(R.id.listitem_row_detail_tv)).setText(detail);
        mList.addView(row);
        // The row is returned so the caller can pass it to addButton.
        return row;
    }

    protected void addButton(View row, int text, View.OnClickListener listener) {
        Button button = row.findViewById(R.id.listitem_row_button);
        // The button is made visible here; rows without addButton keep the visibility the layout
        // gives them.
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
