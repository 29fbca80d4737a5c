package com.zalmetix.assistant.cpp;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the latest screenshot for each client id. A ConcurrentHashMap lets different threads write
 * and read it at the same time.
 */
public class BitmapServer {

	public ConcurrentHashMap<String, Bitmap> mScreenshots;

	public BitmapServer() {
		mScreenshots = new ConcurrentHashMap<String, Bitmap>();
	}

	public void addBitmap(String id, Bitmap bm) {
		if (mScreenshots.containsKey(id)) {
			mScreenshots.put(id, bm);

		} else {
			mScreenshots.put(id, bm);
		}
	}

	public void removeBitmap(String id) {
		try {
			mScreenshots.remove(id);
		} catch (NullPointerException e) {
		}
	}

	public Bitmap getBitmap(String id) {
		return mScreenshots.get(id);
	}

	public Bitmap getBitmapClone(String id) {
		Bitmap o = mScreenshots.get(id);
		// Null when no bitmap is stored for the id.
		if (o == null)
			return null;
		return Bitmap.createBitmap(o);
	}


	@SuppressWarnings("unused")
	private void recycle(String id) {
		Bitmap o = mScreenshots.remove(id);
		if (o != null)
			o.recycle();
	}

	/**
	 * A stored bitmap of zero width counts as absent.
	 */
	public boolean isBitmapPresent(String id) {
		Bitmap o = (Bitmap) mScreenshots.get(id);
		return (o != null && o.getWidth() != 0) ? true : false;
	}

	/**
	 * Returns {width, height}, or {0, 0} when nothing is stored for the id.
	 */
	public int[] getBitmapHeightWidth(String id) {
		int res[] = { 0, 0 };
		Bitmap o = (Bitmap) mScreenshots.get(id);
		if (o != null) {
			res[0] = o.getWidth();
			res[1] = o.getHeight();
		}
		return res;
	}

}
