/*
 * Slides a body view sideways to uncover a left or a right menu view, and reports each change to
 * an optional listener. The open and close calls all go through slideMenu, which starts a
 * TranslateAnimation on the body, stores the body's final bounds in animParams and sets menuOut at
 * once. When the animation ends, onAnimationEnd hides both menus if the menu was closed, moves the
 * body to the stored bounds through layoutApp and sends the END status. The body and the menu
 * views must have FrameLayout layout params, because the code casts to that type.
 */
package com.solteto.android.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class SlideMenu implements Animation.AnimationListener {

	final public static int START_OPEN_LEFT  = 1;
	final public static int START_OPEN_RIGHT = 2;
	final public static int START_CLOSE = 4;
	final public static int OPEN  = 243;
	final public static int CLOSE = 244;
	/**
	 * Each END code is its START code plus 16: 1+16=17, 2+16=18, 4+16=20.
	 */
	final public static int END_OPEN_LEFT  = 17;
	final public static int END_OPEN_RIGHT = 18;
	final public static int END_CLOSE = 20;
	
	final public static int END = 255;
	/**
	 * Evaluates to 20-5 = 15.
	 */
	final public static int START = (END_CLOSE-5);
	
	private onStatusChangeListener listener = null;
	private Activity activity     = null;
	private int bodyId  = -1;
	private int leftId  = -1;
	private int rightId = -1;
	private int leftWidth  = 100;
	private int leftAniDuration = 200;
	private int rightWidth = 200;
	private int rightAniDuration = 400;
	/**
	 * Which menu is open: 0 none, -1 left, 1 right.
	 */
	private int menuOut = 0;
	
	/**
	 * Bounds the body takes after the current slide; slideMenu writes them and layoutApp applies
	 * them.
	 */
	private AnimParams animParams = new AnimParams();
	
	public void setOnStatusChangeListener(onStatusChangeListener listener) {
		this.listener = listener;
	}

	public SlideMenu(Activity activity, int bodyId , int leftId, int rightId) {
		this.activity = activity;
		this.bodyId   = bodyId;
		this.leftId   = leftId;
		this.rightId  = rightId;
		// findViewById gives null for an id not in the layout, so the NullPointerException that
		// follows is swallowed here and the remaining views are left as they were.
		try {
			activity.findViewById(leftId ).setVisibility(View.INVISIBLE);
			activity.findViewById(rightId).setVisibility(View.INVISIBLE);
			activity.findViewById(bodyId).setVisibility(View.VISIBLE);
		} catch(Exception e) {}
	}

	public void setLeftMenuWidth(int width) {
		setMenuWidth(width, true);
	}

	public void setRightMenuWidth(int width) {
		setMenuWidth(width, false);
	}

	public void setLeftMenuDp(int width) {
		width = cm.dp2px(this.activity, width);
		setMenuWidth(width, true);
	}

	public void setRightMenuDp(int width) {
		width = cm.dp2px(this.activity, width);
		setMenuWidth(width, false);
	}

	public void setLeftMenuRate(float rate) {
		if(this.activity == null) return;
		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		// The width is a fraction of the screen width, cut down to an int: 0.8 on a 1080-pixel
		// screen gives 864.
		int width = (int)(display.widthPixels*rate);
		setMenuWidth(width, true);
	}

	public void setRightMenuRate(float rate) {
		if(this.activity == null) return;
		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		int width = (int)(display.widthPixels*rate);
		setMenuWidth(width, false);
	}

	public void setLeftMenuDuration(int duration) {
		this.leftAniDuration = duration;
	}

	public void setRightMenuDuration(int duration) {
		this.rightAniDuration = duration;
	}
	
	public void openLeftMenu() {
		// Acts as a toggle: while either menu is open, the call closes it instead, so openLeftMenu
		// with the right menu open only closes the right one.
		if(menuOut == 0) slideMenu(-1);
		else closeMenu();
	}

	public void openRightMenu() {
		if(menuOut == 0) slideMenu(1);
		else closeMenu();
	}
	
	/**
	 * Returns true only when a close animation was started.
	 */
	public boolean closeMenu() {
		if(menuOut != 0) {
			slideMenu(0);
			return true;
		}
		return false;
	}
	
	public boolean isOpen() {
		return (menuOut != 0);
	}
	
	// direction: -1 opens the left menu, 1 opens the right menu, 0 closes the open one
	private void slideMenu(int direction) {
		if(this.activity == null) return;
		View view = activity.findViewById(bodyId);
		TranslateAnimation ani = null;
		View v = null;
		// The body's measured width gives the right edge of its final bounds.
		int width  = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		if(direction == -1) {
			v = activity.findViewById(leftId);
			ani = new TranslateAnimation(0, leftWidth, 0, 0);
			v.setVisibility(View.VISIBLE);
			// For example, a 1080-pixel body with leftWidth 100 ends at left 100 and right 1180,
			// so it is pushed partly off screen.
			animParams.init(0 + leftWidth, 0, width + leftWidth, height);
			if(listener != null) listener.onStatusChange(START_OPEN_LEFT);
		} else if(direction == 1) {
			v = activity.findViewById(rightId);
			ani = new TranslateAnimation(0, -rightWidth, 0, 0);
			v.setVisibility(View.VISIBLE);
			animParams.init(0 - rightWidth, 0, width - rightWidth, height);
			if(listener != null) listener.onStatusChange(START_OPEN_RIGHT);
		} else {
			// The translation is measured from the body's current layout, which layoutApp already
			// shifted when the menu opened, so closing moves it back by the same width.
			if(menuOut == -1) ani = new TranslateAnimation(0, -leftWidth, 0, 0);
			else if(menuOut == 1) ani = new TranslateAnimation(0, rightWidth, 0, 0);
			animParams.init(0, 0, width, height);
			if(listener != null) listener.onStatusChange(START_CLOSE);
		}
		if(ani != null) {
			// menuOut still holds the old side here, so closing the left menu uses the left
			// duration; this line must run before menuOut is changed below.
			ani.setDuration((direction == -1 || menuOut == -1) ? leftAniDuration : rightAniDuration);
			ani.setAnimationListener(this);
			// With fill turned off the body returns to its old layout position when the animation
			// stops, and layoutApp then moves it to the new bounds.
			ani.setFillEnabled(false);
			ani.setFillAfter(false);
			view.startAnimation(ani);
		}
		// Set before the animation finishes, so isOpen already gives the target state while the
		// body is moving, and onAnimationEnd reads the new value.
		menuOut = direction;
	}
	
	private void layoutApp() {
		if(this.activity == null) return;
		View view = activity.findViewById(bodyId);
		view.clearAnimation();
		// Only the left margin and the width are taken from animParams.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.leftMargin = animParams.left;
		params.width  = animParams.right - animParams.left;
		view.setLayoutParams(params);
		view.requestLayout();
	}
	
	private void setMenuWidth(int width, boolean isLeft) {
		View v = null;
		if(isLeft) {
			leftWidth = width;
			v = activity.findViewById(leftId);
		} else {
			rightWidth = width;
			v = activity.findViewById(rightId);
		}
		if(v != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
			params.width = width;
			// Keeps the right menu flush with the right edge of the screen: a 1080-pixel screen
			// with width 200 gives a margin of 880.
			if(!isLeft) params.leftMargin = activity.getResources().getDisplayMetrics().widthPixels - width;
			v.setLayoutParams(params);
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if(this.activity == null) return;
		// The menus are hidden only after a close has finished, so they stay visible while the
		// body slides over them.
		if(menuOut == 0) {
			View left  = activity.findViewById(leftId);
			View right = activity.findViewById(rightId);
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.INVISIBLE);
		}
		animation.setAnimationListener(null);
		layoutApp();
		if(listener != null) listener.onStatusChange(menuOut == 0 ? END_CLOSE : (menuOut == -1 ? END_OPEN_LEFT : END_OPEN_RIGHT));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
	
	static class AnimParams {
		
		int left;
		int top;
		int right;
		int bottom;

		void init(int left, int top, int right, int bottom) {
			this.left   = left;
			this.top    = top;
			this.right  = right;
			this.bottom = bottom;
		}
	}
	
	/**
	 * Gets a START code when a slide begins and the matching END code when it ends.
	 */
	public interface onStatusChangeListener {
		public void onStatusChange(int status);
	}

}
