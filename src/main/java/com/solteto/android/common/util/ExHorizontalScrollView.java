/*
 * Pages the view by whole view widths. Every touch goes only to a gesture detector, so the view
 * moves only when a fling steps the page through goPrevNext; slow drags don't scroll it.
 * goPrevNext clamps the page index and scrolls to index times the width recorded in onSizeChanged.
 * setMaxMenuPage must supply the page count before any scroll can happen.
 */
package com.solteto.android.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ExHorizontalScrollView extends HorizontalScrollView {
	private int menuLoc = 0;
	private int maxMenuPage = 0;
	private int width = 0;
	private GestureDetector mGestureDetector = null;
	private GestureDetector.SimpleOnGestureListener sl = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A mostly horizontal fling (over 100 px/s across, under 1000 px/s vertically) moves
			// one page: a leftward fling (negative velocity) goes forward. Any other fling calls
			// goPrevNext(0), which snaps back to the current page.
			if (Math.abs(velocityX) > 100.0f && Math.abs(velocityY) < 1000.0f) {
				if (velocityX < 0) {
					goPrevNext(1);
				} else {
					goPrevNext(-1);
				}
			} else {
				goPrevNext(0);
			}
			return true;
		}
	};

	public ExHorizontalScrollView(Context context) {
		this(context, null);
	}

	public ExHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mGestureDetector = new GestureDetector(context, sl);

		menuLoc = 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Example: with maxMenuPage 3, width 480 and menuLoc 2, goPrevNext(1) gives 3, which is
	 * clamped to 2, so it scrolls to x = 960. Nothing scrolls until the width and the page count
	 * are both positive.
	 */
	public void goPrevNext(int page) {
		menuLoc += page;
		if (menuLoc < 0) {
			menuLoc = 0;
		}

		if (menuLoc > maxMenuPage - 1) {
			menuLoc = maxMenuPage - 1;
		}
		if (width > 0 && maxMenuPage > 0) {
			smoothScrollTo((int) (menuLoc * (1.0 * width)), 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	public int getMaxMenuPage() {
		return maxMenuPage;
	}

	public void setMaxMenuPage(int maxMenuPage) {
		this.maxMenuPage = maxMenuPage;
	}
}
