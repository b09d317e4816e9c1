package com.garvelin.android.homenet.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.solteto.android.common.util.cm;

public class AutoFitTextView extends TextView {
	private Paint textPaint = null;

	private float preferredTextSize = 0;

	// minimum textsize 10px
	private float minTextSize = 10;
	
	private float curTextSize = 0;
	private boolean notChangeMode = false;
	
	// Constructor
	public AutoFitTextView(Context context) {
		super(context);
		init();
	}

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		textPaint = new Paint();
		preferredTextSize = getTextSize();
		// Keeps the text on one line, so the width of the whole string is what has to fit.
		setMaxLines(1);
		setLines(1);
		curTextSize = getTextSize();
	}

	private void refitText(String text, int textWidth) {
		if (textWidth <= 0 || text == null || text.length() == 0 || textPaint == null)
			return;

		if (notChangeMode)
			return;
		
		// 너비에 정확히 맞는 textSize 찾기(이진검색)
		int targetWidth = textWidth - this.getPaddingLeft()
				- this.getPaddingRight();

		textPaint.set(this.getPaint());

		// Binary search between the two bounds until they are within half a pixel. Each refit
		// starts again from the preferred and minimum sizes. From 40 and 10, the first try is 25.
		float hi = preferredTextSize, lo = minTextSize;
		while ((hi - lo) > 0.5f) {
			float size = (hi + lo) / 2f;

			textPaint.setTextSize(size);

			if (textPaint.measureText(text) >= targetWidth)
				hi = size; // too big
			else
				lo = size; // too small
		}
		
		// lo is the largest tried size that measured narrower than targetWidth.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
		curTextSize = lo;
		cm.NSLog("refitText size : " + curTextSize);
	}
	
	public float getCurTextSize() {
		return curTextSize;
	}
	
	/**
	 * Blocks refitText for 500 ms so that text or width changes in that window don't replace
	 * newTextSize.
	 */
	public void setCurTextSize(float newTextSize) {
		this.notChangeMode = true;
		this.curTextSize = newTextSize;
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				notChangeMode = false;
			}
		}, 500);
	}

	// 문자 길이 변경
	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		refitText(text.toString(), this.getWidth());
	}

	// 텍스트뷰 사이즈 변경
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a width change can change the fit.
		if (w != oldw) {
			refitText(this.getText().toString(), w);
		}
	}
}
