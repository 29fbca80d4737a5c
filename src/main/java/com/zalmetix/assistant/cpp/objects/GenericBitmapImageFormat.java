/*
 * Describes a bitmap's size and pixel layout, with constant holder classes for color format,
 * scanline order and endianess. It parcels its seven fields so the format can pass between Android
 * components. The defaults describe a 160 by 120 image of 32-bit ARGB pixels, 4 bytes each, little
 * endian, stored top to bottom.
 */
package com.zalmetix.assistant.cpp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class GenericBitmapImageFormat implements Parcelable {

	/** Pixel color formats **/
	public static class ePixelColorFormat {
		/**
		 * Package-private static codes, readable only from within this package.
		 */
		static int eRGB0_8888 = 0;
		static int eARGB_8888 = 1;
		static int eRGB_555 = 2;
		static int eRGB_565 = 3;
	}

	/** Image scanline order **/
	public static class eImageScanlineOrder {
		static int eTopToBottom = 0;
		static int eBottomToTop = 1;
	}

	/** Image data endianess **/
	public static class eEndianess {
		static int eLittleEndian = 0;
		static int eBigEndian = -1;
	}

	/**
	 * Stored as long but read and set through int, so the getters truncate any value beyond the
	 * int range.
	 */
	long m_image_width;
	long m_image_height;
	long m_image_bits_per_pixel;
	long m_image_bytes_per_pixel;
	int m_image_endianess;
	int m_image_pixel_color_format;
	int m_image_scanline_order;

	public GenericBitmapImageFormat() {
		// At these defaults, 160 × 120 pixels × 4 bytes gives a 76,800-byte image.
		m_image_width = 160;
		m_image_height = 120;
		m_image_bits_per_pixel = 32;
		m_image_bytes_per_pixel = 4;
		m_image_endianess = eEndianess.eLittleEndian;
		m_image_pixel_color_format = ePixelColorFormat.eARGB_8888;
		m_image_scanline_order = eImageScanlineOrder.eTopToBottom;
	}

	public GenericBitmapImageFormat(int width, int height) {
		// Keeps the default depth and layout and overrides only the size.
		this();
		this.m_image_width = width;
		this.m_image_height = height;
	}

	public int getWidth() {
		return (int)m_image_width;
	}

	public int getHeight() {
		return (int)m_image_height;
	}

	public void setWidth(int l) {
		this.m_image_width = l;
	}

	public void setHeight(int l) {
		this.m_image_height = l;
	}

	
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// Writes four longs, then three ints. The Parcel constructor must read them in exactly
		// this order and with the same types.
		p.writeLong(m_image_width);
		p.writeLong(m_image_height);
		p.writeLong(m_image_bits_per_pixel);
		p.writeLong(m_image_bytes_per_pixel);
		p.writeInt(m_image_endianess);
		p.writeInt(m_image_pixel_color_format);
		p.writeInt(m_image_scanline_order);
	}

	public static final Parcelable.Creator<GenericBitmapImageFormat> CREATOR = new Parcelable.Creator<GenericBitmapImageFormat>() {
		public GenericBitmapImageFormat createFromParcel(Parcel p) {
			return new GenericBitmapImageFormat(p);
		}

		public GenericBitmapImageFormat[] newArray(int size) {
			return new GenericBitmapImageFormat[size];
		}
	};

	private GenericBitmapImageFormat(Parcel p) {
		m_image_width = p.readLong();
		m_image_height = p.readLong();
		m_image_bits_per_pixel = p.readLong();
		m_image_bytes_per_pixel = p.readLong();
		m_image_endianess = p.readInt();
		m_image_pixel_color_format = p.readInt();
		m_image_scanline_order = p.readInt();
	}
}
