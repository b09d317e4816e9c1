/*
 * Shows one bitmap that can be zoomed and panned. setBitmap copies the bitmap into a drawable and,
 * on the first call or when forced, works out the scale bounds. onDraw centres the image scaled by
 * rate in viewSize and shifts it by point. onTouchEvent pans with one finger through checkEdge and
 * pinch-zooms once a second finger lands, keeping rate within minRate and maxRate; a double tap
 * toggles between the two. The view owns its bitmap: clear, a replacing setBitmap and detaching
 * all recycle it.
 */
package com.solteto.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ImageZoomView extends View {

	public Drawable drawable = null;
	/**
	 * The negative starting rates make the first setBitmap call see all three below zero and
	 * compute the scale bounds.
	 */
	public Size imgSize = new Size(2, 2);
	public Size viewSize = new Size(2, 2);
	public float maxRate = -3, minRate = -1, rate = -1;

	public static final int TOUCH_MODE_NONE = 0;
	public static final int TOUCH_MODE_MOVE = 1;
	public static final int TOUCH_MODE_ZOOM = 2;

	/**
	 * NONE at rest, MOVE after the first finger goes down, ZOOM once a second finger goes down.
	 */
	public int mode = TOUCH_MODE_NONE;
	/**
	 * point is the pan offset from the centred position; oldPoint is the last touch position;
	 * oldDist is the last cm.spacing value.
	 */
	public PointF point = new PointF(0, 0);
	public PointF oldPoint = new PointF(0, 0);
	public float oldDist = 0;

	public boolean isRight = false;
	public boolean isLeft = false;

	private GestureDetector gesture = null;

	/**
	 * Top-left corner of the image, recomputed on every onDraw.
	 */
	public int drawableX = 0, drawableY = 0;

	public ImageZoomView(Context context) {
		this(context, null);
	}

	public ImageZoomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		gesture = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent event) {
						// Toggles to maxRate unless the view is at minRate, in which case it goes
						// back to minRate. changeRate also recentres the image.
						changeRate((rate == minRate) ? maxRate : minRate);
						return true;
					}
				});
	}

	@Override
	protected void onDetachedFromWindow() {
		clear();
		super.onDetachedFromWindow();
	}

	public void repaint() {
		invalidate();
	}

	public void clear() {
		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmap.recycle();
		}
		drawable = null;
	}

	/**
	 * -1 marks the left edge, 1 the right edge, and any other value clears both.
	 */
	public void isLeftRight(int side) {
		isLeft = false;
		isRight = false;
		if (side == -1) {
			isLeft = true;
		} else if (side == 1) {
			isRight = true;
		}
	}

	public void setViewSize(Size size) {
		viewSize.set(size);
	}

	public Size setBitmap(Bitmap bitmap, Size viewSize) {
		return setBitmap(bitmap, viewSize, false);
	}

	/**
	 * Returns the scaled image size, or 0x0 for a null bitmap, in which case the current drawable
	 * is left alone.
	 */
	public Size setBitmap(Bitmap bitmap, Size viewSize, boolean force) {
		Size size = new Size(0, 0);
		if (bitmap == null) {
			return size;
		}
		if (drawable != null) {
			((BitmapDrawable) drawable).getBitmap().recycle();
			this.drawable = null;
		}

		Bitmap copyBitmap = Bitmap.createBitmap(bitmap);

		drawable = new BitmapDrawable(copyBitmap);

		imgSize.set(bitmap.getWidth(), bitmap.getHeight());
		if ((minRate < 0 && maxRate < 0 && rate < 0) || force) {
			minRate = cm.getRate(imgSize, this.viewSize);

			maxRate = cm.getRate(imgSize, new Size(imgSize.width * 4,
					imgSize.height * 4));
			if (minRate >= maxRate) {
				maxRate = minRate + 1.0f;
			}

			// The starting rate never enlarges past natural size and becomes the floor. For
			// example, a computed minRate of 2.0 gives rate 1 and minRate 1, while 0.5 stays 0.5
			// for both.
			rate = (minRate > 1) ? 1.0f : minRate;
			minRate = rate;
		}

		// Without force no invalidate is issued, so the new image appears on the next redraw from
		// elsewhere.
		if (force) {
			repaint();
		}

		size.set((int) (imgSize.width * rate), (int) (imgSize.height * rate));
		return size;
	}

	public Bitmap getViewBitmap() {
		Bitmap bitmap = null;
		if (drawable != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}

		if (bitmap == null) {
			return null;
		}

		// Same top-left as onDraw. A negative x means the image overflows the view, so the crop
		// starts at -x and spans the view width; otherwise it takes the whole scaled width.
		// Example: view 400, scaled width 800, point.x 0 gives x = -200, so the crop covers 200 to
		// 600.
		int x = (int) ((viewSize.width - imgSize.width * rate) / 2 + point.x);
		int y = (int) ((viewSize.height - imgSize.height * rate) / 2 + point.y);

		int scaledW = (int) (imgSize.width * rate), scaledH = (int) (imgSize.height * rate);
		int startX = 0, startY = 0, w = viewSize.width, h = viewSize.height;
		if (x < 0) {
			startX = Math.abs(x);
		} else {
			w = scaledW;
		}
		if (y < 0) {
			startY = Math.abs(y);
		} else {
			h = scaledH;
		}

		Bitmap srcBitmap = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);

		if (srcBitmap != null) {
			Bitmap cropBitmap = Bitmap.createBitmap(srcBitmap, startX, startY, w, h);
			// Either call may hand back its source: the drawable's bitmap stays, the result stays.
			if (srcBitmap != bitmap && srcBitmap != cropBitmap) srcBitmap.recycle();
			bitmap = cropBitmap;
		} else {
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Built from the bounds set by the last onDraw; all zeros when there is no drawable.
	 */
	public mRect getViewSize() {
		if (drawable != null) {
			Size size = getDrawableSize();
			return new mRect(drawable.getBounds().left,
					drawable.getBounds().top, size.width, size.height);
		}

		return new mRect(0, 0, 0, 0);
	}

	/**
	 * Sets the rate without clamping and recentres the image.
	 */
	public void changeRate(float r) {
		rate = r;
		point.set(0, 0);
		repaint();
	}

	public Size getDrawableSize() {
		return (drawable == null) ? new Size(0, 0) : new Size(drawable
				.getBounds().right - drawable.getBounds().left, drawable
				.getBounds().bottom - drawable.getBounds().top);
	}

	/**
	 * xx and yy are the proposed pan delta. An axis where the scaled image is smaller than the
	 * view gets no delta and stays centred. If an edge would leave a gap, the delta is replaced so
	 * that edge sits flush. Example: view 400, drawn width 800, centring offset -200, point.x 150
	 * and delta 100 give x = 50, so deltaX becomes 50 and the left edge lands at 0. w and h come
	 * from the bounds of the last draw.
	 */
	private void checkEdge(float xx, float yy, boolean isMouseUp) {
		if (drawable != null) {
			Rect rect = drawable.getBounds();
			int h = rect.bottom - rect.top;
			int w = rect.right - rect.left;

			float deltaX = xx;
			float deltaY = yy;
			if (viewSize.width > imgSize.width * rate) {
				deltaX = 0;
			}
			if (viewSize.height > imgSize.height * rate) {
				deltaY = 0;
			}

			int x = (int) ((viewSize.width - imgSize.width * rate) / 2
					+ point.x + deltaX);
			int y = (int) ((viewSize.height - imgSize.height * rate) / 2
					+ point.y + deltaY);

			// isMouseUp forces the edge check even with a zero delta, so the image snaps back
			// after a zoom.
			if (deltaX != 0 || isMouseUp) {
				if (x > 0) {
					deltaX = -(x - deltaX);
					isLeftRight(-1);
				}

				if (x < viewSize.width - w) {
					deltaX = viewSize.width - w - (x - deltaX);
					isLeftRight(1);
				}
			}

			if (deltaY != 0 || isMouseUp) {
				if (y > 0) {
					deltaY = -(y - deltaY);
				}

				if (y < viewSize.height - h) {
					deltaY = viewSize.height - h - (y - deltaY);
				}
			}
			point.set(point.x + deltaX, point.y + deltaY);

			repaint();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawableX = (int) ((viewSize.width - imgSize.width * rate) / 2 + point.x);
		drawableY = (int) ((viewSize.height - imgSize.height * rate) / 2 + point.y);

		if (drawable != null) {
			drawable.setAlpha(255);

			drawable.setBounds(drawableX, drawableY, drawableX
					+ (int) (imgSize.width * rate), drawableY
					+ (int) (imgSize.height * rate));
			drawable.draw(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses an empty rect when there is no drawable, so a drag drops straight to NONE.
		Rect rect = (drawable != null) ? drawable.getBounds() : new Rect();
		int h = rect.bottom - rect.top;
		int w = rect.right - rect.left;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			oldPoint.set(event.getX(), event.getY());
			mode = TOUCH_MODE_MOVE;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_POINTER_3_UP: {

			if (rate < minRate) {
				rate = minRate;
				point.set(0, 0);
				repaint();
			}

			if (mode == TOUCH_MODE_ZOOM) {
				checkEdge(0, 0, true);
			}

			mode = TOUCH_MODE_NONE;

			// Masking strips the pointer index, so this matches only when a non-final finger
			// lifts.
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
				isLeftRight(0);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mode == TOUCH_MODE_MOVE) {

				// An image that fits inside the view cannot be panned.
				if ((w <= viewSize.width && h <= viewSize.height)) {
					mode = TOUCH_MODE_NONE;
				} else {
					checkEdge(event.getX() - oldPoint.x, event.getY()
							- oldPoint.y, false);
				}

			} else if (mode == TOUCH_MODE_ZOOM) {
				isLeftRight(0);

				float newDist = cm.spacing(event);
				// Pinch scaling is additive: a spacing change from 200 to 220 gives scale 0.1, so
				// rate 1.0 becomes 1.1. Reaching minRate also recentres the image.
				float scale = newDist / oldDist - 1;
				oldDist = newDist;

				if (rate + scale >= maxRate) {
					rate = maxRate;
				} else {
					if (rate + scale <= minRate) {
						rate = minRate;
						point.set(0, 0);
					} else {
						rate += scale;
					}
				}
				checkEdge(0, 0, false);

			}
			// Updated after every move, so pan deltas are step by step rather than measured from
			// the first touch.
			oldPoint.set(event.getX(), event.getY());
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_3_DOWN: {
			oldDist = cm.spacing(event);
			isLeftRight(0);
			mode = TOUCH_MODE_ZOOM;
			break;
		}
		}

		// Every event also reaches the double-tap detector, and returning true keeps the rest of
		// the gesture coming to this view.
		gesture.onTouchEvent(event);

		return true;
	}

}
