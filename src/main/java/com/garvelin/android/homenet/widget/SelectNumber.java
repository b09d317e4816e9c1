/*
 * A stepper that shows a number with a suffix between up and down buttons, built from the
 * selectnumber layout. setNumber is the single path that changes the value: it clamps to the
 * range, updates tvNumber and notifies the listener when the value changes. The buttons call it
 * with number plus or minus stepNumber. setValue replaces the range, step and suffix, then applies
 * the number again.
 */
package com.garvelin.android.homenet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.android.garvelin.homenet.R;

public class SelectNumber extends LinearLayout{
	private onChangeListener listener = null;
	public int number = 0;
	private int minNumber = 0;
	private int maxNumber = 100;
	private int stepNumber = 10;
	private String tail = "%";
	
	public interface onChangeListener{
		public void onChange(int number);
	}
	public void setOnChangeListener(onChangeListener listener){
		this.listener = listener;
	}
	
	public SelectNumber(Context context) {
		this(context, null);
	}

	public SelectNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * number is stored before setNumber runs, so the listener fires only if clamping changes the
	 * value, never for the new value alone.
	 */
	public void setValue(int number, int minNumber, int maxNumber, int stepNumber, String tail){
		this.number = number;
		this.minNumber = minNumber;
		this.maxNumber = maxNumber;
		this.stepNumber = stepNumber;
		this.tail = tail;
		
		setNumber(number);
	}
	
	public void setNumber(int number){
		int tmpNumber = number;
		
		// Clamps to minNumber..maxNumber. Example: with range 0..100, step 10 and value 95, one up
		// step gives 105, which is shown as 100% and stored as 100.
		if(minNumber > tmpNumber)		tmpNumber = minNumber;
		if(maxNumber < tmpNumber) 	tmpNumber = maxNumber;

		TextView tvNumber = (TextView)this.findViewById(R.id.tvNumber);
		if(tvNumber!=null){
			tvNumber.setText(tmpNumber + tail);
		}
		
		// The listener sees the clamped value, and only when it differs from the current one.
		if(this.number != tmpNumber && listener != null) listener.onChange(tmpNumber);
		this.number = tmpNumber;
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.selectnumber, this);

		setNumber(number);
		
		ImageView ivUp = (ImageView)this.findViewById(R.id.ivUp);
		ImageView ivDown = (ImageView)this.findViewById(R.id.ivDown);
		
		if(ivUp!=null){
			ivUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setNumber(number + stepNumber);
				}
			});
		}
		
		if(ivDown!=null){
			ivDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setNumber(number - stepNumber);
				}
			});
		}
	}
}
