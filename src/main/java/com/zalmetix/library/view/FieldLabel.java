/*
 * Text label whose horizontal text gravity depends on the device's default locale. The gravity is
 * chosen once, when the view is built from layout attributes.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

public class FieldLabel extends TextView {

    public FieldLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlignment();
    }

    public FieldLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAlignment();
    }

    /**
     * Aligns left when the default locale's three-letter ISO language code is "ara" and right for
     * every other language. The constructors apply it only once, so a later locale change needs
     * another call.
     */
    public void setAlignment() {
        if (Locale.getDefault().getISO3Language().equalsIgnoreCase("ara")) {
            setGravity(Gravity.LEFT);
        } else {
            setGravity(Gravity.RIGHT);
        }
    }
}
