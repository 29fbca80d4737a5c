/*
 * Label-and-value row whose value is a Spinner; adapter and selection calls pass straight to it.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class LabeledSpinner extends LabeledView {

    public LabeledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getSelectedItem() {
        return ((Spinner) mValueView).getSelectedItem();
    }

    public void setAdapter(SpinnerAdapter adapter) {
        ((Spinner) mValueView).setAdapter(adapter);
    }

    /**
     * Both attrs and valueStyle are ignored, so the Spinner keeps default styling. Its id and
     * layout params are still set by the base class.
     */
    @Override
    public View getValueView(AttributeSet attrs, int valueStyle) {
        return new Spinner(getContext());
    }

}
