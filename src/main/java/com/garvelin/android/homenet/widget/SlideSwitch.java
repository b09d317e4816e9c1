/*
 * An on/off slider built from three layouts: a background track, a gap layout whose left padding
 * positions the bar, and the bar itself. setOnOff is the single place that sets images, moves the
 * bar and notifies the listener, and taps on the track, drags and flings on the bar all end in it.
 * The on-position padding is the on-background width minus the on-bar width. It is recomputed each
 * time it is used, so new images from setImageResource keep the geometry in step.
 */
package com.garvelin.android.homenet.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;

public class SlideSwitch extends LinearLayout {
	private onChangeListener listener = null;
	public boolean isOn = false;
	private int sOnBg = R.drawable.icon_slider_on_bg;
	private int sOffBg = R.drawable.icon_slider_off_bg;
	private int sOnBar = R.drawable.icon_slider_on_bar;
	private int sOffBar = R.drawable.icon_slider_off_bar;
	private GestureDetector mGestureDetector = null;
	/**
	 * Counts a fling as horizontal when its x speed is over 100 and its y speed is under 1000
	 * pixels per second. A leftward fling turns the switch off. A rightward fling turns it on only
	 * when velocityY is positive, and otherwise leaves the state as it is.
	 */
	private GestureDetector.SimpleOnGestureListener sl = new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
			if(Math.abs(velocityX) > 100 && Math.abs(velocityY) < 1000){
				if(velocityX < 0) setOnOff(false, true);
				else{
					if(velocityY > 0)	setOnOff(true, true);
				}
			}
			return true;
		}
	};
	public interface onChangeListener{
		public void onChange(View v, boolean isOn, boolean byUser);
	}
	public void setOnChangeListener(onChangeListener listener){
		this.listener = listener;	
	}
	
	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setImageResource(int sOnBg, int sOffBg)
	{
		this.sOnBg 	= sOnBg;
		this.sOffBg 	= sOffBg;
		
		setOnOff(isOn, false);
	}
	
	public void setImageResource(int sOnBg, int sOffBg, int sOnBar, int sOffBar)
	{
		this.sOnBg 	= sOnBg;
		this.sOnBar 	= sOnBar;
		this.sOffBg 	= sOffBg;
		this.sOffBar 	= sOffBar;
		
		setOnOff(isOn, false);
	}
	
	public void setOnOff(boolean isOn, boolean byUser){
		// Example: a 100 px on-background and a 40 px on-bar give 60 px of padding, the bar's
		// offset in the on state.
		final int onBarPadding = cm.getImageWidth(getResources(), sOnBg)-cm.getImageWidth(getResources(), sOnBar);
		
		LinearLayout llSwitchBG 	= (LinearLayout)this.findViewById(R.id.llSwitchBG);
		LinearLayout llSwitchGab	= (LinearLayout)this.findViewById(R.id.llSwitchGab);
		LinearLayout llSwitchBar	= (LinearLayout)this.findViewById(R.id.llSwitchBar);
		
		if(llSwitchBG != null)		
			llSwitchBG.setBackgroundResource(isOn ? sOnBg : sOffBg);
		if(llSwitchBar != null)		
			llSwitchBar.setBackgroundResource(isOn ? sOnBar : sOffBar);
		if(llSwitchGab != null)
			llSwitchGab.setPadding(isOn ? onBarPadding : 0 , 0, 0, 0);

		// Reports only real changes. Gesture paths pass true for byUser, while init and
		// setImageResource pass false.
		if(this.isOn != isOn && listener != null) listener.onChange(this, isOn, byUser);
		this.isOn = isOn;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, sl);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.slideswitch, this);
		
		// Applies the off images with byUser false. isOn is already false, so no listener fires.
		setOnOff(isOn, false);
		
		final LinearLayout llSwitchBG 	= (LinearLayout)this.findViewById(R.id.llSwitchBG);
		final LinearLayout llSwitchGab	= (LinearLayout)this.findViewById(R.id.llSwitchGab);
		final LinearLayout llSwitchBar	= (LinearLayout)this.findViewById(R.id.llSwitchBar);
		
		// Tap and drag handling are attached only when the inflated layout contains all three
		// views.
		if(llSwitchBG!=null && llSwitchGab!=null && llSwitchBar!=null){
			llSwitchBG.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int onBarPadding = cm.getImageWidth(getResources(), sOnBg)-cm.getImageWidth(getResources(), sOnBar);
					// A tap decides by bar position: if the bar is left of the midpoint the switch
					// turns on, otherwise it turns off. Example: with 60 px of travel, padding 0
					// is below 30, so the switch turns on.
					setOnOff(llSwitchGab.getPaddingLeft() < onBarPadding / 2, true);
				}
			});
			
			llSwitchBar.setOnTouchListener(new OnTouchListener() {
				private int oldX = 0;
				private boolean isMove = false;
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int onBarPadding = cm.getImageWidth(getResources(), sOnBg)-cm.getImageWidth(getResources(), sOnBar);
					int leftPadding = llSwitchGab.getPaddingLeft();
					
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						// getX is relative to the bar, and the bar itself moves as the gap padding
						// changes during a drag.
						oldX = (int)event.getX();
						isMove = true;
					}else if(event.getAction() == MotionEvent.ACTION_MOVE){
						if(isMove){
							// Padding follows the finger and is kept within 0..onBarPadding, so
							// the bar never leaves the track.
							int nextPadding = leftPadding + (int)(event.getX() - oldX);
							if(nextPadding < 0) 			nextPadding = 0;
							if(nextPadding > onBarPadding) 	nextPadding = onBarPadding;
							llSwitchGab.setPadding(nextPadding, 0, 0, 0);
						}
					}else {								
						// Up, cancel and any other action settle the bar at the nearer end, using
						// the padding read before this event. The detector still receives the
						// event afterward, so a fling's setOnOff can follow and override the
						// settled state.
						if(isMove) setOnOff(leftPadding >= onBarPadding / 2, true);
						isMove = false;
					}
					
					mGestureDetector.onTouchEvent(event);
					
					// Returning true keeps the rest of the gesture coming to this listener.
					return true;
				}
			});
		}
	}
}
