/*
 * Icon item for the action bar. It holds an image resource, an optional label (a text or a string
 * resource) and a click or touch listener, and turns them into a view the first time getView is
 * called. That view is cached and tagged with this item, and its image, checkable, spinner and
 * separator children are kept in fields that the base class and callers use. One constructor makes
 * the icon open a spinner listing overflow entries when clicked. Label text only shows on large or
 * extra-large screens.
 */
package com.zalmetix.library.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmetix.library.R;
import com.zalmetix.library.common.adapter.OverflowAdapter;

public class ActionBarIcon extends ActionBarItem
{
    /**
     * -1 means no image, and getView then hides the image view. mLabelId uses -1 the same way to
     * mean no string resource.
     */
    private int                       mImageId          = -1;
    private int                       mLabelId          = -1;
    private String                    mLabelString      = "";
    private View.OnClickListener      mListener         = null;
    private View.OnTouchListener      mTouchListener    = null;
    protected View                    mView             = null;
    protected ImageView               mImage;
    protected TextView                mText;
    /**
     * Caller data, kept apart from the view's tag, which getView sets to the item itself.
     */
    private Object                    mTag;
    protected Checkable               mCheckable;
    private Spinner                   mSpinner;

    public ActionBarIcon(int imageId, int label, View.OnClickListener listener)
    {
        this.mImageId = imageId;
        this.mLabelId = label;
        this.mListener = listener;
    }
    
    public ActionBarIcon(int imageId, View.OnClickListener listener)
    {
        this.mImageId = imageId;
        this.mListener = listener;
    }
    
    /**
     * Only a touch listener is set; the view gets no click listener.
     */
    public ActionBarIcon(int imageId, View.OnTouchListener listener)
    {
        this.mImageId = imageId;
        this.mTouchListener = listener;
    }
    
    public ActionBarIcon(int imageId, String text, View.OnClickListener listener)
    {
        this.mImageId = imageId;
        this.mLabelString = text;
        this.mListener = listener;
    }
    
    private String mOverflowTitle;
    private OverflowAdapter.OverflowItem[] mOverflowItems;
    public ActionBarIcon(int imageId, String text, String title, OverflowAdapter.OverflowItem ... items)
    {
        this.mImageId = imageId;
        this.mLabelString = text;
        this.mOverflowItems = items;
        this.mOverflowTitle = title;
        
        // mSpinner is still null here. It is assigned in getView, which is also where this
        // listener is attached to the view, so the field is set before any click can arrive. The
        // click opens the spinner filled with the overflow items.
        this.mListener = new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
               mSpinner.performClick();
            }
        }; 
    }

    @Override
    public View getView(Activity activity)
    {
        View result;

        // The view is built once. Later calls return it and ignore the activity, which is why the
        // base class may pass null.
        if (this.mView != null)
        {
            return this.mView;
        }
        else
        {
            this.mView = activity.getLayoutInflater().inflate(R.layout.component_actionbar_icon, null);
            // ActionBar reads this tag to get the item back from a container child when it turns
            // separators on.
            this.mView.setTag(this);
            this.mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
            mImage = (ImageView) this.mView.findViewById(R.id.icon);
            mText = (TextView) this.mView.findViewById(R.id.label);
            mCheckable = (Checkable) this.mView.findViewById(R.id.checkable);
            mSpinner = (Spinner) this.mView.findViewById(R.id.iconSpinner);
            mSeperatorLeft = this.mView.findViewById(R.id.seperatorLeft);
            mSeperatorRight = this.mView.findViewById(R.id.seperatorRight);
            
            if (mOverflowItems != null)
            {
                OverflowAdapter adapter = new OverflowAdapter(mOverflowTitle, mOverflowItems);
                mSpinner.setAdapter(adapter);
            }

            if (this.mImageId != -1)
                mImage.setImageResource(this.mImageId);
            else
                mImage.setVisibility(View.GONE);

            // A string resource, when given, overwrites the text label at build time.
            if (this.mLabelId != -1)
                this.mLabelString = activity.getResources().getString(this.mLabelId);

            // The label is shown only on large or xlarge screens and only when it is non-empty;
            // otherwise the text view is removed from the layout with GONE.
            if (isLargeScreen(activity) && this.mLabelString != null && !this.mLabelString.equals(""))
                mText.setText(mLabelString);
            else
                mText.setVisibility(View.GONE);

            if (this.mListener != null)
                this.mView.setOnClickListener(mListener);
            
            if (this.mTouchListener != null)
                this.mView.setOnTouchListener(mTouchListener);

            result = this.mView;
        }

        return result;
    }

    private boolean isLargeScreen(Context context)
    {
        boolean result;
        Configuration toCheckConfig = context.getResources().getConfiguration();
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bits, which are
        // then compared with the large and xlarge constants.
        if (((toCheckConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            || ((toCheckConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE))
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }
    
    

    public Checkable getCheckable()
    {
        // mCheckable is only assigned inside getView, so calling this before the view is built
        // throws.
        if(mCheckable == null)
        {
            throw new RuntimeException("getCheckable() called before onCreateActionBarView()");
        }
        else
        {
            return this.mCheckable;
        }
    }
    
    public ImageView getImageView()
    {
        if(mImage == null)
        {
            throw new RuntimeException("getImageView() called before onCreateActionBarView()");
        }
        return mImage;
    }

    public void setTag(Object object)
    {
        mTag = object;
    }
    
    public Object getTag()
    {
        return mTag;
    }
}
