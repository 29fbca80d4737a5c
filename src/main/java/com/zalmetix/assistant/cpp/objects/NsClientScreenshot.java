/*
 * Pairs a client id with a raw image and decodes that image once into an Android Bitmap.
 */
package com.zalmetix.assistant.cpp.objects;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

public class NsClientScreenshot {
	
	private String m_ns_client_id = "";
	private GenericBitmapImage m_ns_client_bitmap_image;
	
	public String getId() {
		return m_ns_client_id;
	}
	
	public GenericBitmapImageFormat getBitmapImageFormat() {
		// Returns null once getBitmapImage has run, because decoding drops the image.
		return m_ns_client_bitmap_image == null ? null : m_ns_client_bitmap_image.getImageFormat();
	}

	public Bitmap getBitmapImage() {
		try {
			Bitmap bitmap = null;
			if (getBitmapImageFormat() == null)
				return null;
			int width = getBitmapImageFormat().getWidth();
			int height = getBitmapImageFormat().getHeight();
			// Always uses ARGB_8888, 4 bytes per pixel, whatever the format says. The data must
			// hold width × height × 4 bytes, for example 76,800 bytes for 160 × 120; otherwise
			// copyPixelsFromBuffer throws and null is returned.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			byte[] data = m_ns_client_bitmap_image.getImageData();
			bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
			// Releases the raw bytes after a successful decode, so later calls return null.
			m_ns_client_bitmap_image = null;
			return bitmap;
		} catch (Exception e) {
			Log.e("NsClientScreenshot", "Exception while creating bitmap: "+e.getMessage()+" ");
			e.printStackTrace();
			return null;
		}
	}

}
