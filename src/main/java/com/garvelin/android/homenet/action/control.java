/*
 * Decodes homenet device replies into static state and Android views. parserAppList builds
 * Const.appList and menu flags from a room-layout reply, and parserSetDimmer then attaches dimmer
 * bytes to those appliances, so it must run after parserAppList. parserModeStatus fills
 * Sub.runMode and Sub.curMode, and the two parserAppStatus overloads refresh a device list or a
 * single device screen. getLoc and getLocCode convert between location bytes and names, and
 * getAppId and getAppName look up Const tables. In the replies checked here, byte 11 equal to 0xff
 * marks failure.
 */
package com.garvelin.android.homenet.action;

import android.app.Activity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;
import com.crashlytics.android.Crashlytics;
import com.garvelin.android.homenet.Const;
import com.garvelin.android.homenet.Login;
import com.garvelin.android.homenet.Sub;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.appliance;
import com.garvelin.android.homenet.vo.listItemVo;
import com.garvelin.android.homenet.widget.SlideSwitch;

import java.util.ArrayList;
import java.util.Iterator;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.WheelView;

public class control { 
 		
	/**
	 * Returns 0 on null input, -1 when byte 11 is 0xff, -2 when byte 12 is not 0x10, and 1
	 * otherwise. The reply must hold at least 20 bytes, since bytes 15 to 19 are read.
	 */
	public static int parserModeStatus(final Activity activity, byte[] recvByte) {	
		
		if(activity == null || recvByte == null) return 0;
		
		cm.NSLog("모드결과 받음"+String.format("0x%02x  0x%02x", recvByte[11], recvByte[12]));
		
		if(recvByte[11] == (byte)0xff) return -1;
		else if(recvByte[12] != (byte)0x10) return -2;
				
		for(int i=0; i<5; i++) Sub.runMode[i] = 0;
		
		// Loop index 7 maps to byte 15 and runMode[0], so bytes 15 to 19 fill runMode[0..4].
		for(int i=7; i<12; i++) {
			Sub.runMode[i-7] = recvByte[i+8];
		}
		
		// curMode reads byte 15 again, the same byte as runMode[0]; a value of 1 picks the first
		// label and any other value the second.
		Sub.curMode = recvByte[12+3] & 0xff;
		
		String strText = Sub.curMode == 1 ? "외출" : "재실";
		TextView tvMode = (TextView) activity.findViewById(R.id.tvCurrentMode);
		if(tvMode != null) tvMode.setText(strText);
		
		return 1;
	}
	
	/**
	 * Slot i (1 to 23) reads byte i+8, so a reply of at least 32 bytes covers bytes 9 to 31, and
	 * the length bound in the loop never cuts in. The menu flags in Const.menuactive are only set
	 * here, never cleared.
	 */
	public static void parserAppList(byte[] resultByte) {
		
		if(resultByte == null || resultByte.length < 32) return;
			
		Const.appList.clear();
		
		cm.NSLog("기기 방정보 결과 받음");
		
		for(int i=1; i<24 && i<resultByte.length-8; i++) {			
			
			int idxA = getAppId(i);
			// getAppId maps the slot to a menu column, and getLoc expands the slot's byte into
			// location names.
			ArrayList<String> arrLoc = getLoc(resultByte[i+8]);	

			cm.NSLog("기기 : "+idxA+", 위치:"+arrLoc.size());
			
			// Slots 7 and 10 carry flags, not devices. Slot 7 reads the low nibble of byte 15;
			// slot 10 reads the low nibble of byte 18 as the security count.
			if(i == 7) {
				Const.isLightAllOff = (resultByte[i+8] & 0x0f) > 0;
			} else if(i == 10) { // 방범
				Const.securityCount = resultByte[i+8] & 0x0f; 
				cm.NSLog("방범개수" + Const.securityCount);				
			} else if(idxA > -1 && arrLoc.size() > 0) {
				// One appliance is added per location. Example: byte 0x11 gives 거실 and 방1, so two
				// appliances of this type are added with location codes 0x10 and 0x01.
				Const.menuactive[1][idxA] = 1;
				
				for(String loc : arrLoc)  {				
					appliance app = new appliance();
					app.setLoc(loc); 
					app.setLocCode(getLocCode(loc));
					app.setType(idxA);
					app.setAppLoc(i);
					Const.appList.add(app);
				} 
								
			}						 
		}
		
		if(Const.appList.size() > 0) Const.menuactive[1][0] = 1;  // 전기제품이 있으면 활성화
	} 
	
	/**
	 * Slot i uses byte i+8 and the name arrLoc[i-1], so only slots 1 to 11 are applied. Example:
	 * slot 2 pairs 방1 with byte 10. The names match the strings getLoc produces.
	 */
	public static void parserSetDimmer(byte[] resultByte) {
		
		if(resultByte == null || resultByte.length < 32) return;
		
		// 위치 , 디머가져오기
		cm.NSLog("디머 정보 결과 받음");    			                   
        	
		final String[] arrLoc = {"거실", "방1", "방2", "방3", "방4", "방5", "방6", "방7", "안방","주방","확장"};
		for(int i=1; i<24 && i<resultByte.length-8; i++) {			  			
			if(i-1 >= arrLoc.length) continue;
			cm.NSLog("위치 : "+arrLoc[i-1] + ", 디머 : "+ String.format("%02x", resultByte[i+8]&0xff));
			
			// 위치가 같은 첫 번째 기기에만 적용
			for(appliance app : Const.appList) {				
				if(arrLoc[i-1].equals(app.getLoc())) {
					app.setDimmer(resultByte[i+8]);
					break;
				}								
			}												 
		}
	} 
	
		
	
	/**
	 * Builds rows only for kinds 1, 3 and 8. It returns 0 on null input or when byte 12 is not
	 * appKind, -1 when byte 11 is 0xff, and 1 otherwise, including for other kinds, which build no
	 * rows.
	 */
	public static int parserAppStatus(int appKind, listAdapter listAdapter, ArrayList<listItemVo> listAdaptVo, byte[] recvByte, listItemVo addItem) {	

		if(listAdapter == null || listAdaptVo == null || recvByte == null) return 0;
						
		// 장치구분 예외처리
		if(appKind != (recvByte[12] & 0xff)) return 0; 
		if(recvByte[11] == (byte)0xff) return -1;
		
		// 하단 항목(type -1) 제거
		for(Iterator<listItemVo> it = listAdaptVo.iterator(); it.hasNext();) {
			if(it.next().getType() == listItemVo.TRANSPARENT) it.remove();			
		}
		
		if(appKind == 1 || appKind == 3 || appKind == 8) {
			// Byte 15 holds the device count. When it equals the row count left after the filler
			// row is removed, rows are kept and only on-states change; otherwise the list is
			// rebuilt.
			int applianceCnt = (recvByte[15] & 0xff);
						
			if(applianceCnt == listAdaptVo.size()) { // 기기 개수가 같으면 상태값만 바꿈				
				for(int i=0; i<applianceCnt; i++) {
					listItemVo itemVo = listAdaptVo.get(i);					
					// Device i reads bit i%8 of byte 17 when i is under 8, otherwise of byte 19.
					// Example: i=9 gives mask 2, tested on byte 19. Devices from 16 up reuse byte
					// 19's bits.
					int pIdx = (int) Math.pow(2, i%8);
					boolean st = i<8 ? (recvByte[17] & pIdx) == pIdx : (recvByte[19] & pIdx) == pIdx;
					itemVo.setOn(st);					
				}
				
				
				
			} else { // 기기가 바뀌면 새로 만듬
				listAdaptVo.clear();
												
				for(int i=0; i<applianceCnt; i++) {										
					listItemVo itemVo = new listItemVo();
					itemVo.setCode(i+1);
					itemVo.setTitle(getAppName(appKind)+(i+1));
					itemVo.setIcon(appKind == 8 ? R.drawable.icon_curtain : appKind == 3 ? R.drawable.icon_gas : R.drawable.icon_light);
										
					int pIdx = (int) Math.pow(2, i%8);
					boolean st = i<8 ? (recvByte[17] & pIdx) == pIdx : (recvByte[19] & pIdx) == pIdx;					
					itemVo.setOn(st);				
					
					
					if(appKind == 8)
						itemVo.setType(listItemVo.OPENCLOSE);
					else if(appKind == 3) // 가스밸브
						itemVo.setType(listItemVo.OPENEDCLOSED);
										
					else if(addItem != null) {
						// addItem's dimmer bits use the same i%8 mask: a set bit makes the row a
						// popup detail row, and a clear bit makes a plain on/off row. When addItem
						// is null, kind 1 rows keep their default type.
						if((addItem.getDimmer() & pIdx) == pIdx) {
							itemVo.setSubType(listItemVo.ONOFF);
							itemVo.setDetail(true);
							itemVo.setNextType(listItemVo.POPUP);
						} else itemVo.setType(listItemVo.ONOFF);
					}					
										
					listAdaptVo.add(itemVo);												
				}
				
				// The gas message row goes after the device rows and before the filler row.
				if(appKind == 3) { // 가스밸브대응 매세지 처리
					listItemVo itemVo = new listItemVo();
					itemVo.setType(listItemVo.NEWSKIN);
					itemVo.setOtherSkin(R.layout.control_gvmsg);
					listAdaptVo.add(itemVo);
				}
				
			}												
										
			if(listAdaptVo.size() > 0) {
				listItemVo itemVo = new listItemVo();
				itemVo.setType(listItemVo.TRANSPARENT);
				listAdaptVo.add(itemVo);
			}				

			listAdapter.notifyDataSetChanged();
		}		
		
		return 1;
	}
	
	/**
	 * Returns 0 on null input or a kind or subKind mismatch, -1 when byte 11 is 0xff, and 1
	 * otherwise, also for kinds that have no case below.
	 */
	public static int parserAppStatus(final Activity activity, int appKind, int subKind, byte[] recvByte) {	

		if(activity == null || recvByte == null) return 0;
		
		cm.NSLog(appKind+", parserAppStatus --------> "+String.format("0x%02x", recvByte[12])+", isOn:"+String.format("0x%02x", recvByte[15]));

		// 장치구분 예외처리
		if(appKind != (recvByte[12] & 0xff)) return 0;
		if(!Login.isExperience) { // 체험관에서는 subKind 체크안함!
			if(subKind != (recvByte[13] & 0xff)) return 0;
		}
		if(recvByte[11] == (byte)0xff) return -1;
									
		switch(appKind) {
			// Byte 15 is the state (nonzero means on, 3 means out mode), byte 18 the current
			// temperature and byte 19 the target. Rows 2 and 4 show only when on, and row 3 only
			// when the current temperature is nonzero.
			case 2 : {
				boolean isOn = (recvByte[15] & 0xff) != 0;				
				boolean isOut = (recvByte[15] & 0xff) == 3; 
				int curTmp = (recvByte[18] & 0xff);
				int derTmp = (recvByte[19] & 0xff);
								
				SlideSwitch ssSwitch =  (SlideSwitch) activity.findViewById(R.id.ssSwitch);
				if(ssSwitch != null) ssSwitch.setOnOff(isOn, false);
																
				cm.NSLog("isOn:"+isOn+", isOut:"+isOut+", curTmp:"+curTmp+", derTmp:"+derTmp);
				Crashlytics.log("control.parserAppStatus() isOn:"+String.valueOf(isOn)+", isOut:"+String.valueOf(isOut)+", curTmp:"+Integer.toString(curTmp)+", derTmp:"+Integer.toString(derTmp));
				// The table rows and wheels are used without null checks, so the layout must
				// contain them.
				TableRow tRow2 = (TableRow) activity.findViewById(R.id.tableRow2);				
				if(!isOn) tRow2.setVisibility(View.GONE);
				else {
					tRow2.setVisibility(View.VISIBLE);
					
					SlideSwitch ssOutSwitch =  (SlideSwitch) activity.findViewById(R.id.ssOutMode);					
					if(ssOutSwitch != null) ssOutSwitch.setOnOff(isOut, false);															
				}
				
				TableRow tRow3 = (TableRow) activity.findViewById(R.id.tableRow3);				
				if(curTmp == 0) tRow3.setVisibility(View.GONE);
				else {
					tRow3.setVisibility(View.VISIBLE);
															
					TextView tvNowTemp = (TextView) activity.findViewById(R.id.tvNowTemp);					
					if(tvNowTemp != null) tvNowTemp.setText(curTmp+"도");
				}

				TableRow tRow4 = (TableRow) activity.findViewById(R.id.tableRow4);				
				if(!isOn) tRow4.setVisibility(View.GONE);
				else {										
					tRow4.setVisibility(View.VISIBLE);
					
					WheelView wvSettemp = (WheelView) activity.findViewById(R.id.wvSettemp);
					wvSettemp.setAdapter(new NumericWheelAdapter(Const.BOILER_TEMP_MIN, Const.BOILER_TEMP_MAX, "%02d"));
					wvSettemp.setLabel("도");
					wvSettemp.setCyclic(true);					
					// The wheel starts at BOILER_TEMP_MIN, so a target equal to that minimum
					// selects item 0.
					wvSettemp.setCurrentItem(derTmp-Const.BOILER_TEMP_MIN);
				}
								
				
				break;					
			}
			// Works like kind 2 without the out-mode row and uses the AIR temperature range.
			case 4 : { // 온도조절기	
				boolean isOn = (recvByte[15] & 0xff) != 0;				
				int curTmp = (recvByte[18] & 0xff);
				int derTmp = (recvByte[19] & 0xff);
								
				SlideSwitch ssSwitch =  (SlideSwitch) activity.findViewById(R.id.ssSwitch);
				if(ssSwitch != null) ssSwitch.setOnOff(isOn, false);
				
				TableRow tRow3 = (TableRow) activity.findViewById(R.id.tableRow3);				
				if(curTmp == 0) tRow3.setVisibility(View.GONE);
				else {
					tRow3.setVisibility(View.VISIBLE);
															
					TextView tvNowTemp = (TextView) activity.findViewById(R.id.tvNowTemp);					
					if(tvNowTemp != null) tvNowTemp.setText(curTmp+"도");
				}

				TableRow tRow4 = (TableRow) activity.findViewById(R.id.tableRow4);				
				if(!isOn) tRow4.setVisibility(View.GONE);
				else {										
					tRow4.setVisibility(View.VISIBLE);
					
					WheelView wvSettemp = (WheelView) activity.findViewById(R.id.wvSettemp);
					wvSettemp.setAdapter(new NumericWheelAdapter(Const.AIR_TEMP_MIN, Const.AIR_TEMP_MAX, "%02d"));
					wvSettemp.setLabel("도");
					wvSettemp.setCyclic(true);					
					wvSettemp.setCurrentItem(derTmp-Const.AIR_TEMP_MIN);
				}
								
				
				break;															
			}
			// Byte 16 is the fan level, shown on a 1-to-3 wheel, so level 2 selects item 1.
			case 7: { // 환풍기
				boolean isOn = (recvByte[15] & 0xff) != 0;				
				int curFlow = (recvByte[16] & 0xff);

				SlideSwitch ssSwitch =  (SlideSwitch) activity.findViewById(R.id.ssSwitch);
				if(ssSwitch != null) ssSwitch.setOnOff(isOn, false);
				
								
				cm.NSLog("curFlow:"+curFlow);
				
				TableRow tRow4 = (TableRow) activity.findViewById(R.id.tableRow4);				
				if(!isOn) tRow4.setVisibility(View.GONE);
				else {									
					WheelView wvAirflow = (WheelView) activity.findViewById(R.id.wvAirflow);					
					wvAirflow.setAdapter(new NumericWheelAdapter(1, 3, "%d"));
					wvAirflow.setLabel("단계");
					wvAirflow.setCyclic(true);					
					wvAirflow.setCurrentItem(curFlow-1);
					
					tRow4.setVisibility(View.VISIBLE);										
				}												
				break;												
			}
		}
		
		return 1;
	}
	
	/**
	 * Upper-nibble bits 0x10, 0x20, 0x40 and 0x80 add four named places in that order, and the
	 * lower nibble is a count of numbered rooms. Example: 0x23 gives 안방, 방1, 방2, 방3. Zero gives an
	 * empty list.
	 */
	public static ArrayList<String> getLoc(byte loc) {		 
		ArrayList<String> arrList = new ArrayList<String>();
		if(loc == 0) return arrList;
			
		int loclv = loc & 0xf0;
		// 공급위치 처리
		if(loclv>0) {
			if((loclv & 0x10) == 0x10) arrList.add("거실");
			if((loclv & 0x20) == 0x20) arrList.add("안방");
			if((loclv & 0x40) == 0x40) arrList.add("주방");
			if((loclv & 0x80) == 0x80) arrList.add("확장");
			
		}
		
		int cnt = loc & 0xf;		
		for(int i=0; i<cnt; i++) arrList.add(String.format("방%d", i+1));					
				
		return arrList;
	}
	
	public static byte getLocCode(String loc) {
		if("거실".equals(loc)) return 0x10;
		else if("안방".equals(loc)) return 0x20;
		else if("주방".equals(loc)) return 0x40;
		else if("확장".equals(loc)) return (byte) 0x80;
				
		// Numbered rooms map back to their number, but only 1 to 14 pass, so 방15 and unknown names
		// give 0x00.
		int iRu = cm.atoi(loc.replace("방", ""));		
		if(iRu > 0 && iRu < 0x0f) return (byte)iRu;
						
		return 0x00;
	}
	
	/**
	 * Returns the index of the first Const.appSeq row that contains dpp, skipping null rows, or -1
	 * when no row does.
	 */
	public static int getAppId(int dpp) {
		for(int i=0; i<Const.appSeq.length; i++) {
			int[] arrDpp = Const.appSeq[i];
			if(arrDpp == null) continue;
			
			for(int j=0; j<arrDpp.length; j++) {
				if(dpp == arrDpp[j]) return i;
			}
			
		}
		
		return -1;
	}
	
	/**
	 * Const.appType and Const.appName are read as parallel arrays, and an unknown code gives an
	 * empty name.
	 */
	public static String getAppName(int dpp) {
		for(int i=0; i<Const.appType.length; i++) {
			if(dpp == Const.appType[i]) return Const.appName[i];			
		}
		
		return "";
	}
}
