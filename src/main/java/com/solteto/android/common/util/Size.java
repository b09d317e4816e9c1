package com.solteto.android.common.util;

/**
 * A width and a height (cm.getRate, ImageZoomView).
 */
public class Size {
	public int width;
	public int height;

	public Size(int width, int height) {
		set(width, height);
	}

	public void set(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void set(Size size) {
		set(size.width, size.height);
	}
}
