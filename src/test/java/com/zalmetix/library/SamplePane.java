/*
 * Gives tests a pane that shows its runtime class's simple name and counts back presses; the count
 * and the answer given to back are both static, so every instance shares them and they keep their
 * values between tests unless reset.
 */
package com.zalmetix.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalmetix.library.common.fragment.BroadcastReceivingFragment;

/** A caller's pane: shows its class name, and handles back when told to. */
public class SamplePane extends BroadcastReceivingFragment {

    public static boolean handlesBack = false;
    public static int backs = 0;

    @Override
    protected View getContentView(LayoutInflater inflater, Bundle bundle) {
        TextView text = new TextView(getActivity());
        text.setText(getClass().getSimpleName());
        return text;
    }

    @Override
    public boolean onBack() {
        backs++;
        return handlesBack;
    }
}
