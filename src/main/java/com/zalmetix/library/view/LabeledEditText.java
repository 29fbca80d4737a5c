/*
 * Label-and-value row whose value is an EditText. The text, watcher and transformation methods
 * cast the base class's value view and delegate to it.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class LabeledEditText extends LabeledView {

    public LabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This value view receives the row's full AttributeSet, so XML attributes on the row, such as
     * hint or inputType, also configure the EditText. The base class later calls setId, which
     * replaces any id taken from those attributes. With valueStyle -1 (no valueStyle attribute, or
     * a row made in code) the two-argument constructor is used; otherwise valueStyle is passed as
     * the third constructor argument.
     */
    @Override
    public View getValueView(AttributeSet attrs, int valueStyle) {
        EditText toReturn;
        if (valueStyle == -1) {
            toReturn = new EditText(getContext(), attrs);
        } else {
            toReturn = new EditText(getContext(), attrs, valueStyle);
        }
        return toReturn;
    }

    public Editable getText() {
        return ((EditText) mValueView).getText();
    }

    public void setText(String text) {
        ((EditText) mValueView).setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        ((EditText) mValueView).addTextChangedListener(watcher);
    }

    public void setTransformationMethod(PasswordTransformationMethod passwordTransformationMethod) {
        ((EditText) mValueView).setTransformationMethod(passwordTransformationMethod);
    }
}
