/*
 * A tappable row that pairs an icon with a text label and flips a checked flag on each click. The
 * constructor inflates the layout, caches the label and icon views, registers itself as its own
 * click listener, then applies XML attributes. setChecked keeps the icon image and the flag in
 * step. onClick toggles through setChecked and then reports the new state to the registered
 * listener, so direct setChecked calls do not notify.
 */
package com.garvelin.android.homenet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;

public class yCheckBox extends LinearLayout implements View.OnClickListener{
	private AutoFitTextView 	tvCheckDesc 	= null;
	private boolean 			isChecked		= false;
	private	ImageView 			ivCheckIcon		= null;
	
	public int idx = -1;
	public int max = 0;
	
	/**
	 * Called after a click has already updated the icon and the flag, with the new checked value.
	 */
	public interface onChangeListener {
		public void onChange( yCheckBox chk, boolean check );
    }
	
	private onChangeListener listener;
	
	public void setOnChangeListener( onChangeListener listener ) {
        this.listener = listener;
    }
	
	public yCheckBox(Context context) {
        this(context, null);
    }
	
	public yCheckBox(Context context, AttributeSet attrs) {
        super(context,attrs);
        
        init(context);
        
        if (attrs != null) {
        	// Styleable index 1 is the label text, index 2 a color string, and index 0 the initial
        	// checked state, which defaults to false when absent.
        	TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.yCheckBox);
        	
        	String buf = a.getString(1);
        	if( !cm.isNull(buf) )
        		setText(buf);
        	
        	buf = a.getString(2);
        	if( !cm.isNull(buf) )
        		setTextColor(buf);
        	
        	// Runs after init so the icon view exists when the drawable is applied.
        	setChecked(a.getBoolean(0, false));
        	
            a.recycle();
        }
    }
	
    private void init(Context context) {
        LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ycheckbox, this);
        
        tvCheckDesc 	= (AutoFitTextView) findViewById(R.id.tvCheckDesc);
        
        ivCheckIcon     = (ImageView) findViewById(R.id.ivCheckIcon);
        
        setOnClickListener(this);
    }
    
    public void setText(String buf) {
    	if( tvCheckDesc != null )
    		tvCheckDesc.setText(buf);
    }
    
    public void setText(int resId) {
    	if( tvCheckDesc != null )
    		tvCheckDesc.setText(resId);
    }
    
    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on an
     * unrecognized string.
     */
    public void setTextColor(String buf) {
    	if( tvCheckDesc != null )
    		tvCheckDesc.setTextColor(Color.parseColor(buf));
    }
    
    /**
     * The flag is updated even when the icon view was not found.
     */
    public void setChecked(boolean check) {
    	if( ivCheckIcon != null )
    		ivCheckIcon.setImageResource((check ? R.drawable.vote_chk_d:R.drawable.vote_chk));
    	isChecked = check;
    }
    
    public boolean isChecked() {
    	return isChecked;
    }
    
    /**
     * GONE removes the icon from layout rather than only hiding it.
     */
    public void setCheckBoxVisible(boolean b) {
    	if( ivCheckIcon != null )
    		ivCheckIcon.setVisibility((b ? View.VISIBLE:View.GONE));
    }
    
    public void setTextSize(float size) {
    	tvCheckDesc.setCurTextSize(size);
    }
    
    public float getTextSize() {
    	return tvCheckDesc.getCurTextSize();
    }

	@Override
	public void onClick(View v) {
		if( v == null )
			return;
		// Clicking an unchecked box gives check true, shows vote_chk_d, and the listener receives
		// true.
		boolean check = !isChecked;
		setChecked(check);
		
		if( listener != null )
			listener.onChange( this, check );
	}
}
