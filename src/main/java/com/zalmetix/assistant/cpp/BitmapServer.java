/*
 * Holds client screenshots in a thread-safe map keyed by client id, so the screenshot return
 * thread can store bitmaps while other threads read, copy, measure or drop them.
 */
package com.zalmetix.assistant.cpp;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public class BitmapServer {

	public ConcurrentHashMap<String, Bitmap> mScreenshots;

	public BitmapServer() {
		mScreenshots = new ConcurrentHashMap<String, Bitmap>();
	}

	public void addBitmap(String id, Bitmap bm) {
		mScreenshots.put(id, bm);
	}

	public void removeBitmap(String id) {
		// ConcurrentHashMap rejects a null key with NullPointerException, and catching it makes
		// removing with a null id a no-op.
		try {
			mScreenshots.remove(id);
		} catch (NullPointerException e) {
		}
	}

	public Bitmap getBitmap(String id) {
		return mScreenshots.get(id);
	}

	public Bitmap getBitmapClone(String id) {
		Bitmap bitmap = mScreenshots.get(id);
		if (bitmap == null)
			return null;
		// Builds a separate Bitmap from the stored one, so the caller keeps its own object even if
		// the entry is later replaced.
		return Bitmap.createBitmap(bitmap);
	}


	@SuppressWarnings("unused")
	private void recycle(String id) {
		Bitmap bitmap = mScreenshots.remove(id);
		if (bitmap != null)
			bitmap.recycle();
	}

	public boolean isBitmapPresent(String id) {
		Bitmap bitmap = mScreenshots.get(id);
		// A stored bitmap of width 0 is reported as absent.
		return bitmap != null && bitmap.getWidth() != 0;
	}

	public int[] getBitmapWidthHeight(String id) {
		// Stays {0, 0} when no bitmap is stored for the id.
		int res[] = { 0, 0 };
		Bitmap bitmap = mScreenshots.get(id);
		if (bitmap != null) {
			res[0] = bitmap.getWidth();
			res[1] = bitmap.getHeight();
		}
		return res;
	}

}
