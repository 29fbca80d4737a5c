/*
 * Holds lists of action bar items (left, center, right, plus a second right list whose items go
 * after the regular right ones) and a title, and builds the bar's view from them once in
 * onCreateView. Adding items, embedTitle and showSeperators only take effect if called before that
 * first build, because later calls return the cached container. Each item builds its own view
 * through getView, and that view's tag must be the item itself so separators can be switched on
 * from the container's children. setTitle is the only setter that also updates a view already
 * built.
 */
package com.zalmetix.library.actionbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetix.library.R;
import com.zalmetix.library.common.activity.DualPaneActivity;
import com.zalmetix.library.common.util.ActivityUtils;

import java.util.ArrayList;

public class ActionBar
{
    private ArrayList<ActionBarItem> mActionBarItemsAtRight;
    private ArrayList<ActionBarItem> mActionBarItemsAtLeft;
    private String                   mTitle;
    private FrameLayout              mActionBarContainer;
    private LinearLayout             mIconContainerRight;
    private LinearLayout             mIconContainerLeft;
    private ArrayList<ActionBarItem> mActionBarItemsAtCenter;
    private LinearLayout             mIconContainerCenter;
    private Context                  mContext;
    /**
     * Chooses the embeddedTitle view instead of the title view; it is read only during the first
     * onCreateView.
     */
    private boolean                  mEmbedTitle;
    private TextView                 mTitleView;
    private boolean                  mShowSeperators;
    /**
     * Set only when onCreateView runs with a DualPaneActivity in a non-landscape orientation;
     * stays null otherwise.
     */
    private ActionBarIcon            mOverflowIcon;
    /**
     * Right-hand items added with snap set. They are attached after every item of
     * mActionBarItemsAtRight, so they end up at the far end of the right container.
     */
    private ArrayList<ActionBarItem> mActionBarItemsAtRightSnap;
    
    public ActionBar(Context context)
    {
        mContext = context;
        mEmbedTitle = false;
        mShowSeperators = true;
        mActionBarItemsAtRight = new ArrayList<ActionBarItem>();
        mActionBarItemsAtLeft = new ArrayList<ActionBarItem>();
        mActionBarItemsAtCenter = new ArrayList<ActionBarItem>();
        mActionBarItemsAtRightSnap= new ArrayList<ActionBarItem>();
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState)
    {
        View result;

        // A container that is already built is returned as is, so items, separator and title
        // choices made after the first call are not reflected.
        if (mActionBarContainer != null)
        {
            return mActionBarContainer;
        }
        else
        {
            mActionBarContainer = (FrameLayout) inflater.inflate(R.layout.component_actionbar, null);
            mIconContainerLeft = (LinearLayout) mActionBarContainer.findViewById(R.id.iconContainerLeft);
            mIconContainerRight = (LinearLayout) mActionBarContainer.findViewById(R.id.iconContainerRight);
            mIconContainerCenter = (LinearLayout) mActionBarContainer.findViewById(R.id.iconContainerCenter);
            
            // In a dual-pane activity that is not in landscape, a panel toggle button is inserted
            // first in the left list, so it becomes the leftmost child.
            if ((mContext instanceof DualPaneActivity)&&(!ActivityUtils.isLandscape(mContext)))
            {
                mOverflowIcon = new ActionBarIcon(R.drawable.ic_menu_moreoverflow, new View.OnClickListener(){
                    @Override
                    public void onClick(View v)
                    {
                        ((DualPaneActivity) mContext).togglePanel();
                    }
                });
                mActionBarItemsAtLeft.add(0, mOverflowIcon);
            }
            for (ActionBarItem item : mActionBarItemsAtLeft)
            {
                // The context is cast to Activity, so the bar must be created with an Activity
                // context.
                View view = item.getView((Activity)mContext);
                attachView(mIconContainerLeft, view);
            }
            for (ActionBarItem item : mActionBarItemsAtRight)
            {
                View view = item.getView((Activity)mContext);
                attachView(mIconContainerRight, view);
            }
            
            for (ActionBarItem item : mActionBarItemsAtRightSnap)
            {
                View view = item.getView((Activity)mContext);
                attachView(mIconContainerRight, view);
            }
            
            for (ActionBarItem item : mActionBarItemsAtCenter)
            {
                View view = item.getView((Activity)mContext);
                attachView(mIconContainerCenter, view);
            }
            
            //Shows the right seperator of every element except the last one
            if (mShowSeperators)
            {
                // Every child but the last gets a right separator. With 3 children, count - 2 is
                // 1, so indexes 0 and 1 are handled and index 2 is not; with 0 or 1 children the
                // loop body never runs. The cast depends on each item's view carrying the item as
                // its tag.
                int i = 0;
                while (i <= mIconContainerLeft.getChildCount() - 2)
                {
                    ActionBarItem item = (ActionBarItem) mIconContainerLeft.getChildAt(i).getTag();
                    item.showSeperatorRight();
                    i++;
                }
                i = 0;
                while (i <= mIconContainerCenter.getChildCount() - 2)
                {
                    ActionBarItem item = (ActionBarItem) mIconContainerCenter.getChildAt(i).getTag();
                    item.showSeperatorRight();
                    i++;
                }
                i = 0;
                // Same rule, written as < count - 1. The right container holds regular items
                // followed by snap items, so its last child gets no separator: the last snap item,
                // or the last regular item if there are no snap items.
                while (i < mIconContainerRight.getChildCount() - 1)
                {
                    ActionBarItem item = (ActionBarItem) mIconContainerRight.getChildAt(i).getTag();
                    item.showSeperatorRight();
                    i++;
                }
            }
            
            if (mEmbedTitle)
                mTitleView = (TextView) mActionBarContainer.findViewById(R.id.embeddedTitle);
            else
                mTitleView = (TextView) mActionBarContainer.findViewById(R.id.title);

            // A null or empty title leaves the layout's own text in place.
            if (mTitle != null && !mTitle.equals(""))
                mTitleView.setText(mTitle);
            
            result = mActionBarContainer;
        }
        return result;
    }

    private void attachView(LinearLayout container, View view)
    {
        // These params replace any set on the view beforehand, so an item's own layout params,
        // such as a MATCH_PARENT height, do not survive.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Empties only the item lists and the title field. A container already built keeps its views,
     * and the overflow icon field is not reset.
     */
    public void clearActionBar()
    {
        mActionBarItemsAtCenter.clear();
        mActionBarItemsAtLeft.clear();
        mActionBarItemsAtRight.clear();
        mActionBarItemsAtRightSnap.clear();
        mTitle = "";
    }

    public void addActionBarItemLeft(ActionBarItem item)
    {
        mActionBarItemsAtLeft.add(item);
    }
    
    public void addActionBarItemCenter(ActionBarItem item)
    {
        mActionBarItemsAtCenter.add(item);
    }
    
    public void addActionBarItem(ActionBarItem item)
    {
        addActionBarItem(false,item);
    }
    public void addActionBarItem(boolean snap, ActionBarItem item)
    {
        if(snap)
        {
            mActionBarItemsAtRightSnap.add(item);
        }
        else
        {
            mActionBarItemsAtRight.add(item);
        }
        
    }

    /**
     * Before the view exists the title is only stored and applied at build time; afterwards the
     * text view is updated directly.
     */
    public void setTitle(String title)
    {
        mTitle = title;
        if (mTitleView != null)
            this.mTitleView.setText(mTitle);
    }
    
    public void embedTitle()
    {
        mEmbedTitle = true;
    }
    
    public TextView getTitleView()
    {
        return this.mTitleView;
    }

    public FrameLayout getView()
    {
        return mActionBarContainer;
    }

    public void showSeperators(boolean show)
    {
        this.mShowSeperators = show;
    }
    
    /**
     * Null unless onCreateView has run in the dual-pane, non-landscape case.
     */
    public ActionBarIcon getOverflowIcon()
    {
        return mOverflowIcon;
    }

}
