/*
 * Label-and-value row whose value is a CheckBox. The checked-state methods cast the value view
 * built by the base class and pass each call straight through to it.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class LabeledCheckBox extends LabeledView {

    public LabeledCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return ((CheckBox) mValueView).isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        ((CheckBox) mValueView).setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        ((CheckBox) mValueView).setChecked(checked);
    }

    @Override
    public View getValueView(AttributeSet attrs, int valueStyle) {
        // The row's attrs are not passed on, so XML attributes set on the row do not reach the
        // CheckBox. Only valueStyle is applied, as its text appearance; it is -1 when no
        // valueStyle attribute was given.
        CheckBox checkbox = new CheckBox(getContext());
        checkbox.setTextAppearance(getContext(), valueStyle);
        return checkbox;
    }

}
