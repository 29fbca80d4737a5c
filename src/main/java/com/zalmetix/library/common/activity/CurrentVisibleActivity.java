/*
 * Keeps a static reference to whichever activity was resumed last, cleared when that one pauses.
 */
package com.zalmetix.library.common.activity;

public class CurrentVisibleActivity extends LoggingActivity
{
    public static CurrentVisibleActivity mVisibleActivity =null;

    @Override
    protected void onResume()
    {
        super.onResume();
        mVisibleActivity=this;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pausing only clears the reference when this activity still holds it, so a newer activity
        // resumed first is not lost.
        if (mVisibleActivity==this)
            mVisibleActivity=null;
    }
}
