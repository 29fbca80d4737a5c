/*
 * Shows a ContentFragment's view inside a draggable PostionableView that is added as a full-screen
 * layer of a SystemOverlay. The constructor builds the fragment's view, records the screen size,
 * derives the large and small dimensions and applies one of them through refreshSize, then wraps
 * the contents and adds the layer. toggleSize switches between the two sizes, and setScreenSize
 * reapplies the limits for a new screen size. Subclasses supply the fragment through getFragment.
 */
package com.zalmetix.library.common.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zalmetix.library.R;
import com.zalmetix.library.common.fragment.ContentFragment;
import com.zalmetix.library.view.PostionableView;

public abstract class OverlayFragment extends SystemOverlay {

	private int mBackground = R.drawable.floating_dialog_background;

	ViewGroup mContents;
	View mDragSurface;
	View mHighlightable;
	
	protected int mLargeWidth;
	protected int mSmallWidth;
	
	protected int mLargeHeight;
	protected int mSmallHeight;

	
	private int mScreenWidth;
	private int mScreenHeight;

	private EditText mEditText;
	
	private boolean large = true;
	
	protected FragmentActivity mActivity;
	
	private PostionableView mPostionableView;
	
	public OverlayFragment(FragmentActivity activity, int minTop, int initialScreenHeight) {
		super(activity);
		
		mActivity = activity;
		// Must run before setMinAndMaxDimens, because refreshSize sets layout params on mContents.
		getFragmentView();
		
		  Point dimen = ActivityUtils.getScreenSize(mActivity);
		   mScreenWidth = dimen.x;
		   mScreenHeight = dimen.y;   
		   // A positive value replaces the measured height; zero or less keeps the display's
		   // height.
		   if (initialScreenHeight > 0){
			   mScreenHeight = initialScreenHeight;
		   }
		   setMinAndMaxDimens();
		   
		    mPostionableView = new PostionableView(activity, minTop);
		    mPostionableView.setContents(mContents, mHighlightable, mDragSurface);  
		  
		    mPostionableView.setUnhighlightedBackground(mBackground);
						
			addLayer(mPostionableView, getTouchCatchingLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));	
	
		
	}
	
	
	public void setMinAndMaxDimens(){
		mLargeWidth = ActivityUtils.getPixelsFromDp(mActivity,500);
		// At density 2 this gives a large width of 1000 px, a small width of 800, a large height
		// of 800 and a small height of 640.
		mSmallWidth = (int) (mLargeWidth * 0.8);
		
		mLargeHeight = (int) (mLargeWidth * 0.8);
		mSmallHeight = (int) (mLargeHeight * 0.8);
	
		refreshSize();		
	}
	
	
	protected boolean shouldShowResize(){
		return  ActivityUtils.isLargeScreen(mActivity);
	}
	
	private void getFragmentView(){
		
		ContentFragment fragment = this.getFragment();
		// The view is created directly, with no container and no saved state.
		mContents =  (ViewGroup) fragment.onCreateView(LayoutInflater.from(mActivity), null, null);

		mContents.setBackgroundResource(mBackground);
		
		//this will need to be cleaned up when the activity is no longer in scope!
		  mHighlightable = mContents;
		  mDragSurface =fragment.getActionBarView();

	}

	
	
   protected void toggleSize(){
	   
	   // The flip and resize run on the UI thread because they change the view's layout params.
	   mActivity.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			large = !large;
			refreshSize();
		}
	});
   }	   
	   
	   
   protected void refreshSize(){
	    // Each side is the smaller of the screen size and the chosen size: on a 720 px wide screen
	    // a large width of 1000 becomes 720.
	    int width = mScreenWidth;
	    int height = mScreenHeight;
	    
	    if (large){
	    	if (mLargeWidth < width){
	    		width = mLargeWidth;
	    	}
	    	
	    	if (mLargeHeight < height){
	    		height = mLargeHeight;
	    	}
	    	
	    	mContents.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	    } else {
		    	if (mSmallWidth < width){
		    		width = mSmallWidth;
		    	}
		    	
		    	if (mSmallHeight < height){
		    		height = mSmallHeight;
		    	}
	    		
	    		mContents.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	    }
	 
   }	   
	

	
	 public PostionableView getPositionableView(){
		 return mPostionableView;
	 }

	public void setOnTouchListener(final View.OnTouchListener listener){
		
		 getPositionableView().setOnTouchListener(new View.OnTouchListener() {
			 
			   //the touch coordinates bype the background dialog are absolute, so include the status bar offset
			   private int yOffset = getStatusBarHeight();
			   
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
				   //fake the event by getting co-ordinates relative to root
			   
				 event.setLocation(event.getX(), event.getY() + yOffset);
				 listener.onTouch(v, event);
				 return true;
			   }
		 });		
	}	
	

	  public int getStatusBarHeight() { 
		  Rect rect= new Rect();
		    Window window= mActivity.getWindow();
		    window.getDecorView().getWindowVisibleDisplayFrame(rect);
		    // The top of the window's visible frame serves as the status bar height.
		    return rect.top;
    } 	
	   
	   public void setScreenSize(int w, int h){
		   mScreenWidth = w;
		   mScreenHeight = h;
		   refreshSize();
		   
	   }
	   
	    public EditText getFocus(){
		   return mEditText;
	   }	
	    
	   public View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
				
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			 // Keeps the last EditText that gained focus and keeps it after focus is lost;
			 // attaching this listener to any other view type throws ClassCastException on focus.
			 if (hasFocus){
				 mEditText = (EditText) v;
			 }
			}
	};		   
	  
	
	/**
	 * Called from the superclass constructor, before the subclass's own field initializers run, so
	 * it must not rely on them.
	 */
	protected abstract ContentFragment getFragment();
	
}
