/*
 * Stand-in for a wheel widget library's WheelView: not the real library, a small working
 * replacement so the app can run here.
 */
package kankan.wheel.widget;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current item with its label in the middle and its neighbours above and below.
 * A vertical drag moves one item per row height (up goes to the next item), round the ends
 * when cyclic; the drag's start and end reach the scrolling listeners.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private String label = "";
	private boolean cyclic = false;
	private int current = 0;
	private final ArrayList<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float rowHeight;
	private float lastY;
	private boolean scrolling = false;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		rowHeight = paint.getTextSize() * 1.6f;
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		setCurrentItem(current);
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return current;
	}

	/** Wraps round when cyclic, otherwise stops at the first or last item. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count > 0)
			index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		current = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (rowHeight * 3);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) return;
		int count = adapter.getItemsCount();
		float x = getWidth() / 2f, y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
		for (int d = -1; d <= 1; d++) {
			int i = current + d;
			if (cyclic) i = (i + count) % count;
			else if (i < 0 || i >= count) continue;
			paint.setColor(d == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(d == 0 ? adapter.getItem(i) + " " + label : adapter.getItem(i), x, y + d * rowHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((lastY - event.getY()) / rowHeight);
			if (steps == 0) break;
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : listeners) l.onScrollingStarted(this);
			}
			lastY -= steps * rowHeight;
			setCurrentItem(current + steps);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : listeners) l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
