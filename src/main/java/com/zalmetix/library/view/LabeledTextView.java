/*
 * Label-and-value row whose value is a multi-line TextView, filled from the row's android:text
 * attribute and styled with a fallback text appearance.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalmetix.library.R;

public class LabeledTextView extends LabeledView {

    public LabeledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getValueView(AttributeSet attrs, int valueStyle) {
        TextView toReturn = new TextView(getContext());

        // android:text is read only as a resource reference. A literal string, rather than an
        // @string reference, yields -1 and leaves the value empty. With null attrs (a row made in
        // code) the lookup is skipped.
        int textValue = attrs == null ? -1 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
        if(textValue != -1){
            toReturn.setText(getResources().getString(textValue));
        }
        // With no valueStyle attribute, the library's own TextView style is used so the value
        // still gets a text appearance.
        if(valueStyle==-1){
            valueStyle = R.style.Netsupport_Widget_TextView;
        }
        toReturn.setTextAppearance(getContext(), valueStyle);
        toReturn.setSingleLine(false);
        return toReturn;
    }

    /**
     * Converts the CharSequence to a plain String, so any spans set through setText(Spannable) are
     * not in the result.
     */
    public String getText() {
        return ((TextView) mValueView).getText().toString();
    }

    public void setText(String text) {
        ((TextView) mValueView).setText(text);
    }

    public void setText(Spannable joinOrLeaveSpannable) {
        ((TextView) mValueView).setText(joinOrLeaveSpannable);

    }

    public void setTypeface(Typeface tf, int style) {
        ((TextView) mValueView).setTypeface(tf, style);

    }

    public void setTextColor(int color) {
        ((TextView) mValueView).setTextColor(color);

    }

}
