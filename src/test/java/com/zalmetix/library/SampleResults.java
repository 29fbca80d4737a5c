/*
 * Backs a results screen with a fixed adapter of ten items, where position p holds the Integer 100
 * + p, which is also its token, and p is its id. Each getAdapter call builds a new adapter with a
 * Handler on the calling thread's looper.
 */
package com.zalmetix.library;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetix.library.common.adapter.MultiSelectAdapter;
import com.zalmetix.library.common.fragment.ResultsFragment;

/** A caller's results screen: ten items, each known by the token 100 + its position. */
public class SampleResults extends ResultsFragment {

    public static class Items extends MultiSelectAdapter {
        public Items(Handler handler) {
            super(handler);
        }

        @Override
        public Integer getItemAsToken(Object item) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText("Item " + position);
            // The token passed here must equal getItemAsToken(getItem(position)) so the selection
            // effect matches the item; position 3 gives 103 both ways.
            performMultiSelectEffect(100 + position, view);
            return view;
        }
    }

    @Override
    public MultiSelectAdapter getAdapter() {
        return new Items(new Handler());
    }
}
