/*
 * Pairs raw pixel bytes with the format that describes them; both fields are only read here.
 */
package com.zalmetix.assistant.cpp.objects;

public class GenericBitmapImage {

	private byte[] m_image_data;
	private GenericBitmapImageFormat m_image_format;

	public byte[] getImageData() {
		return m_image_data;
	}

	public GenericBitmapImageFormat getImageFormat() {
		return m_image_format;
	}

}
