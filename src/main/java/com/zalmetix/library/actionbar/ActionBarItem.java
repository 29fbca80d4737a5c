package com.zalmetix.library.actionbar;

import android.app.Activity;
import android.view.View;

/**
 * Subclasses must assign mSeperatorLeft and mSeperatorRight in getView, before any separator or
 * visibility call.
 */
public abstract class ActionBarItem
{
    abstract public View getView(Activity activity);
    protected View mSeperatorLeft;
    protected View mSeperatorRight;
    private boolean mSeperatorRightShouldBeVisible = false;
    private boolean mSeperatorLeftShouldBeVisible = false;

    /**
     * Sets the visibility of the current actionbar item
     * visibility takes 0 as View.VISIBLE,4 as View.INVISIBLE and 8 as View.GONE.
     */
    public void setVisibility(int visibility)
    {
        // Shown separators are remembered, so making the item visible again restores them. Hiding
        // does not clear these flags.
        if(visibility==View.VISIBLE)
        {//If we want to re-display that item, we want to re-display its components (seperators)
            // Passes null, so this only works where getView returns an already built view without
            // using the activity. Values other than 0, 4 and 8 are ignored.
            getView(null).setVisibility(View.VISIBLE);  
            if(mSeperatorRightShouldBeVisible)
                showSeperatorRight();
            if(mSeperatorLeftShouldBeVisible)
                showSeperatorLeft();
        }
        else if(visibility == View.INVISIBLE || visibility == View.GONE)
        {
            
            getView(null).setVisibility(visibility);
            mSeperatorRight.setVisibility(visibility);
            mSeperatorLeft.setVisibility(visibility);
        }
    }

    public void showSeperatorRight()
    {
        mSeperatorRight.setVisibility(View.VISIBLE);
        mSeperatorRightShouldBeVisible = true;
    }
    
    public void showSeperatorLeft()
    {
        mSeperatorLeft.setVisibility(View.VISIBLE);
        mSeperatorLeftShouldBeVisible  = true;
    }
}
