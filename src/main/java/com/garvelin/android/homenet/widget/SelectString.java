/*
 * A selector that moves through a string array with up and down buttons, reusing the selectnumber
 * layout and its tvNumber text view. setString wraps the position around the ends of the array,
 * shows the chosen string and reports changes to the listener. Until setValue supplies an array,
 * setString does nothing, so the init call leaves the text as the layout defines it.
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

public class SelectString extends LinearLayout{
	private onChangeListener listener = null;
	public String selectString;
	public int position;
	private String string[];
	
	public interface onChangeListener{
		public void onChange(String string, int position);
	}
	public void setOnChangeListener(onChangeListener listener){
		this.listener = listener;
	}
	
	public SelectString(Context context) {
		this(context, null);
	}

	public SelectString(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setValue(String string[]){
		this.string = string;
		
		// Resets the selection to position 0. The listener fires only if the previous position was
		// not already 0.
		setString(0);
	}
	
	public void setString(int position){
		if(string != null){
			int tmpPositon = position;
			
			// Wraps instead of clamping: any index past the end becomes 0 and any negative index
			// becomes the last. Example: with three strings, 3 becomes 0 and -1 becomes 2.
			if(string.length <= tmpPositon) 	tmpPositon = 0;
			if(tmpPositon < 0) 				tmpPositon = string.length - 1;
			
			selectString = string[tmpPositon];
			
			TextView tvNumber = (TextView)this.findViewById(R.id.tvNumber);
			if(tvNumber!=null){
				tvNumber.setText(selectString);
			}
			
			// Compares positions, not strings, so a change to a duplicate string at another
			// position is still reported.
			if(this.position != tmpPositon && listener != null) listener.onChange(selectString, tmpPositon);
			this.position = tmpPositon;
		}
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.selectnumber, this);
		
		setString(0);
		
		ImageView ivUp = (ImageView)this.findViewById(R.id.ivUp);
		ImageView ivDown = (ImageView)this.findViewById(R.id.ivDown);
		
		if(ivUp!=null){
			ivUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setString(position + 1);
				}
			});
		}
		
		if(ivDown!=null){
			ivDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {			
					setString(position - 1);
				}
				
			});
		}
	}
}
