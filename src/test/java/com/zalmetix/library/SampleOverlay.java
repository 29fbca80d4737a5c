/*
 * Gives tests a floating window: each getFragment call makes a fresh pane showing a TextView that
 * reads "Floating", and resize toggles the window's size only when shouldShowResize allows it.
 */
package com.zalmetix.library;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalmetix.library.common.fragment.ContentFragment;
import com.zalmetix.library.common.util.OverlayFragment;

/** A caller's floating window with a pane of its own. */
public class SampleOverlay extends OverlayFragment {

    public static class FloatingPane extends ContentFragment {
        @Override
        protected View getContentView(LayoutInflater inflater, Bundle bundle) {
            // The context comes from the inflater passed in, not from getActivity.
            TextView text = new TextView(inflater.getContext());
            text.setText("Floating");
            return text;
        }
    }

    public SampleOverlay(FragmentActivity activity) {
        super(activity, 20, 0);
    }

    @Override
    protected ContentFragment getFragment() {
        return new FloatingPane();
    }

    public void resize() {
        if (shouldShowResize())
            toggleSize();
    }
}
