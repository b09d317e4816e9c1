/*
 * A LinearLayout that serves as a menu entry and carries extra data beside the view: a code, three
 * image resource ids, a linked ImageView and a click flag. This class only stores and returns
 * these values and never draws with them or reacts to them.
 */
package com.garvelin.android.homenet.vo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class menuItemVo extends LinearLayout {
	public menuItemVo(Context context) {
		// Passes a null AttributeSet, so the view starts with no XML attributes.
		super(context, null);
	}
	
	public menuItemVo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The code starts at -1 and the click flag starts true.
	 */
	private int code = -1;
	private int imgRes = 0;
	private int ivRes = 0;
	private int ivTopImgRes = 0;
	private ImageView iv = null;
	private boolean isClick = true; 
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getImgRes() {
		return imgRes;
	}
	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}
	public int getIvRes() {
		return ivRes;
	}
	public void setIvRes(int ivRes) {
		this.ivRes = ivRes;
	}
	public ImageView getIv() {
		return iv;
	}
	public void setIv(ImageView iv) {
		this.iv = iv;
	}
	public int getIvTopImgRes() {
		return ivTopImgRes;
	}
	public void setIvTopImgRes(int ivTopImgRes) {
		this.ivTopImgRes = ivTopImgRes;
	}
	public boolean isClick() {
		return isClick;
	}
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

}
