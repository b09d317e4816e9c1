/*
 * Feeds a list view from a caller-owned list of listItemVo and reports row, detail and switch
 * events to one OnEventListener. getView first decides whether a recycled row can be reused. It
 * then resets every child view, shows only the parts the item fills in, and wires click and switch
 * callbacks. Callers that change the list, such as visitInfo.parserList, must call
 * notifyDataSetChanged afterwards.
 */
package com.garvelin.android.homenet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.vo.listItemVo;
import com.garvelin.android.homenet.widget.SlideSwitch;

import java.util.ArrayList;

public class listAdapter extends BaseAdapter {
    /**
     * Receives row and detail-icon clicks through onClick, and slide-switch changes made by the
     * user through onSwitchChange.
     */
    public interface OnEventListener {
    	public void onClick(View v, final listItemVo obj);
    	public void onSwitchChange(View v, boolean check, final listItemVo obj);    
    }
    private OnEventListener listener = null;
    public void setOnEventListener(OnEventListener listener) {
    	this.listener = listener;
    }
	
	private Context context;
	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<listItemVo> items = new ArrayList<listItemVo>();
	/**
	 * 0 picks listitem01 for normal rows; any other value picks listitem01_c2dm. Category rows
	 * always use listitem01_tab.
	 */
	private int type = 0;
	
    public listAdapter(Context c, ArrayList<listItemVo> objects, int type) {
    	this.context = c;
    	this.items = objects;
    	this.type = type;
    }
    
    public listAdapter(Context c, ArrayList<listItemVo> objects) {
    	this(c, objects, 0);
    }
    
    @Override
    public int getCount() {
    	return items.size();
    }

    @Override
    public Object getItem(int position) {
    	// A position equal to the size is moved back by one, so it returns the last element; with
    	// five items, position 5 returns index 4.
    	if (items.size() <= position) position--;
    	return items.get(position);
    }

    @Override
    public long getItemId(int position) {
    	listItemVo item = items.get(position);
    	// The row id is the item's code, or 0 for a null entry.
    	return item != null ? item.getCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final listItemVo item = (listItemVo)getItem(position);
    	if (item == null) return null;
    	
    	// A recycled view is dropped when its layout type does not match the item. The code treats
    	// a view with ivIcon as a non-category row and one without it as a category row.
    	if (convertView != null) {
    		ImageView iv = (ImageView)convertView.findViewById(R.id.ivIcon);
    		if ((item.isCategory() && iv != null) || (!item.isCategory() && iv == null)) {
    			convertView = null;
    		}
    		
    		if (convertView != null) {
    			View otherSkin = convertView.findViewById(R.id.newSkin);
    			// Custom-skin rows are never reused, and no view containing newSkin is reused for
    			// any item. This keeps an inflated otherSkin layout from showing another item's
    			// data.
    			if ((item.getType() == listItemVo.NEWSKIN && item.getOtherSkin() > -1) || otherSkin != null) {
    				convertView = null;
    			}
    		}
    	}
    	
    	if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A NEWSKIN item with otherSkin > -1 inflates that layout id in place of the standard
            // ones.
            if (item.getType() == listItemVo.NEWSKIN && item.getOtherSkin() > -1) {
            	convertView = inflater.inflate(item.getOtherSkin(), null);
            } else if (type == 0) {
            	convertView = inflater.inflate(!item.isCategory() ? R.layout.listitem01 : R.layout.listitem01_tab, null);
            } else {
            	convertView = inflater.inflate(!item.isCategory() ? R.layout.listitem01_c2dm : R.layout.listitem01_tab, null);
            }
        }
    	
    	final ImageView iv = (ImageView)convertView.findViewById(R.id.ivIcon);
    	TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
    	TextView tvDate = (TextView)convertView.findViewById(R.id.tvDate);
    	TextView tvSubTitle = (TextView)convertView.findViewById(R.id.tvSubTitle);
    	final ImageView ivDetail = (ImageView)convertView.findViewById(R.id.ivDetail);
    	final ImageView ivVote = (ImageView)convertView.findViewById(R.id.ivVote);
    	final SlideSwitch ssSwitch = (SlideSwitch)convertView.findViewById(R.id.ssSwitch);
    	
    	// Every optional child is hidden, cleared and unhooked before filling. Without this, a
    	// reused row would keep the text, icon or listeners of the item it showed before.
    	if (iv != null) {
    		iv.setVisibility(View.GONE);
    		iv.setImageDrawable(null);
    	}
    	if (tvTitle != null) {
    		tvTitle.setVisibility(View.GONE);
    		tvTitle.setText("");
    	}
    	if (tvDate != null) {
    		tvDate.setVisibility(View.GONE);
    		tvDate.setText("");
    	}
    	if (tvSubTitle != null) {
    		tvSubTitle.setVisibility(View.GONE);
    		tvSubTitle.setText("");
    	}
    	if (ivDetail != null) {
    		ivDetail.setVisibility(View.GONE);
    		ivDetail.setOnClickListener(null);
    	}
    	if (ivVote != null) {
    		ivVote.setVisibility(View.GONE);
    	}
    	
    	if (ssSwitch != null) {
    		ssSwitch.setVisibility(View.GONE);
    		ssSwitch.setOnChangeListener(null);
    	}
    	
    	
    	convertView.setOnClickListener(null);
    	
    	// NEWSKIN rows keep the background of their own layout.
    	if (item.getType() != listItemVo.NEWSKIN) {
	    	int resId = !item.isCategory() ? R.drawable.listbg01 : R.drawable.list_category_bg;
	    	convertView.setBackgroundResource(resId);
    	}
    	
    	if (item.getIcon() > 0 && iv != null) {
    		iv.setImageResource(item.getIcon());
    		iv.setVisibility(View.VISIBLE);
    	}
    	
    	if (!cm.isNull(item.getTitle()) && tvTitle != null) {
    		tvTitle.setVisibility(View.VISIBLE);
    		tvTitle.setText(item.getTitle());
    	}
    	
    	// This step runs after the title step, so for category rows the category text replaces the
    	// title.
    	if (item.isCategory() && !cm.isNull(item.getCategory()) && tvTitle != null) {
    		tvTitle.setVisibility(View.VISIBLE);
    		tvTitle.setText(item.getCategory());
    	}
    	
    	if (!cm.isNull(item.getDate()) && tvDate != null) {
    		tvDate.setVisibility(View.VISIBLE);
    		tvDate.setText(item.getDate());
    	}
    		
    	if (!cm.isNull(item.getSubTitle()) && tvSubTitle != null) {
    		tvSubTitle.setVisibility(View.VISIBLE);
    		// When a target is set it is prefixed with the "대상 : " label, for example "대상 : A  /
    		// sub".
    		tvSubTitle.setText((!cm.isNull(item.getTarget()) ? "대상 : " + item.getTarget() + "  /  " : "") + item.getSubTitle());
    	}
    	
    	if (item.isDetail() && ivDetail != null) {
    		ivDetail.setVisibility(View.VISIBLE);
        	ivDetail.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if (listener != null) {
    					listener.onClick(v, item);
    				}
    			}
    		});
    	}
    	
    	// The vote icon needs both the running and the vote flag.
    	if (item.isRunning() && item.isVote() && ivVote != null) {
    		ivVote.setVisibility(View.VISIBLE);
    	}
    	
    	
    	// The switch stays hidden when both type and subType are NONE, TRANSPARENT or NEWSKIN.
    	// Otherwise it is shown, and the first matching kind, checked in the order below, picks
    	// its on/off images.
    	if ((item.getType() == listItemVo.NONE || item.getType() == listItemVo.TRANSPARENT || item.getType() == listItemVo.NEWSKIN) && (item.getSubType() == listItemVo.NONE || item.getSubType() == listItemVo.TRANSPARENT || item.getSubType() == listItemVo.NEWSKIN)) {
    	} else if (ssSwitch != null) {
    		if (item.getType() == listItemVo.ONOFF || item.getSubType() == listItemVo.ONOFF) {
    			ssSwitch.setImageResource(R.drawable.icon_slider_on_bg, R.drawable.icon_slider_off_bg);
    		} else if (item.getType() == listItemVo.OPENCLOSE || item.getSubType() == listItemVo.OPENCLOSE) {
    			ssSwitch.setImageResource(R.drawable.icon_slider_open_bg, R.drawable.icon_slider_close_bg);
    		} else if (item.getType() == listItemVo.OPENEDCLOSED || item.getSubType() == listItemVo.OPENEDCLOSED) {
    			ssSwitch.setImageResource(R.drawable.icon_slider_opened_bg, R.drawable.icon_slider_closed_bg);
    		} else if (item.getType() == listItemVo.RUNSTOP || item.getSubType() == listItemVo.RUNSTOP) {
    			ssSwitch.setImageResource(R.drawable.icon_slider_run_bg, R.drawable.icon_slider_stop_bg);
    		}
    		
        	// The switch is tagged with the item code as a string and set to the item's state
        	// before the listener is attached.
        	ssSwitch.setTag(item.getCode() + "");
        	ssSwitch.setOnOff(item.isOn(), false);
        	ssSwitch.setVisibility(View.VISIBLE);
        	ssSwitch.setOnChangeListener(new SlideSwitch.onChangeListener() {
				@Override
				public void onChange(View v, boolean val, boolean byUser) {
					// Only changes marked byUser reach the listener, so state set in code does not
					// echo back as a user event.
					if (byUser && listener != null) {
						listener.onSwitchChange(v, val, item);
					}
				}
			});
    	}
    	
    	
    	// Only items with isClick make the whole row respond; the listener gets the same onClick
    	// as the detail icon.
    	if (item.isClick()) {
    		convertView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if (listener != null) {
    					listener.onClick(v, item);
    				}
    			}
    		});
    	}
    	
    	// Runs last so the transparent background replaces the one set earlier for TRANSPARENT
    	// items; parserList appends such an item after the real rows.
    	if (item.getType() == listItemVo.TRANSPARENT) {
    		convertView.setBackgroundResource(R.drawable.list_transparent_bg);
    	}
    	
    	return convertView;
    }
}
