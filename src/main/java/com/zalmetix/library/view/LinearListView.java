/*
 * A LinearLayout that shows every item of a BaseAdapter as a direct child, with no scrolling.
 * setAdapter registers an inner DataSetObserver and runs it once. Each onChanged rebuilds all
 * children, offering the previous children in order to getView as convert views, and attaches
 * click and long-click handlers that report the item's position to whichever listeners are set at
 * the time of the click.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinearListView extends LinearLayout {

    private BaseAdapter mAdapter;
    private Observer mObserver;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    /**
     * -1 means no selector background. It is applied only during a rebuild, so set it before
     * setAdapter or before the next data change.
     */
    private int mListSelector = -1;

    public LinearListView(Context context) {
        super(context);
        init();
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mObserver = new Observer();
    }

    /**
     * Unregistering from the previous adapter stops its changes from rebuilding this view. The
     * immediate onChanged call then builds the children for the new adapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        mObserver.onChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    private class Observer extends DataSetObserver {

        public Observer() {
        }

        @Override
        public void onChanged() {
            // Current children are captured before removeAllViews so they can be offered as
            // convert views, old child i for position i. For example, 5 old children and 3 items
            // reuse the first three and drop two; 2 old children and 4 items give positions 2 and
            // 3 a null convert view.
            final List<View> oldViews = new ArrayList<View>(getChildCount());
            for (int i = 0; i < getChildCount(); i++) {
                oldViews.add(getChildAt(i));
            }
            Iterator<View> iter = oldViews.iterator();
            removeAllViews();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Final copy of i, captured by the listeners so each one reports its own position.
                final int index = i;
                View view = null;
                if (iter.hasNext()) {
                    view = iter.next();
                }
                final View toAdd = mAdapter.getView(i, view, LinearListView.this);
                if (mListSelector != -1) {
                    toAdd.setBackgroundResource(mListSelector);
                }
                toAdd.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // There is no AdapterView, so the parent argument is null and the
                            // position doubles as the id. The listener field is read at click
                            // time, so setting it after setAdapter still works.
                            mOnItemClickListener.onItemClick(null, v, index, index);
                        }
                    }
                });

                toAdd.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnItemLongClickListener != null) {
                            mOnItemLongClickListener.onItemLongClick(null, v, index, index);
                        }
                        // Always reports the long press as consumed, even with no listener, so no
                        // click follows it.
                        return true;
                    }
                });
                // Every child fills the width and wraps its height; these params replace any that
                // getView set.
                addView(toAdd, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            super.onChanged();
        }

        @Override
        public void onInvalidated() {
            // Invalidation clears all children, and they are not kept for later reuse.
            removeAllViews();
            super.onInvalidated();
        }

    }

    /**
     * Takes effect only at the next rebuild.
     */
    public void setListSelector(int resid) {
        mListSelector  = resid;        
    }

}
