/*
 * Closes the dialog when the area around its pane is tapped.
 */
package com.zalmetix.library.common.activity;

public class DismissableDialogActivity extends DialogActivity
{
    @Override
    protected void onBackgroundClick()
    {
        super.onBackgroundClick();
        finish();
    }
}
