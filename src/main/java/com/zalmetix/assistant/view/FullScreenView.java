/*
 * Shows the current student's screenshot full screen and lets a horizontal drag slide the previous
 * or next screenshot in from the side. On release the view either animates fully to that neighbour
 * and tells the fragment to switch, or animates back to the centre; a single tap finishes the
 * hosting activity. setCurrentId must supply the fragment before a non-empty ID is drawn, because
 * onDraw takes its bitmaps from it. mScrollDistance is shared by touch handling, animation updates
 * and onDraw, and mIsSettling blocks touches while an animation runs.
 */
package com.zalmetix.assistant.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.fragment.StudentViewFragment;
import com.zalmetix.library.anim.AnimatorListener;
import com.zalmetix.library.anim.AnimatorUpdateListener;
import com.zalmetix.library.anim.ValueAnimator;

public class FullScreenView extends View {

	private String mCurrentId;
	private String mPreviousId;
	private String mNextId;
	/**
	 * Destination rectangles are computed once in setCurrentId from the native bitmap sizes and
	 * the view size at that moment.
	 */
	private Rect mCurrentScreenshotRect;
	private Rect mPreviousScreenshotRect;
	private Rect mNextScreenshotRect;
	private StudentViewFragment mFragment;
	private boolean mIsSettling = false;
	private GestureDetector mGestureDetector;
	private boolean mFingerDown = false;
	private float mPreviousX = 0f;
	/**
	 * Horizontal drag offset in pixels; positive shows the previous screenshot on the left,
	 * negative the next one on the right.
	 */
	private float mScrollDistance = 0f;

	public FullScreenView(final Context context)  
	{
		super(context);
		mPreviousId = "";
		mCurrentId = "";
		mNextId = "";
		// Only single taps are handled, and the cast means the view's context must be an Activity.
		mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {        	
            	Debug.log("FullScreen", "onSingleTapConfirmed");
                Activity activity = (Activity)context;
                activity.finish();
                return true;
            }
        }); 
        
	}
	
	private Rect getDestinationRectangleFromId(String id)
	{
		// The native call returns width at index 0 and height at index 1.
		int[] widthAndHeight  = Native.BitmapServer.getBitmapWidthHeight( id );
		return computeDestinationRectangle(widthAndHeight[0], widthAndHeight[1]);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While settling, events are not consumed and the drag state is left unchanged.
		if (!mIsSettling){
			mGestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_DOWN )
			{
				mFingerDown = true;
				mPreviousX = event.getX();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				mFingerDown = false;
				Debug.log("FullScreenView", "Deciding wether to settle");
				// With a 1000 pixel wide view, a 600 pixel drag to the right passes half the width
				// and settles at 1000 before switching to the previous student, while a 300 pixel
				// drag animates back to 0.
				if (mScrollDistance > 0)
				{
					Debug.log("FullScreenView","Scrolling from left");
					if (Math.abs(mScrollDistance) > (this.getWidth() / 2))
					{
						Debug.log("FullScreenView","Passed the mid point, settle to center");
						settle(this.getWidth(), new SettleListener() {
							
							@Override
							public void whenSettled() {
								// Locks on the view, as onDraw does, so the fragment switches
								// students and the offset resets without a draw interleaving.
								synchronized (FullScreenView.this) {
									mFragment.setPreviousStudent();
									mScrollDistance = 0f;
								}
							}
						});
						
					}
					else
					{
						Debug.log("FullScreenView","Not passed the mid point, settle off the screen");
						settle(0, new SettleListener() {
							
							@Override
							public void whenSettled() {
								mScrollDistance = 0f;
								
							}
						});
					}
				}
				else if (mScrollDistance < 0)
				{
					Debug.log("FullScreenView","Scrolling from right");
					if (Math.abs(mScrollDistance) > (this.getWidth() / 2))
					{
						Debug.log("FullScreenView","Passed the mid point, settle to center");
						settle(-(this.getWidth()), new SettleListener() {
							
							@Override
							public void whenSettled() {
								synchronized (FullScreenView.this) {
									mFragment.setNextStudent();
									mScrollDistance = 0f;
								}
							}
						});
					}
					else
					{
						Debug.log("FullScreenView","Not passed the mid point, settle off the screen");
						settle(0, new SettleListener() {
							
							@Override
							public void whenSettled() {
								mScrollDistance = 0f;
								
							}
						});
					}
				}

			}
			else if (mFingerDown)
			{			
				// Move events add the change since the last event, so the offset follows the
				// finger from where it went down.
				float diff = event.getX() - mPreviousX;
				mPreviousX = event.getX();
				mScrollDistance = mScrollDistance + diff;
				Debug.log("FullScreenView","Dragging by: "+diff+" to create scrollDistance: "+mScrollDistance);
				this.safeInvalidate();
			}		
			return true;
		}
		else
		{
			return false;
		}
	}
		    
		    
	
	
	
	private interface SettleListener
	{
		public void whenSettled();
	}
	private void settle(final int countTo, final SettleListener listener)
	{
		Debug.log("FullScreenView","Animation value from: "+mScrollDistance+" to: "+countTo);
		// The start value is truncated to an int, dropping any fractional drag.
		ValueAnimator animator = new ValueAnimator((int) mScrollDistance, countTo);
		animator.setDuration(200); //0.2 seconds
		animator.addUpdateListener(new AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Debug.log("FullScreenView","Animation Value: "+animation.getAnimatedValue());
				mScrollDistance = animation.getAnimatedValue();
				// Values past the target are clamped to it; a target of 0 gets no clamping.
				if (countTo > 0){
					if (mScrollDistance > countTo){
						mScrollDistance = countTo;
					}
				}
				if (countTo < 0){
					if (mScrollDistance < countTo){
						mScrollDistance = countTo;
					}
				}
				FullScreenView.this.safeInvalidate();
			}
		}); 
		animator.addListener(new AnimatorListener() {
			@Override public void onAnimationStart() {Debug.log("FullScreenView","Animation Start");mIsSettling = true;}
			// The listener runs before mIsSettling is cleared, so touches stay blocked until the
			// student switch completes.
			@Override public void onAnimationEnd() {
				Debug.log("FullScreenView","Animation End");
				if (listener != null){
					listener.whenSettled();
				}
				mIsSettling = false;
			}
			// Cancelling clears the flag without calling the listener, so mScrollDistance stays at
			// its last animated value.
			@Override public void onAnimationCancel() {mIsSettling = false;}
		});
		animator.start();	
	}
	
	/**
	 * Posting to the UI thread lets animation callbacks and touch handling request a redraw from
	 * any thread.
	 */
	private void safeInvalidate(){
		((Activity)(this.getContext())).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				FullScreenView.this.invalidate();
			}
		});
		
	}

	public void setCurrentId(String currentStudent,String previousId,String nextId,StudentViewFragment fragment)
	{
		mFragment = fragment;
		mCurrentId = currentStudent;
		mPreviousId = previousId;
		mNextId = nextId;
		mCurrentScreenshotRect  = getDestinationRectangleFromId(mCurrentId);
		mPreviousScreenshotRect = getDestinationRectangleFromId(mPreviousId);
		mNextScreenshotRect     = getDestinationRectangleFromId(mNextId);
		// Clears the settling flag so touches work again for the newly shown student.
		mIsSettling = false;
	}
	
	private Rect computeDestinationRectangle( float bitmapWidth, float bitmapHeight)
	{
		Debug.log("FullScreenView", "Created rectangle. width: "+bitmapWidth+", height: "+bitmapHeight);
		float widthRatio  = this.getWidth() / bitmapWidth;
		float heightRatio = this.getHeight() / bitmapHeight;
		Debug.log("FullScreenView", "Trying to use height ratio: "+heightRatio);
		float width  = 0f;
		float height = 0f;
		// Picks whichever ratio fits both dimensions. For a 1000x500 view and an 800x600 bitmap,
		// the height ratio is about 0.833, giving a width near 667 that fits, so the rect is
		// (166,0,833,500); a 1600x400 bitmap would reach 2000 wide, so the width ratio 0.625 gives
		// (0,125,1000,375).
		if ( bitmapWidth * heightRatio > this.getWidth() ) 
		{
			Debug.log("FullScreenView", "Height ratio stretches out width, using width ratio: "+widthRatio);
			width  = widthRatio  * bitmapWidth;
			height = widthRatio  * bitmapHeight;
		}
		else
		{
			width  = heightRatio * bitmapWidth;
			height = heightRatio * bitmapHeight;
		}

		float left = (this.getWidth() - width) / 2f;
		// Right and bottom mirror left and top, keeping the rect centred.
		float right = this.getWidth() -left;
		
		float top = (this.getHeight() - height) / 2f;		
		float bottom = this.getHeight() - top;
		return new Rect((int)left,(int)top,(int)right,(int)bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    
	    super.onDraw(canvas);
	    Paint paint = new Paint();
	    paint.setColor(Color.BLACK);
	    try
	    {
		    // An empty ID draws nothing.
		    if(!mCurrentId.equals(""))
		    {
		    	synchronized (this) {
		    		Bitmap current = mFragment.getCurrentBitmap();
		    		synchronized (current) 
		    		{
		    			//draw current
				    	canvas.drawBitmap(current, null, mCurrentScreenshotRect, null);
					}
					
			    	if (mScrollDistance > 0){
			    		//draw previous
			    		Rect previousRect = new Rect(mPreviousScreenshotRect);
			    		// The previous rect starts one view width to the left and moves right with
			    		// the drag: at width 1000 and offset 300 it is shifted by -700.
			    		previousRect.left = (int) (previousRect.left + (-this.getWidth()+mScrollDistance));
			    		previousRect.right = (int) (previousRect.right +(-this.getWidth()+mScrollDistance));
			    		Bitmap previous = mFragment.getPreviousBitmap();
			    		synchronized (mFragment.getPreviousBitmap()) 
			    		{
			    			
			    			canvas.drawBitmap(previous, null, previousRect, null);
						}
			    	}
			    	if(mScrollDistance < 0){
			    		//draw next
			    		Rect nextRect = new Rect(mNextScreenshotRect);
			    		// The next rect starts one view width to the right, so at width 1000 and
			    		// offset -300 it is shifted by 700.
			    		nextRect.left = (int) (nextRect.left +(this.getWidth()+mScrollDistance));
			    		nextRect.right = (int) (nextRect.right +(this.getWidth()+mScrollDistance));
			    		Bitmap next = mFragment.getNextBitmap();
			    		synchronized (next) 
			    		{
			    			
			    			canvas.drawBitmap(next, null, nextRect, null);
						}
			    	}
			    }
			}
	    } 
	    catch(Exception ex)
	    {
	        // Drawing failures are logged and the frame keeps whatever was drawn before the
	        // exception.
	        Log.e("FullScreenView","Exception while rendering view: "+ex.getMessage());
	        ex.printStackTrace();
	    }
	}

	/**
	 * log has an empty body, so the Debug.log calls in this view produce no output.
	 */
	private static class Debug
	{
		public static void log(String tag, String message)
		{
		}
	}
}
