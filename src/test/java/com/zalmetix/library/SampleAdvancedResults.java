/*
 * A results fragment with ten fixed items for tests, which starts in icon view. Items maps
 * position p to the item and token 100 + p and draws each one as a plain text view, so position 4
 * is the 104 the tests compare against a selection.
 */
package com.zalmetix.library;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetix.library.common.adapter.MultiSelectAdapter;
import com.zalmetix.library.common.adapter.MultiSelectAdvancedAdapter;
import com.zalmetix.library.common.fragment.ResultsFragmentAdvanced;

/** A caller's results screen with view types and zoom. */
public class SampleAdvancedResults extends ResultsFragmentAdvanced {

    public static class Items extends MultiSelectAdvancedAdapter {
        public Items(Handler handler, FragmentActivity activity) {
            super(handler, activity);
        }

        @Override
        public Integer getItemAsToken(Object item) {
            // Items are already Integers, so the token is the item itself.
            return (Integer) item;
        }

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return 100 + position;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which matches ResultsTest passing the position as both.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText("Item " + position);
            return view;
        }
    }

    @Override
    public MultiSelectAdapter getAdapter() {
        // Each call builds a fresh adapter; new Handler() binds to the looper of the calling
        // thread.
        return new Items(new Handler(), getActivity());
    }

    @Override
    public void setDefaultViewType() {
        // This makes DISPLAY_ICONS the starting view type when nothing else is chosen.
        switchToIconView();
    }
}
