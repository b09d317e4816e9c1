package com.solteto.android.common.util;

/**
 * A position and a size (ImageZoomView.getViewSize).
 */
public class mRect {
	public int x;
	public int y;
	public int width;
	public int height;

	public mRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
