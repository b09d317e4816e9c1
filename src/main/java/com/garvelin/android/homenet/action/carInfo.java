/*
 * Turns binary parking replies into UI. parserList appends one listItemVo row per car to a shared
 * adapter list, and parserInfo fills the detail screen's title and starts an HTTP download of the
 * car's picture. Both choose the byte layout from Const.menuactive[2][4].
 */
package com.garvelin.android.homenet.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.yHttp;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.Const;
import com.garvelin.android.homenet.Login;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;

import java.util.ArrayList;
import java.util.Iterator;

public class carInfo { 
 	
	/**
	 * Existing non-transparent rows are kept, and new rows are appended after them. The method
	 * returns the count from the header, which can exceed the number of rows added when records
	 * are cut short or titles are empty. It returns 0 on null input or a reply under 4 bytes.
	 */
	public static int parserList(final listAdapter listAdapter, ArrayList<listItemVo> listAdaptVo, byte[] recvByte) {			
		if (listAdapter == null || listAdaptVo == null || recvByte == null) return 0;
								
		// The first four bytes hold the car count. A shorter reply returns here and leaves the
		// list as it is.
		if (recvByte.length < 4) return 0;

		// 하단 항목(type -1) 제거
		for(Iterator<listItemVo> it = listAdaptVo.iterator(); it.hasNext();) {
			if(it.next().getType() == listItemVo.TRANSPARENT) it.remove();			
		}
		int iCnt = cm.byte2int(recvByte, 0);		
		cm.NSLog("등록된 자동차 개수:"+iCnt);				
		
		String carIndex, title, subTitle;
		for(int i=0; i<iCnt; i++) {
			carIndex = title = subTitle = "";
			// Mode 1 uses 8-byte records holding one name, which serves as index, title and
			// subtitle; mode 2 uses 60-byte records of three 20-byte fields. Example: in mode 2,
			// car i=2 starts at 4+120=124 and needs 184 bytes, otherwise the loop stops. Any other
			// mode leaves the fields empty.
			if(Const.menuactive[2][4] == 1) {
				if(4+8*i+8 > recvByte.length) break;
				title = cm.byte2stringEUC(recvByte, 4+8*i, 8);
				carIndex = subTitle = title;
			} else if(Const.menuactive[2][4] == 2) {
				int idx = 4+60*i;
				if(idx+60 > recvByte.length) break;
				carIndex = cm.byte2stringEUC(recvByte, idx, 20);
				title = cm.byte2stringEUC(recvByte, idx+20, 20);
				subTitle = cm.byte2stringEUC(recvByte, idx+40, 20);
			} 
						
			if(cm.isNull(title)) continue;
			listItemVo itemVo = new listItemVo();
			// The code is the 1-based record position, so skipped records leave gaps in the codes.
			itemVo.setCode(i+1);
			itemVo.setIndex(carIndex);
			itemVo.setTitle(title);
			itemVo.setSubject(subTitle);
			itemVo.setIcon(R.drawable.icon_parking);

			itemVo.setNextType(listItemVo.DETAIL);
			itemVo.setClick(true);

        	listAdaptVo.add(itemVo);
		}
		
		// The filler row removed above is appended again so it stays last, but only when the list
		// has rows.
		if(listAdaptVo.size() > 0) {
			listItemVo itemVo = new listItemVo();
			itemVo.setType(listItemVo.TRANSPARENT);
			listAdaptVo.add(itemVo);
		}				

		listAdapter.notifyDataSetChanged();
		
		return iCnt;
	}
	
	/**
	 * Returns 1 once the download has started, not when it finishes. It returns 0 when the body
	 * view is absent or no picture name is found, and in that case no view is changed.
	 */
	public static int parserInfo(final Activity activity, byte[] recvByte) {		
		
		LinearLayout body = (LinearLayout) activity.findViewById(R.id.llBodyCnts);
		if(body != null) {							
			String strTitle, floor, place, picture;
			if(Const.menuactive[2][4] == 1) {
				// Mode 1 layout: floor at offset 8, place at 16 (8 bytes each), picture name at 32
				// (40 bytes).
				picture = cm.byte2stringEUC(recvByte, 32, 40); //사진명 파일				
				floor = cm.byte2stringEUC(recvByte, 8, 8);
				place = cm.byte2stringEUC(recvByte, 16, 8);
				strTitle = place;
				// Both parts empty gives an empty title, and both set gives floor, the 층 suffix
				// and place. Only floor set gives floor with 층, and only place set keeps place.
				if(cm.isNull(floor) && cm.isNull(place)) strTitle = "";
				else if(!cm.isNull(floor) && !cm.isNull(place)) strTitle = floor+"층 "+place;
				else if(cm.isNull(place)) strTitle = floor+"층";
			} else {
				// Other modes read a 512-byte title from offset 0 and a 200-byte picture name from
				// offset 580.
				strTitle = cm.byte2stringEUC(recvByte, 0, 512);
				picture = cm.byte2stringEUC(recvByte, 580, 200);
			}
			
			if(cm.isNull(picture)) return 0;			
			
			
			final ImageView ivImage = (ImageView) activity.findViewById(R.id.ivBodyCntsImage);
			// The old picture is cleared before the download, so a failed fetch does not leave the
			// previous car's image showing.
			if(ivImage != null) ivImage.setBackgroundDrawable(null);								
			
			TextView tvTitle = (TextView) activity.findViewById(R.id.tvBodyCnts);
			if(tvTitle != null) tvTitle.setText(strTitle);			
			
			
    		// The template's __IP__ and __URL__ placeholders take the user's server and the
    		// picture name.
    		String url_parkh = Const.carImageUrl;
    		url_parkh = url_parkh.replace("__IP__", Login.userServer);
    		url_parkh = url_parkh.replace("__URL__", picture);    		 
    		
    		new yHttp(activity, url_parkh, false, 0, "UTF-8", new yHttp.rThreadListener() {

				@Override
				public void onReceiveStat(int stat, final String message, final byte[] recvByte) {
					// The handler posts to the UI thread because it changes views and shows
					// alerts.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(recvByte == null || (message.indexOf("error:") != -1)) {  
								String strTxt = message;
								if(cm.isNull(strTxt)) strTxt = "error:정의되지 않은 오류 입니다.";
				    			if("error:TIMEOUT".equals(strTxt)) strTxt = "error:서버에서 응답이 없습니다.";				    				
				    			// The first six characters, the "error:" prefix, are dropped
				    			// before display; "error:TIMEOUT" is first swapped for a readable
				    			// message.
				    			strTxt = strTxt.substring(6);
								
				    			cm.alertUIThread(activity, strTxt,	null, null);

							} else {								
								final Bitmap  bMap = BitmapFactory.decodeByteArray(recvByte, 0, recvByte.length);							    							    
								if(ivImage != null) ivImage.setBackgroundDrawable(new BitmapDrawable(bMap));
							}
						}
					});
				}						
			});
    		body.setVisibility(View.VISIBLE);

    		return 1;
		}  					
		
		return 0;
	}
	
	
	
}
