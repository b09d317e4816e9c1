/*
 * Shows the sub menu grid for the inherited menuCode. init builds grid cells from the Const.smenu
 * tables filtered by Const.menuactive, and pads the list with three blank cells. For the security
 * menu (1) and the control menu (2), init queries device state over the socket. onStatusChange
 * handles the replies on the UI thread, covering unregister acks, dimmer replies and the security
 * chain. That chain runs mode status, then a device count sync, then a queued user mode run that
 * sends one packet per ack. isCtrl, usrMode and isGetAppCount carry that chain's state between
 * replies.
 */
package com.garvelin.android.homenet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.action.control;
import com.garvelin.android.homenet.action.userMode;
import com.garvelin.android.homenet.socket.parser;
import com.garvelin.android.homenet.socket.protocol;
import com.garvelin.android.homenet.vo.appliance;
import com.garvelin.android.homenet.vo.menuItemVo;

import java.util.ArrayList;

public class Sub extends SuperActivityEx {
	/**
	 * A value of 1 shows the label "외출" in the current mode text; any other value shows "재실".
	 */
	public static int		curMode			= 0;			// 실행중인 방범상태 (1:외출)
	/**
	 * Reset to zeros in onCreate; a nonzero entry at idx marks the Const.smenu1 row idx as running
	 * once parserModeStatus returns 1.
	 */
	public static int[]		runMode			= new int[5];	// 실행중인 방범모드
	
	/**
	 * Holds the grid index of the user mode being applied, and -1 when none is running. While it
	 * is 0 or more, replies leave the progress dialog open between packets.
	 */
	private int				isCtrl			= -1;			// 방범제어 모드전환 상태값 (이 값이 0 이상이면 모드제어가 진행중이다)
	/**
	 * Queue of control packets for a user mode run; packets are sent and removed from the end.
	 */
	private ArrayList<byte[]> usrMode		= new ArrayList<byte[]>();
	
	/**
	 * Stays true while the count sync continues; it is reassigned from getNextAppCount after each
	 * reply.
	 */
	private boolean			isGetAppCount	= false;		// 방범조회 시 기기개수 동기화
	
	private ArrayList<menuItemVo> items		= new ArrayList<menuItemVo>();
	
	@Override
	public void onStatusChange(final int ret, final int sendMsgType, final int sendSubMsgType, final byte[] response) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Closing the dialog only when no mode run is active keeps one dialog visible
				// across the whole packet chain.
				if(isCtrl <= -1) closeProgressDialog();

				if(!parser.checkPacket(context, ret, sendMsgType, sendSubMsgType, response, clickFinish, cancelFinish, clickLogin, cancelLogin)) {
					return;
				}
					
				if(sendSubMsgType == Const.EXMSG_TYPE_SMART_INFO_CLEAR_ACK) {
					closeProgressDialog();
					Login.clearUserInfo();
					
					cm.alertUIThread(context, "등록해제 되었습니다.", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finishAllSub(true);
						}
					}, null);
				
				} else if(sendSubMsgType == Const.EXMSG_TYPE_CONTROL_ACK) {
					// A reply whose byte 8 matches this value goes to the dimmer parser whatever
					// the menu is.
					if(response[8] == -32) {
						control.parserSetDimmer(response);
					
					} else if(menuCode == 1) {
						closeProgressDialog();
						if(isGetAppCount) {
							cm.NSLog("isGetAppCount:" + isGetAppCount);
							// Only appliance types 1, 3, 6 and 7 are matched, against the type
							// code in byte 12 and the location in byte 13. Byte 15 becomes the
							// unit count, and the first match stops the search.
							for(appliance ap : Const.appList) {
								if((ap.getType() == 1 || ap.getType() == 3 || ap.getType() == 6 || ap.getType() == 7)) {
									if(Const.appType[ap.getType()] == (response[12] & 0xFF) && ap.getLocCode() == response[13]) {
										ap.setCount(response[15] & 0xFF);
										cm.NSLog("처리:" + Const.appType[ap.getType()] + ", " + (ap.getLocCode() & 0xFF) + " = " + ap.getCount());
										break;
									} 
								}
							}
							isGetAppCount = getNextAppCount();
						
						} else {
							cm.NSLog("방범제어 isCtrl=" + isCtrl + ", ctrlCount=" + usrMode.size());
							// This ack answers the packet sent from the end of the queue, so that
							// packet is dropped before the next one is chosen.
							if(usrMode.size() > 0) usrMode.remove(usrMode.size()-1);
							
							// Every security item is first reset to its default image (column 1)
							// and made clickable, so stale running states do not survive.
							for(menuItemVo item : items) {
								for(int idx = 0; idx < Const.smenu1.length; idx++) {
									if(item.getCode() == Const.smenu1[idx][0])  {
										item.setImgRes(Const.smenu1[idx][1]);
										item.getIv().setImageResource(Const.smenu1[idx][1]);
										item.setClick(true);
									}
								}
							}
							
							int result	= control.parserModeStatus(Sub.this, response);
							if(result == 1) {
								// A running mode gets its column 2 image and becomes unclickable;
								// goSubMenu then shows the wall pad alert for it.
								for(menuItemVo item : items) {
									for(int idx = 0; idx < Sub.runMode.length; idx++) {
										if(item.getCode() == Const.smenu1[idx][0] && Sub.runMode[idx] != 0) {
											item.setImgRes(Const.smenu1[idx][2]);
											item.getIv().setImageResource(Const.smenu1[idx][2]);
											item.setClick(false);
										}
									}
								}
								
								// 기기개수 동기화
								isGetAppCount = getNextAppCount();
							
							} else if(result == -1 && isCtrl < 0) {
								// A -1 result with no mode run in progress means the status query
								// failed, so the screen closes after the alert.
								cm.alertUIThread(context, "기기에서 응답이 없습니다.", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}, null);
								
							} else if(result == -2 || result == -1) {
								// The run ends only when the queue is empty. The label then comes
								// from the user mode type at isCtrl, and isCtrl is reset to -1.
								if(isCtrl >= 0 && usrMode.size() <= 0) {
									// 모드전환 완료
									closeProgressDialog();
									
									String[][] types = userMode.getTypes();
									String modeStr = curMode == 1 ? "외출" : "재실";
									if(isCtrl >= 0 && isCtrl < types.length) modeStr = types[isCtrl][1];
									TextView tv = (TextView)findViewById(R.id.tvCurrentMode);
									if(tv != null) tv.setText(modeStr);
									isCtrl = -1;
								}
								
								// With packets left, the next one from the end is sent, and its
								// ack comes back here.
								if(usrMode.size() > 0) {
									showProgressDialog("모드제어 중 입니다.");
									Login.SocketSend(Sub.this, Const.EXMSG_TYPE_CONTROL, usrMode.get(usrMode.size()-1), menuCode, -1);
								}
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub);
		// These statics are shared across instances, so each new screen clears the previous run
		// state.
		curMode	= 0;
		for(int idx = 0; idx < runMode.length; idx++) runMode[idx] = 0;
		
		// 다른 메뉴에서 넘어온 하위메뉴 인자를 확인하고 처리한다.
		final int subMenuCode = getIntent().getIntExtra("subMenuCode", 0);
		if(subMenuCode > 0) { 
			// 하위 메뉴 구성이 완성될 때까지 잠시 후에(100ms) 실행한다.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The item code is matched and its position is passed on, because goSubMenu
					// takes a grid index, not a code.
					for(menuItemVo item : items) {
						if(item.getCode() == subMenuCode) {
							goSubMenu(items.indexOf(item));
							break;
						}
					}
				}
			}, 100);
			
		}
		
	}
	
	@Override
	public void init() {
		int[][] menu	= null;
		LinearLayout mode = (LinearLayout)findViewById(R.id.llCurrentMode);
		if(mode != null) mode.setVisibility(View.GONE);
		
		// Rebuilding the menu also drops any unfinished user mode run.
		isCtrl	= -1;
		usrMode.clear();
		
		if(menuCode == 1) {
			ArrayList<userMode.item> info = userMode.getInfo();
			
			// securityCount is clamped so the copy loop never reads past Const.smenu1.
			if(Const.smenu1.length < Const.securityCount + 1) Const.securityCount = Const.smenu1.length - 1;
			menu	= new int[Const.securityCount +  1 + info.size()][];
			
			for(int idx = 0; idx < Const.securityCount + 1; idx++) {
				menu[idx]	= new int[Const.smenu1[idx].length];
				for(int i = 0; i < menu[idx].length; i++) {
					menu[idx][i]	= Const.smenu1[idx][i];
				}
			}
			int idx			= (Const.securityCount + 1);
			int[] res		= new int[] {
					R.drawable.btmode1,	R.drawable.btmode2,	R.drawable.btmode3,
					R.drawable.btmode4,	R.drawable.btmode5,	R.drawable.btmode6,
					R.drawable.btmode7,	R.drawable.btmode8,	R.drawable.btmode9		
			};
			for(userMode.item item : info) {
				// User mode codes map to item codes 30 plus the code, with images taken from res
				// by code minus 1. For example, code 2 becomes item 32 with btmode2, matching the
				// 31 to 39 cases in goSubMenu.
				menu[idx]	= new int[] {30 + item.getCode(), res[item.getCode()-1]};
				idx++;
			}
			
			setSubject(R.string.title_security);
			if(mode != null) mode.setVisibility(View.VISIBLE);
		
		} else if(menuCode == 2) {
			menu = Const.smenu2;
			setSubject(R.string.title_control);
			
		} else if(menuCode == 3) {
			menu = Const.smenu3;
			setSubject(R.string.title_information);
	
		} else if(menuCode == 4) {
			menu = Const.smenu4;
			setSubject(R.string.title_service);

		} else if(menuCode == 5) {
			setTitle(getResources().getString(R.string.title_phone));

		} else if(menuCode == 6) {
			menu = Const.smenu6;
			setSubject(R.string.title_setting);
	
		}
				
		items.clear();
		if(menu != null && Const.menuactive != null) {
			// menuactive rows are 0-based, so menu 3 reads row 2.
			int code		= (menuCode-1);
			
			for(int[] i : menu) {
				int ic		= i[0];
				boolean bActive	=
					(Const.menuactive.length > code && Const.menuactive[code] != null ? true : false);
					
				// The security menu is shown all or nothing: every entry appears only when
				// menuactive[0][1] is 10 or more. The other menus check each entry at
				// menuactive[code][ic].
				if(bActive && code == 0) {
					// 방범메뉴 설정값
					bActive	= (Const.menuactive[code][1] >= 10);
				} else if(bActive) {
					// 메뉴표시 설정값
					bActive	= 
							(Const.menuactive[code].length > ic && Const.menuactive[code][ic] > 0 ? true : false);
				}
				
				if(bActive) {
					menuItemVo item = new menuItemVo(context.getApplicationContext());
					item.setCode(i[0]);
					item.setImgRes(i[1]);
					
					// 이미지
					ImageView iv = new ImageView(context.getApplicationContext());
					iv.setImageResource(i[1]);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					int marg = (int)cm.spToPixels(context, 5);
					params.setMargins(marg, marg, marg, marg);
					iv.setLayoutParams(params);
					item.setIv(iv);

					item.setGravity(Gravity.CENTER);
					item.addView(iv);
					
					items.add(item);
				}
				
			}
			
			if(items.size() > 0) {
				// 빈셀 채우기
				for(int idx = 0; idx < 3; idx++) {
					menuItemVo item = new menuItemVo(context.getApplicationContext());
					
					// 이미지
					ImageView iv = new ImageView(context.getApplicationContext());
					iv.setImageResource(R.drawable.icon_menu_tansparent);
					item.addView(iv);
					
					items.add(item);
				}
			}
			
			// 메뉴출력
			subMenuAdapter adapter = new subMenuAdapter();
			
			GridView gv = (GridView)findViewById(R.id.gvSubMenu);
			if(gv != null) gv.setAdapter(adapter);
						
		}
		
		if(menuCode == 1) {
			// 방범제어 상태값 얻어오기 for 메뉴표시
			showProgressDialog("방범상태를 조회중 입니다.");
			Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makeModeInfo(), menuCode, -1);
		}
		
		if(menuCode == 2) {
			showProgressDialog("제어기기상태를 조회중 입니다.");
			Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makeDimmerInfo(), menuCode, -1);	
		}
		
		super.init();
	}
	
	// Sub menu Adapter
	private class subMenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			menuItemVo item = items.get(position);
			return item != null ? item.getCode() : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The prebuilt item views are returned as they are and convertView is ignored, so
			// every position keeps its own view.
			View cell = (View)getItem(position);
			if(cell != null) {
				menuItemVo item = (menuItemVo)cell;
				ImageView iv = item.getIv();
				
				if(iv != null && getItemId(position) >= 0) {
					// 버튼 ID 는 (메뉴 인덱스 - 1358954496) 으로 부여한다.
					iv.setId(position - 1358954496);
					iv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							btnClick(v);
						}
					});
				}
				
			}
			return cell;
		}
	}
	
	@Override
	public void btnClick(View v) {
		if(v != null) {
			// The accepted range covers 255 positions starting at 0.
			if(v.getId() >= -1358954496 && v.getId() < -1358954241) {
				goSubMenu(v.getId() + 1358954496);
			}
		}
	}
	
	private void goSubMenu(final int idx) {
		// 메뉴 설정값 로그
		cm.NSLog("에너지타입:" + Const.menuactive[2][3]);
		cm.NSLog("주차타입:" + Const.menuactive[2][4]);
		
		// Out of range indexes from a delayed or stale call are ignored.
		if(items.size() <= idx || idx < 0) return;
		
		final menuItemVo item = items.get(idx);
		
		if(menuCode == 1) {
			// Items marked running are unclickable, so they fall through to the wall pad alert.
			if(item.isClick()) {
				String msg = userMode.getTypes()[idx][0] + " 실행하시겠습니까?";
				
				cm.confirmUIThread(context, msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(item.getCode()) {
							case 1 :
							case 21 :
							case 22 :
							case 23 :
							case 24 :
								// Fixed modes send a single control packet, and isCtrl is -1 so
								// the reply is handled as a plain status update.
								isCtrl = -1;
								Login.SocketSend(Sub.this, Const.EXMSG_TYPE_CONTROL, protocol.makeModeControl(item.getCode(), true), menuCode, -1);
								break;
							case 31 :
							case 32 :
							case 33 :
							case 34 :
							case 35 :
							case 36 :
							case 37 :
							case 38 :
							case 39 : {
								// A user mode is run after a 10 ms delay with its mode code; for
								// example, item 33 runs mode 3.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										ctrlUserMode(idx, item.getCode() - 30);
									}
								}, 10);
								break;
							}
							default :
								break;
						}
					}
				}, null, null);
				
			} else {
				cm.alertUIThread(context, "해제는 월패드에서만 가능합니다.", null, null);
			}
			
		} else if(menuCode == 3 && item.getCode() == 3) {
			// 설정값이 3 이면 목록메뉴, 아니면 상세메뉴로 진입한다.
			if(Const.menuactive[menuCode-1][item.getCode()] == 3) {
				goListMenu(this, item);
			} else {
				goDetailMenu(this, item);
			}
		
		} else if(menuCode == 3 && item.getCode() == 6) {
			// 설정값이 10 이면 목록메뉴, 아니면 상세메뉴로 진입한다.
			if(Const.menuactive[menuCode-1][item.getCode()] == 10) {
				goListMenu(this, item);
			} else {
				goDetailMenu(this, item);
			}
	
		} else if(menuCode == 6 && item.getCode() == 4) {
			goDetailMenu(this, item);
			
		} else if(menuCode == 6 && item.getCode() == 5) {
			cm.confirmUIThread(context, "등록해제 하시겠습니까?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showProgressDialog("등록해제 중 입니다.");
					// The ack is handled in onStatusChange, which clears the stored login and
					// closes the sub screens.
					Login.SocketSend(Sub.this, Const.EXMSG_TYPE_SMART_INFO_CLEAR, protocol.makeSmartInfoClear(cm.getPhoneNumber(context)), menuCode, -1);
				}
			}, null, null);
		} else {
			goListMenu(this, item);
		}
	}
	
	private void ctrlUserMode(int modeIndex, int modeCode) {
		usrMode.clear();
		// If no user mode matches modeCode, ctrl stays empty for every getOn call.
		String ctrl		= "";
		// 현재 모드의 실행 대상값을 구한다.
		for(userMode.item item : userMode.getInfo()) {
			if(item.getCode() == modeCode) {
				ctrl	= item.getCtrl();
				break;
			}
		}
		
		isCtrl = modeIndex;
		for(appliance app : Const.appList) {
			// A count of -1 builds one packet with unit index 0 for the whole appliance.
			if(app.getCount() == -1) {
				usrMode.add(protocol.makePowerControl(
						0, 
						Const.appType[app.getType()], 
						(app.getLocCode() & 0xFF), 
						userMode.getOn(userMode.setCtrl(app.getType(), app.getLocCode(), (byte)0), ctrl)
					)
				);
				continue;
			}
			
			// Other appliances get one packet per unit, numbered from 1. For example, a count of 3
			// queues units 1, 2 and 3, and unit 3 is sent first.
			for(int idx = 1; idx <= app.getCount(); idx++) {
				usrMode.add(protocol.makePowerControl(
						idx, 
						Const.appType[app.getType()], 
						(app.getLocCode() & 0xFF), 
						userMode.getOn(userMode.setCtrl(app.getType(), app.getLocCode(), (byte)(idx & 0xFF)), ctrl)
					)
				);
			}
		}
		
		if(usrMode.size() > 0) {
			showProgressDialog("모드제어 중 입니다.");
			// Only the last packet is sent here; onStatusChange removes it on ack and sends the
			// rest in turn.
			Login.SocketSend(Sub.this, Const.EXMSG_TYPE_CONTROL, usrMode.get(usrMode.size()-1), menuCode, -1);
		}
	}
	
}
