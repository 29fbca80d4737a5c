/*
 * Draws a set of views straight through the system WindowManager as overlay windows. addLayer
 * registers a view and stores its window params in the view's tag. show() attaches every
 * registered view with those params, and hide() detaches them all. Both check mShowing, so a
 * repeated call does nothing, and a layer added while showing appears only after the next hide()
 * and show(). switchToTouchable and switchToUntouchable re-attach the showing views with params
 * that either receive touches or let them pass, keeping each view's size and position.
 */
package com.zalmetix.library.common.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.util.Vector;

public class SystemOverlay
{
	private WindowManager mWindowManager;
	private boolean mShowing;
	private Vector<View> mAddedViews = new Vector<View>();
	private boolean mTouchable = false;

	//method to add a view
	private void addView(View toAdd, WindowManager.LayoutParams layoutParams)
	{
		mWindowManager.addView(toAdd, layoutParams);
	}

	protected void updateView(View toUpdate, WindowManager.LayoutParams updatedLayoutParams)
	{
		mWindowManager.updateViewLayout(toUpdate, updatedLayoutParams);
	}

	//method to remove a view
	private void removeView(View toRemove)
	{
		// WindowManager.removeView throws IllegalArgumentException for a view that is not
		// attached. Catching it lets removeLayer, hide and the switch methods run over views that
		// are not on screen.
		try
		{
			mWindowManager.removeView(toRemove);
		}
		catch (IllegalArgumentException e)
		{
			Log.e("SystemOverlay", "View already removed");
		}
	}

	public void addLayer(View view, WindowManager.LayoutParams layout)
	{
		// the layout params are kept in the view's tag until the overlay is shown
		view.setTag(layout);
		mAddedViews.add(view);
	}

	public void removeLayer(View toRemove)
	{
		// The view is detached even while the overlay is hidden, which leans on the catch in
		// removeView.
		if (mAddedViews.contains(toRemove))
		{
			removeView(toRemove);
			mAddedViews.remove(toRemove);
		}
	}

	public View getTouchCatchingView(Context context)
	{
		// The listener returns false, so it consumes no touch events and they continue to the
		// view's own handling.
		View catcher = new View(context);
		catcher.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		return catcher;

	}

	public SystemOverlay(Context context)
	{
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

	}

	private class TouchlessLayoutParams extends LayoutParams
	{
		public TouchlessLayoutParams(int width, int height)
		{
			// TYPE_SYSTEM_OVERLAY windows take no input, so touches fall through to whatever is
			// underneath.
			super(width, height, LayoutParams.TYPE_SYSTEM_OVERLAY, LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSPARENT);
		}
	}

	private class TouchCatchingLayoutParam extends LayoutParams
	{
		public TouchCatchingLayoutParam(int width, int height)
		{
			// FLAG_NOT_TOUCH_MODAL sends touches outside this window to the windows behind it.
			// FLAG_WATCH_OUTSIDE_TOUCH still reports those touches to this window as
			// ACTION_OUTSIDE.
			super(width, height, LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSPARENT);

		}

		public TouchCatchingLayoutParam()
		{
			this(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

	}

	protected WindowManager.LayoutParams getTouchCatchingLayoutParams()
	{
		return new TouchCatchingLayoutParam();
	}

	protected WindowManager.LayoutParams getTouchCatchingLayoutParams(int width, int height)
	{
		return new TouchCatchingLayoutParam(width, height);
	}

	protected WindowManager.LayoutParams getTouchlessLayoutParams(int width, int height)
	{
		return new TouchlessLayoutParams(width, height);
	}

	protected WindowManager.LayoutParams getTouchlessLayoutParams()
	{
		return new TouchlessLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public boolean isShowing()
	{
		return mShowing;
	}

	public void show()
	{
		synchronized (this)
		{
			if (!mShowing)
			{
				Log.e("SystemOverlay", "Adding all overlays: " + mAddedViews.size());
				for (View view : mAddedViews)
					addView(view, (WindowManager.LayoutParams) view.getTag());
				mShowing = true;
			}
		}
	}

	public void hide()
	{
		synchronized (this)
		{
			if (mShowing)
			{
				Log.e("SystemOverlay", "Removing all overlays: " + mAddedViews.size());
				for (View toRemove : mAddedViews)
					removeView(toRemove);
				mShowing = false;
			}
		}
	}

	public void switchToUntouchable(Context context)
	{
		mTouchable = false;
		// While the overlay is showing, each view is re-added with new params that copy its current
		// size and x/y. Hidden views stay off screen. The tag still holds the params from addLayer,
		// so a later show() uses those.
		if (mShowing)
			for (View toUpdate : mAddedViews)
			{
				removeView(toUpdate);
				TouchlessLayoutParams params =
					new TouchlessLayoutParams(
						toUpdate.getLayoutParams().width,
						toUpdate.getLayoutParams().height);
				// x and y are copied over so the re-attached view keeps its place; width and
				// height come through the constructor.
				params.x = ((WindowManager.LayoutParams) toUpdate.getLayoutParams()).x;
				params.y = ((WindowManager.LayoutParams) toUpdate.getLayoutParams()).y;

				addView(toUpdate, params);
			}
	}

	public void switchToTouchable(Context context)
	{
		// mTouchable only records the mode. show() ignores it and uses the tag params, so after
		// hide() and show() the views return to their addLayer params.
		mTouchable = true;
		if (mShowing)
			for (View toUpdate : mAddedViews)
			{
				removeView(toUpdate);
				TouchCatchingLayoutParam params =
					new TouchCatchingLayoutParam(
						toUpdate.getLayoutParams().width,
						toUpdate.getLayoutParams().height);
				params.x = ((WindowManager.LayoutParams) toUpdate.getLayoutParams()).x;
				params.y = ((WindowManager.LayoutParams) toUpdate.getLayoutParams()).y;

				addView(toUpdate, params);
			}
	}

	public boolean isTouchable()
	{
		return mTouchable;
	}
}
