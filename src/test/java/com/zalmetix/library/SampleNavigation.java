/*
 * Gives tests a navigation pane whose whole content is one TextView reading "Navigation", created
 * with the fragment's activity as its context.
 */
package com.zalmetix.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalmetix.library.common.fragment.NavigationFragment;

/** A caller's navigation pane. */
public class SampleNavigation extends NavigationFragment {

    @Override
    protected View getContentView(LayoutInflater inflater, Bundle bundle) {
        TextView text = new TextView(getActivity());
        text.setText("Navigation");
        return text;
    }
}
