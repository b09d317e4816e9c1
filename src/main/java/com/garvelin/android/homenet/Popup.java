/*
 * Shows a popup activity whose body depends on the inherited menuCode and on the subMenuCode and
 * selectItem extras: appliance controls, a visitor image, an energy target editor, a
 * connection-target picker or a pair of time wheels. onCreate reads the extras, and init inflates
 * the matching layout into llBody. For thermostat, air conditioner and ventilation, init also
 * sends a status request through Login.SocketSend behind a progress dialog. Switch taps, wheel
 * scrolls and btnClick send control or setting packets the same way. onStatusChange handles the
 * replies: it closes the dialog, then updates the controls through control.parserAppStatus or
 * passes the target value back to Detail.detail.
 */
package com.garvelin.android.homenet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.yHttp;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.action.control;
import com.garvelin.android.homenet.socket.parser;
import com.garvelin.android.homenet.socket.protocol;
import com.garvelin.android.homenet.vo.listItemVo;
import com.garvelin.android.homenet.widget.SelectString;
import com.garvelin.android.homenet.widget.SlideSwitch;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class Popup extends SuperActivityEx implements SlideSwitch.onChangeListener, OnWheelScrollListener {
	/**
	 * Sub-menu code from the intent (default 0). Together with menuCode it picks the layout in
	 * init and the branch in btnClick, and it indexes Const.appType when status replies are
	 * parsed.
	 */
	public int subMenuCode = 0;	
	public int step = 0;
	/**
	 * Item the popup acts on, taken from the intent. Its code and subcode go into every control
	 * packet, and its title and index build the visitor image URL. If it is null, init returns
	 * without building a body, and onChange ignores taps.
	 */
	public listItemVo selectItem = null;
	
	/**
	 * Starting text for the energy target field in the menu 3 / sub-menu 3 layout. Because
	 * getStringExtra returns null when the extra is absent, this empty default is replaced by null
	 * in that case.
	 */
	private String initValue = "";
	private boolean b404error = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup2);

		// Each extra falls back to its default when the caller did not supply it: 0 for the two
		// codes and null for the item.
		subMenuCode = getIntent().getIntExtra("subMenuCode", 0);
		step = getIntent().getIntExtra("step", 0);
		selectItem = getIntent().getParcelableExtra("selectItem");

		// 상태값이 있으면 상태값을 갖는다.
		initValue = getIntent().getStringExtra("initValue");
	}

	@Override
	public void init() {
		// Without an item there is nothing to title, request or control, so llBody is left empty.
		if (selectItem == null) {
			return;
		}

		// 타이틀 설정
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (tvTitle != null) {
			tvTitle.setText(selectItem.getTitle());
			tvTitle.setSelected(true);
		}

		LinearLayout llBody = (LinearLayout) findViewById(R.id.llBody);
		// All layouts below are inflated straight into llBody, which lets the later findViewById
		// calls on the activity find their views.
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (llBody != null) {
			switch (menuCode) {
				// 기기 제어
				case 2:
					// Thermostat: the status request goes out before the listeners are attached.
					// The reply is applied later in onStatusChange on the UI thread.
					if (subMenuCode == 2) {
						mInflater.inflate(R.layout.control_thermostat, llBody);

						showProgressDialog("기기 상태값을 요청중 입니다.");
						Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makeApplianceInfo(selectItem.getCode(), selectItem.getSubcode()), menuCode, subMenuCode);
						// In experience mode, a fixed status reply is also parsed 10 ms later, so
						// the controls fill in without a live device.
						if (Login.isExperience) {
							new android.os.Handler().postDelayed(new Runnable(){
								public void run(){
													  
									control.parserAppStatus(Popup.this, Const.appType[subMenuCode], selectItem.getSubcode(), new byte[] {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x02,0x00,0x00,0x01,0x00,0x00,0x19,0x17,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
																			
								}}, 10);	
						}
						
						SlideSwitch ssSwitch = (SlideSwitch) findViewById(R.id.ssSwitch);
						if (ssSwitch != null) {
							// Tags route events: onChange and onScrollingFinished choose which
							// packet to build by comparing the view's tag, so these strings must
							// match the ones checked there.
							ssSwitch.setTag("power");
							ssSwitch.setOnChangeListener(this);
						}
						
						SlideSwitch ssOutMode = (SlideSwitch) findViewById(R.id.ssOutMode);
						if (ssOutMode != null) {
							ssOutMode.setTag("boiler_mode");
							ssOutMode.setOnChangeListener(this);
						}
						
						WheelView wvSettemp = (WheelView) findViewById(R.id.wvSettemp);
						if (wvSettemp != null) {
							wvSettemp.setTag("boiler_temp");
							wvSettemp.addScrollingListener(this);
						}
						
						// appType 8 hides tableRow4 and imageView5, and appType 9 hides tableRow2
						// and imageView4. Every other type keeps all rows.
						if (selectItem.getAppType() == 8) {
							TableRow tableRow4 = (TableRow) findViewById(R.id.tableRow4);
							if (tableRow4 != null)
								tableRow4.setVisibility(View.GONE);

							ImageView imageView5 = (ImageView) findViewById(R.id.imageView5);
							if (imageView5 != null)
								imageView5.setVisibility(View.GONE);
						} else if (selectItem.getAppType() == 9) {
							TableRow tableRow2 = (TableRow) findViewById(R.id.tableRow2);
							if (tableRow2 != null)
								tableRow2.setVisibility(View.GONE);

							ImageView imageView4 = (ImageView) findViewById(R.id.imageView4);
							if (imageView4 != null)
								imageView4.setVisibility(View.GONE);
						}
						
					} else if (subMenuCode == 4) {
						mInflater.inflate(R.layout.control_air, llBody);
						
						showProgressDialog("기기 상태값을 요청중 입니다.");
						Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makeApplianceInfo(selectItem.getCode(), selectItem.getSubcode()), menuCode, subMenuCode);
						
						if (Login.isExperience) {
							new android.os.Handler().postDelayed(new Runnable(){
								public void run(){

									control.parserAppStatus(Popup.this, Const.appType[subMenuCode], selectItem.getSubcode(), new byte[] {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x04,0x00,0x00,0x01,0x00,0x00,0x19,0x17,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
																			
								}}, 10);	
						}
						
						SlideSwitch ssSwitch = (SlideSwitch) findViewById(R.id.ssSwitch);
						if (ssSwitch != null) {
							ssSwitch.setTag("power");
							ssSwitch.setOnChangeListener(this);
						}
						
						WheelView wvSettemp = (WheelView) findViewById(R.id.wvSettemp);
						if (wvSettemp != null) {
							wvSettemp.setTag("air_temp");
							wvSettemp.addScrollingListener(this);
						}
					} else if (subMenuCode == 1) {
						mInflater.inflate(R.layout.control_dimmer, llBody);
						WheelView wvDimmer = (WheelView) findViewById(R.id.wvDimmer);
						// With the 1..7 adapter, index 3 shows 4 steps. Nothing here attaches a
						// listener, so turning this wheel sends no packet.
						wvDimmer.setAdapter(new NumericWheelAdapter(1, 7, "%d"));
						wvDimmer.setLabel("단계");
						wvDimmer.setCyclic(true);
						wvDimmer.setCurrentItem(3);
					} else if (subMenuCode == 5) {
						
						// Ventilation: the wheel is tagged flow, which onScrollingFinished turns
						// into a level by adding 1 to its index.
						mInflater.inflate(R.layout.control_ventilation, llBody);
						
						showProgressDialog("기기 상태값을 요청중 입니다.");
						Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makeApplianceInfo(selectItem.getCode(), selectItem.getSubcode()), menuCode, subMenuCode);

						if (Login.isExperience) {
							new android.os.Handler().postDelayed(new Runnable(){
								public void run(){
													  
									control.parserAppStatus(Popup.this, Const.appType[subMenuCode], selectItem.getSubcode(), new byte[] {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x07,0x00,0x00,0x01,0x02,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
																			
								}}, 10);	
						}
						
						
						SlideSwitch ssSwitch = (SlideSwitch) findViewById(R.id.ssSwitch);
						if (ssSwitch != null) {
							ssSwitch.setTag("power");
							ssSwitch.setOnChangeListener(this);
						}
						
						WheelView wvAirflow = (WheelView) findViewById(R.id.wvAirflow);
						if (wvAirflow != null) {
							wvAirflow.setTag("flow");
							wvAirflow.addScrollingListener(this);
						}
					} else if (subMenuCode == 8) {
						mInflater.inflate(R.layout.control_blind, llBody);
						
						// The blind layout has no confirm action, so the bottom control button is
						// hidden.
						Button btn = (Button) findViewById(R.id.btnControl);
						if (btn != null) {
							btn.setVisibility(View.GONE);
						}
					} else if (subMenuCode == 11) {
						mInflater.inflate(R.layout.control_audiodvd, llBody);
						WheelView wvTrack = (WheelView) findViewById(R.id.wvTrack);
						// Index 10 on the 1..15 track adapter shows track 11. On the 0..100 volume
						// adapter it shows 10. None of these wheels gets a scrolling listener.
						NumericWheelAdapter adapter = new NumericWheelAdapter(1, 15, "%d");
						wvTrack.setAdapter(adapter);
						wvTrack.setCyclic(true);
						wvTrack.setCurrentItem(10);
						WheelView wvVolume = (WheelView) findViewById(R.id.wvVolume);
						adapter = new NumericWheelAdapter(0, 100, "%d");
						wvVolume.setAdapter(adapter);
						wvVolume.setCyclic(true);
						wvVolume.setCurrentItem(10);
					} else if (subMenuCode == 12) {
						mInflater.inflate(R.layout.control_audiodvd, llBody);
						WheelView wvTrack = (WheelView) findViewById(R.id.wvTrack);
						NumericWheelAdapter adapter = new NumericWheelAdapter(1, 15, "%d");
						wvTrack.setAdapter(adapter);
						wvTrack.setCyclic(true);
						wvTrack.setCurrentItem(10);
						WheelView wvVolume = (WheelView) findViewById(R.id.wvVolume);
						adapter = new NumericWheelAdapter(0, 100, "%d");
						wvVolume.setAdapter(adapter);
						wvVolume.setCyclic(true);
						wvVolume.setCurrentItem(10);
					} else if (subMenuCode == 10) {
						mInflater.inflate(R.layout.control_tv, llBody);
						WheelView wvChannel = (WheelView) findViewById(R.id.wvChannel);
						// Channels run 1 to 99, so index 10 starts the wheel on channel 11.
						NumericWheelAdapter adapter = new NumericWheelAdapter(1, 99, "%d");
						wvChannel.setAdapter(adapter);
						wvChannel.setCyclic(true);
						wvChannel.setCurrentItem(10);
						WheelView wvVolume = (WheelView) findViewById(R.id.wvVolume);
						adapter = new NumericWheelAdapter(0, 100, "%d");
						wvVolume.setAdapter(adapter);
						wvVolume.setCyclic(true);
						wvVolume.setCurrentItem(10);
					}
					
					break;
					
				case 3:
					if (subMenuCode == 1) {

						// The image view is built in code rather than from a layout. It is
						// declared final so the nested HTTP callbacks can set its bitmap.
						final ImageView imageIText = new ImageView(context.getApplicationContext());
						imageIText.setImageDrawable(null);
						
						// A 300 sp square, converted to pixels so it scales with the user's font
						// setting.
						int size = (int) cm.spToPixels(context, 300);
						
						llBody.addView(imageIText, size, size);
						
						if (Login.isExperience) {
							imageIText.setImageResource(R.drawable.expvisit);
						} else {
							// The URL path is the first "/"-separated part of the item's index,
							// then the title. For example, index "a/b" with title "X.jpg" gives
							// "a/X.jpg" in place of __URL__, and __IP__ becomes Login.userServer.
							String[] ary = selectItem.getIndex().split("/");
							String getUrl = Const.visitImageUrl.replace("__IP__", Login.userServer);
							getUrl = getUrl.replace("__URL__", ary[0] + "/" + selectItem.getTitle());
							
							new yHttp(context, getUrl, false, 0, "UTF-8", 
									new yHttp.rThreadListener() {

										@Override
										public void onReceiveStat(int retCode, final String rrt, final byte[] bb) {
											
											((Activity) context).runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													
													// Success needs the picture's bytes and no "error:"
													// in the text. Anything else goes to the retry with
													// the folder path below.
													if (bb != null && rrt.indexOf("error:") == -1) {
														Bitmap bm = BitmapFactory.decodeByteArray(bb, 0, bb.length);
														
														if (imageIText != null)
															imageIText.setImageDrawable(new BitmapDrawable(bm));
													} else {
														
														// 실패 시 제목 앞 8자리 폴더에서 다시 요청
														String[] ary = selectItem.getIndex().split("/");
														String getUrl = Const.visitImageUrl.replace("__IP__", Login.userServer);
														getUrl = getUrl.replace("__URL__", ary[0] + "/" + selectItem.getTitle().substring(0,8) + "/" + selectItem.getTitle());
														
														new yHttp(context, getUrl, false, 0, "UTF-8", 
																new yHttp.rThreadListener() {

																	@Override
																	public void onReceiveStat(int retCode, final String rrt, final byte[] bb) {
																		
																		((Activity) context).runOnUiThread(new Runnable() {
																			
																			@Override
																			public void run() {
																				
																				if (bb != null && rrt.indexOf("error:") == -1) {
																					Bitmap bm = BitmapFactory.decodeByteArray(bb, 0, bb.length);
																					
																					if (imageIText != null)
																						imageIText.setImageDrawable(new BitmapDrawable(bm));
																				} else {
																					String errorMessage = "";
																					// An empty or null reply gets a generic message.
																					// TIMEOUT and HTTP 404 are mapped to friendlier
																					// texts, and every branch keeps the "error:" prefix
																					// for the strip below.
																					if (cm.isNull(rrt)) {
																						errorMessage = "error:정의되지 않은 오류 입니다.";
																					} else {
																						errorMessage = rrt;
																					}
																					
																					if ("error:TIMEOUT".equals(errorMessage)) {
																						errorMessage = "error:서버에서 응답이 없습니다.";
																					} else if ("error:HTTP error 404".equals(errorMessage)) {
																						errorMessage = "error:이미지를 찾을 수 없습니다.\n잠시후에 다시 시도해주세요.";
																					}
																					
																					// Drops the six characters of "error:". For example,
																					// "error:TIMEOUT" becomes the no-response text
																					// without its prefix before the alert shows it.
																					errorMessage = errorMessage.substring(6);
																					
																					cm.alertUIThread(context, errorMessage, null, null);
																				}
																			}
																		});
																	}
																});
													}
												}
											});
										}
									});
						}
						
						Button btnControl = (Button) findViewById(R.id.btnControl);
						if (btnControl != null) {
							btnControl.setVisibility(View.GONE);
						}
					} else if (subMenuCode == 3) {
						mInflater.inflate(R.layout.energy_target, llBody);
						
						LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
						if (llBottom != null) {
							llBottom.setVisibility(View.VISIBLE);
						}
						
						// The energy target field is prefilled from initValue, and btnClick later
						// reads it back with cm.atod.
						EditText etTargetVal = (EditText) findViewById(R.id.etTargetVal);
						if (etTargetVal != null) {
							etTargetVal.setText(initValue);
						}
						
						Button btnControl = (Button) findViewById(R.id.btnControl);
						if (btnControl != null) {
							btnControl.setText(R.string.btn_ok);
						}
					}

					break;
					
				case 5: {

						// The four views are final because the selector listener below toggles
						// them after init returns. At start, the dong/ho row shows and the phone
						// row is hidden, which matches position 0.
						mInflater.inflate(R.layout.phone_select, llBody);

						final ImageView ivDongHo 		= (ImageView)findViewById(R.id.ivDongHo);
						final TableRow trDongHo 		= (TableRow)findViewById(R.id.trDongHo);
						final ImageView ivTelePhone 	= (ImageView)findViewById(R.id.ivTelePhone);
						final TableRow trTelePhone 		= (TableRow)findViewById(R.id.trTelePhone);
						SelectString ssSelectType 		= (SelectString)findViewById(R.id.ssSelectType);
						Button btnControl				= (Button) findViewById(R.id.btnControl);

						ivDongHo.setVisibility(View.VISIBLE);
						trDongHo.setVisibility(View.VISIBLE);
						ivTelePhone.setVisibility(View.GONE);
						trTelePhone.setVisibility(View.GONE);

						// 연결 선택
						if (ssSelectType != null) {
							ssSelectType.setValue(new String[] {"세대 연결", "전화 연결", "관리실 연결", "경비실 연결"});
							ssSelectType.setOnChangeListener(new SelectString.onChangeListener() {
								@Override
								public void onChange(String e, int pos) {
									// Position 0 shows only the dong/ho inputs and position 1 only
									// the phone number. Positions 2 and 3 need no input, so both
									// rows are hidden.
									ivDongHo.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
									trDongHo.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
									ivTelePhone.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
									trTelePhone.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
								}
							});
						}

						if (btnControl != null) {
							btnControl.setText(R.string.btn_ok);
						}

					break;
				}
					
				case 6:
					if (subMenuCode == 2) {
						mInflater.inflate(R.layout.setting_modetime, llBody);
						
						// Builds 48 half-hour labels: the two entries for hour 0, plus two for
						// each of hours 1 to 23, so "00:00" through "23:30".
						String timeString = "00:00,00:30";
						for (int i=1; i < 24; i++)
							timeString += String.format(",%02d:00,%02d:30", i, i);
						
						String[] aryTime = timeString.split(","); 
						
						// 시작 시간 설정
						WheelView ssStartTime = (WheelView) findViewById(R.id.ssStartTime);
						if (ssStartTime != null) {
							// Both wheels share the same array and start at 00:00. btnClick only
							// closes the popup for this menu, so the chosen times go nowhere here.
							ssStartTime.setAdapter(new ArrayWheelAdapter<String>(aryTime));
							ssStartTime.setCyclic(true);
							ssStartTime.setCurrentItem(0);
							ssStartTime.setTag("ssStartTime");
							ssStartTime.addScrollingListener(this);
						}
						
						WheelView ssEndTime = (WheelView) findViewById(R.id.ssEndTime);
						if (ssEndTime != null) {
							ssEndTime.setAdapter(new ArrayWheelAdapter<String>(aryTime));
							ssEndTime.setCyclic(true);
							ssEndTime.setCurrentItem(0);
							ssEndTime.setTag("ssEndTime");
							ssEndTime.addScrollingListener(this);
						}
						
						LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
						if (llBottom != null) {
							llBottom.setVisibility(View.VISIBLE);
						}
						
						Button btnControl = (Button) findViewById(R.id.btnControl);
						if (btnControl != null) {
							btnControl.setText(R.string.btn_ok);
						}
					} 
					
					break;
			}
		}
	}

	@Override
	public void btnClick(View v) {
		// Cancel and close are checked first, so they finish the popup whatever menu is showing.
		// The remaining branches are told apart by menuCode and subMenuCode.
		if (v == null)
			return;

		if (v.getId() == R.id.btnCancel || v.getId() == R.id.ivClose) {
			finish();
		} else if (v.getId() == R.id.btnControl && menuCode == 6 && subMenuCode == 2) {
			finish();
		} else if (v.getId() == R.id.btnControl && menuCode == 5) {

			SelectString ssSelectType = (SelectString) findViewById(R.id.ssSelectType);
			String homenetCode = "";
			String tempStr = "";
			
			if (ssSelectType != null) {
				// homenetCode holds the label of the chosen option, and tempStr becomes the text
				// handed to Detail. Both are passed only when tempStr ends up non-empty.
				homenetCode = ssSelectType.selectString;
				
				switch (ssSelectType.position) {
					case 0:
						EditText etDong = (EditText) findViewById(R.id.etDone);
						String dong = "";
						if (etDong != null) {
							dong = etDong.getText().toString();
						}
						EditText etHo = (EditText) findViewById(R.id.etHo);
						String ho = "";
						if (etHo != null) {
							ho += etHo.getText().toString();
						}
						
						if (cm.isNull(dong)) {
							cm.alertUIThread(context, "동을 입력해 주세요.", null, null);
						} else if (cm.isNull(ho)) {
							cm.alertUIThread(context, "호를 입력해 주세요.", null, null);
						} else {
							// For example, dong "101" and ho "1203" give "101동 1203호". A missing
							// dong or ho shows an alert and leaves tempStr empty, so the popup
							// stays open.
							tempStr = dong + "동 " + ho + "호";
						}
						
						break;
					case 1:
						EditText etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
						String phoneNumber = "";
						if (etPhoneNumber != null) {
							phoneNumber = etPhoneNumber.getText().toString();
						}
						
						if (cm.isNull(phoneNumber)) {
							cm.alertUIThread(context, "전화번호를 입력해 주세요.", null, null);
						}
						
						tempStr = phoneNumber;
						
						break;
					case 2:
						tempStr = "관리실";
						break;
						
					case 3:
						tempStr = "경비실";
						break;
						
					// An out-of-range position sends a placeholder label with an empty code, which
					// Detail still receives.
					default:
						tempStr = "연결 대상 선택";
						homenetCode = "";
				}
				
			}
			
			// The popup closes only after a value has been produced. A failed input check leaves
			// it open for correction.
			if (!cm.isNull(tempStr)) {
				if (Detail.detail != null)
					Detail.detail.setDongHo(homenetCode, tempStr);
				
				finish();
			}
			
		} else if (v.getId() == R.id.btnControl && menuCode == 3 && subMenuCode == 3) {
			int currentType = getIntent().getIntExtra("currentType", 0);
			
			// Only target types 1 through 5 are sent. Any other value returns silently with no
			// dialog or packet.
			if (currentType < 1 || currentType > 5)
				return;
			
			double rValue = 0;
			TextView etTargetVal = (TextView) findViewById(R.id.etTargetVal);
			if (etTargetVal != null) {
				rValue = cm.atod(etTargetVal.getText().toString());
			}

			showProgressDialog("목표값을 변경 중 입니다.");
			Login.SocketSend(this, Const.EXMSG_TYPE_STREMOTE_SET, protocol.makeRemoteSet(currentType, rValue), menuCode, subMenuCode);

			// In experience mode, no acknowledgement arrives, so the value is written to Detail
			// and the popup closes at once. Otherwise, onStatusChange does this when the set
			// acknowledgement arrives.
			if (Login.isExperience) {
				Detail.detail.setTargetValue(rValue + "");
				finish();
			}
			
		} else if (v.getId() == R.id.btnControl && menuCode == 2) {
			finish();
		}
	}
	
	@Override
	public void onStatusChange(final int ret, final int msgType, final int msgCode, final byte[] data) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The progress dialog from the matching request is closed before any check, so it
				// goes away even when the packet is rejected.
				closeProgressDialog();
				
				// parser.checkPacket is given the finish and login listeners so it can handle
				// error replies itself. A false result means no further handling here.
				if (!parser.checkPacket(context, ret, msgType, msgCode, data, clickFinish, cancelFinish, clickLogin, cancelLogin))
					return;
				
				if (msgCode == Const.EXMSG_TYPE_CONTROL_ACK) {
					
					// Status replies (3) update the controls. A result of -1 means the device
					// did not answer, and the alert's button closes the popup.
					int retVal = control.parserAppStatus(Popup.this, Const.appType[subMenuCode], selectItem.getSubcode(), data);
					
					if (retVal == -1) {
						cm.alertUIThread(context, "기기에서 응답이 없습니다.", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}, null);
						return;
					}
				} else if (msgCode == Const.EXMSG_TYPE_STREMOTE_SET_ACK) {
					
				    // The value shown is read back from the field rather than from the reply, so
				    // Detail gets exactly what the user entered.
				    TextView etTargetVal = (TextView) findViewById(R.id.etTargetVal);
				    if (etTargetVal != null) {
				    	Detail.detail.setTargetValue(etTargetVal.getText().toString());
				    }
					
					// A 411 reply closes the popup.
					finish();
				}
				
			}
			
		});
	}

	@Override
	public void onChange(View v, boolean isOn, boolean isTap) {
		if (v == null)
			return;
		
		if (selectItem == null)
			return;

		// Only user taps send packets. Changes reported with isTap false are ignored.
		if (!isTap)
			return;
		
		if(menuCode == 2) {
			// The dialog is shown before the tag is checked, so an unrecognised tag has to close
			// it again in the last branch.
			showProgressDialog("기기 제어중 입니다.");
			
			if ("power".equals(v.getTag())) {
				Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makePowerControl(0, selectItem.getCode(), selectItem.getSubcode(), isOn), menuCode, subMenuCode);
			} else if ("boiler_mode".equals(v.getTag())) {
				// When on, the mode sent is 3; when off, it is 1.
				Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makeModeControl(selectItem.getCode(), selectItem.getSubcode(), isOn ? 3 : 1), menuCode, subMenuCode);
			} else {
				closeProgressDialog();
			}
		}
	}
	
	/**
	 * Wheel index recorded when a scroll starts. onScrollingFinished compares against it so that a
	 * scroll ending on the same item sends nothing.
	 */
	private int curindex = -1;
	
	@Override
	public void onScrollingStarted(WheelView wheel) {
		curindex = wheel.getCurrentItem();
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (menuCode == 2) {
			if (curindex != wheel.getCurrentItem()) {

				showProgressDialog("기기 제어중 입니다.");

				if ("boiler_temp".equals(wheel.getTag())) {
					// Wheel index is an offset from the device minimum. For example, index 5 sends
					// BOILER_TEMP_MIN + 5, and the air branch does the same with AIR_TEMP_MIN.
					Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makeTempControl(selectItem.getCode(), selectItem.getSubcode(), wheel.getCurrentItem() + Const.BOILER_TEMP_MIN), menuCode, subMenuCode);
				} else if ("air_temp".equals(wheel.getTag())) {
					Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makeTempControl(selectItem.getCode(), selectItem.getSubcode(), wheel.getCurrentItem() + Const.AIR_TEMP_MIN), menuCode, subMenuCode);
				} else if ("flow".equals(wheel.getTag())) {
					// Flow levels are 1-based, so index 0 sends level 1.
					Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, protocol.makeFlowControl(selectItem.getCode(), selectItem.getSubcode(), wheel.getCurrentItem() + 1), menuCode, subMenuCode);
				}
			}
		}
	}
}
