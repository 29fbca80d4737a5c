/*
 * A content fragment that fills every slot of the action bar, left, centre, right and an overflow
 * icon, and uses plain text views as its content and panel. Each click, on a bar icon or an
 * overflow entry, appends its label to the static clicked list, so a test can read back which
 * items were triggered and in what order. The list is shared by all instances, and nothing here
 * clears it.
 */
package com.zalmetix.library;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.actionbar.ActionBarIcon;
import com.zalmetix.library.common.adapter.OverflowAdapter;
import com.zalmetix.library.common.fragment.ContentFragment;

import java.util.ArrayList;
import java.util.List;

/** A caller's pane with a full action bar and an overflow panel. */
public class SampleBarPane extends ContentFragment {

    public static final List<String> clicked = new ArrayList<String>();

    /**
     * Builds the click listener for ordinary bar icons, recording the given word.
     */
    private static View.OnClickListener note(final String what) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(what);
            }
        };
    }

    /**
     * Builds an overflow entry with no icon that shows the label and records it when clicked.
     */
    private static OverflowAdapter.OverflowItem item(final String label) {
        return new OverflowAdapter.OverflowItem() {
            @Override
            public void onClick() {
                clicked.add(label);
            }

            @Override
            public String getLabel() {
                return label;
            }

            @Override
            public Drawable getIcon() {
                return null;
            }
        };
    }

    @Override
    protected void populateActionBar(ActionBar bar) {
        // The base items are added first, then these are added on top of them.
        super.populateActionBar(bar);
        bar.addActionBarItemLeft(new ActionBarIcon(R.drawable.ic_menu_ok, "Left", note("left")));
        bar.addActionBarItemCenter(new ActionBarIcon(R.drawable.ic_menu_search, "Centre", note("centre")));
        bar.addActionBarItem(new ActionBarIcon(R.drawable.ic_menu_viewtype_list, "First", note("first")));
        // Instead of a listener, this icon carries two overflow entries, Copy and Paste, under the
        // title "Actions".
        bar.addActionBarItem(new ActionBarIcon(R.drawable.ic_menu_moreoverflow, "More", "Actions", item("Copy"), item("Paste")));
        bar.setTitle("Sample");
    }

    @Override
    protected View getContentView(LayoutInflater inflater, Bundle bundle) {
        TextView text = new TextView(inflater.getContext());
        text.setText("Content");
        return text;
    }

    @Override
    protected View getPanelView(LayoutInflater inflater, Bundle bundle) {
        TextView text = new TextView(inflater.getContext());
        // The panel text differs from the content text, so a test can tell the two views apart.
        text.setText("Panel");
        return text;
    }
}
