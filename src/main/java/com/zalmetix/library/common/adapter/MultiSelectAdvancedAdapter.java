/*
 * Adds a results view type and a zoom level to the selection adapter, where the zoom sets the
 * thumbnail width. Each percent of zoom is worth 48dp/100 in pixels, and a zoom whose width
 * exceeds the screen width is ignored, though a redraw is still posted.
 */
package com.zalmetix.library.common.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.zalmetix.library.common.util.ActivityUtils;

public abstract class MultiSelectAdvancedAdapter extends MultiSelectAdapter {

	private int mZoomPercentage = 200;
	private float mPixelsPerPercentage;
	private float mZoomedWidth;
	public static final int DISPLAY_DETAILS = 0;
	public static final int DISPLAY_THUMBNAILS = 1;
	public static final int DISPLAY_ICONS = 2;

	protected int mResultsViewType = DISPLAY_ICONS;

	public MultiSelectAdvancedAdapter(Handler handler, FragmentActivity activity) {
		super(handler);
		// At the default 200%, this gives a width of 96dp in pixels.
		mPixelsPerPercentage = ActivityUtils.getPixelsFromDp(activity,
				48) / 100.0F;
		setZoomPercentage(mZoomPercentage, activity);
	}

	public float getZoomPercentage() {
		return mZoomPercentage;
	}

	public void setZoomPercentage(int percentage, FragmentActivity activity) {
		if (activity != null) {
			float newWidth = mPixelsPerPercentage * percentage;
			// A rejected width keeps the previous zoom, so if 96dp is already too wide in the
			// constructor, mZoomedWidth stays 0.
			if (!(newWidth > ActivityUtils.getScreenSize(activity).x)) {
				// Width is fine
				mZoomPercentage = percentage;
				mZoomedWidth = newWidth;
			}
			notifyDataSetChangedSafe();
		}
	}

	public int getThumbnailWidth() {
		return (int) mZoomedWidth;
	}

	public int getThumbnailHeight() {
		// 16:9 aspect ratio
		return (int) (mZoomedWidth / 1.77777F);
	}

	public int getItemWidth() {
		if (mResultsViewType == DISPLAY_THUMBNAILS) {
			return getThumbnailWidth();
		} else {
			// Width applies only to thumbnail mode; the other types report 0.
			return 0;
		}
	}

	public void setResultsViewType(int type) {
		mResultsViewType = type;
		notifyDataSetChangedSafe();
	}

	public int getResultsViewType() {
		return mResultsViewType;
	}
}
