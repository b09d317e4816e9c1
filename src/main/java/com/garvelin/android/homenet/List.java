package com.garvelin.android.homenet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.action.SettingAction;
import com.garvelin.android.homenet.action.carInfo;
import com.garvelin.android.homenet.action.control;
import com.garvelin.android.homenet.action.delivery;
import com.garvelin.android.homenet.action.feeInfo;
import com.garvelin.android.homenet.action.noticeInfo;
import com.garvelin.android.homenet.action.pollInfo;
import com.garvelin.android.homenet.action.pushSetting;
import com.garvelin.android.homenet.action.repairInfo;
import com.garvelin.android.homenet.action.userMode;
import com.garvelin.android.homenet.action.visitInfo;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.socket.parser;
import com.garvelin.android.homenet.socket.protocol;
import com.garvelin.android.homenet.vo.appliance;
import com.garvelin.android.homenet.vo.listItemVo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rows of one menu (menuCode, subMenuCode, step) in a listAdapter. A row click or its detail icon
 * opens the next screen by the row's nextType (goSubMenu); a switch sends that menu's command.
 */
public class List extends SuperActivityEx implements listAdapter.OnEventListener {
	public static List		_list		= null;		// 보이는 목록 (Detail 의 이전/다음)
	public static int		maxPage		= 0;		// 방문자 마지막 페이지 (visitInfo)

	private static final String[] SERVICE = {"", "전기안전 점검 이력", "마을버스 운행 정보", "오늘의 날씨", "한라산", "주변 유가 정보", "김치찌개", "주민센터"};

	private int				step		= 0;
	private int				page		= 1;		// 방문자 요청 페이지
	private listItemVo		selectItem	= null;
	private ArrayList<listItemVo> rows	= new ArrayList<listItemVo>();
	private listAdapter		adapter		= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		_list = this;

		subMenuCode = getIntent().getIntExtra("subMenuCode", 0);
		step = getIntent().getIntExtra("step", 0);
		selectItem = getIntent().getParcelableExtra("selectItem");
		if(selectItem == null) selectItem = new listItemVo();

		adapter = new listAdapter(this, rows);
		adapter.setOnEventListener(this);
		((ListView)findViewById(R.id.lvList)).setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		if(_list == this) _list = null;
		super.onDestroy();
	}

	@Override
	public void init() {
		// The bottom bar first: it writes the default bookmark.inf that the shortcut rows read.
		super.init();

		String title = "";
		for(Object[] b : Const.bookMarkList) {
			if((Integer)b[0] == menuCode * 100 + subMenuCode) title = (String)b[4];
		}
		setSubject(title + (step > 0 && !cm.isNull(selectItem.getTitle()) ? "(" + selectItem.getTitle() + ")" : ""));

		request();
	}

	/**
	 * Back from a screen above: the user modes are read again and opened notices get the read
	 * icon. Both are local, as this runs twice on a return (onRestart and onActivityResult).
	 */
	@Override
	public void resetInit() {
		_list = this;
		if(menuCode == 6 && subMenuCode == 2 && step == 0) {
			rows.clear();
			request();
		}
		if(menuCode == 3 && subMenuCode == 2) {
			for(listItemVo r : rows) {
				if(r.getNextType() == listItemVo.DETAIL) r.setIcon(isRead(r.getCode()) ? R.drawable.icon_notice : R.drawable.icon_notice_new);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isRead(int code) {
		byte[] b = io.ReadFile(Const.basePath + Const.noticeItemPath);
		return b != null && (":" + new String(b) + ":").indexOf(":" + code + ":") > -1;
	}

	private listItemVo add(int code, String title, int icon, int nextType, int type) {
		listItemVo r = new listItemVo();
		r.setCode(code);
		r.setTitle(title);
		r.setIcon(icon);
		r.setNextType(nextType);
		r.setType(type);
		r.setClick(true);
		rows.add(r);
		return r;
	}

	/**
	 * Fills the local rows, or sends this list's request; in experience mode the sample rows stand
	 * in for the reply.
	 */
	private void request() {
		int cmd = 0;
		byte[] msg = null;

		if(menuCode == 2 && step == 0) {
			// 방별 기기: smenu2 column 3 icon, 4 next screen, 5 switch type
			int[] m = Const.smenu2[subMenuCode - 1];
			// 전체 켜기/끄기: room 0 is every room; lights go through the all-off switch (device 12)
			if(Const.allOff[subMenuCode] == 1 && (subMenuCode != 1 || Const.isLightAllOff)) {
				add(subMenuCode == 1 ? 12 : Const.appType[subMenuCode], "전체", m[3], 0, m[5] > 0 ? m[5] : 1);
			}
			for(appliance a : Const.appList) {
				if(a.getType() != subMenuCode) continue;
				listItemVo r = add(Const.appType[subMenuCode], a.getLoc(), m[3], m[4], m[5]);
				r.setSubcode(a.getLocCode() & 0xff);
				r.setAppType(a.getAppLoc());
				r.setDimmer(a.getDimmer());
				r.setOn(a.isOn());
			}
		} else if(menuCode == 2) {
			cmd = Const.EXMSG_TYPE_CONTROL;
			msg = protocol.makeApplianceInfo(selectItem.getCode(), selectItem.getSubcode());
		} else if(menuCode == 4) {
			add(subMenuCode, SERVICE[subMenuCode], 0, 2, 0).setSubject(SERVICE[subMenuCode]);
		} else switch(menuCode * 100 + subMenuCode) {
			case 301 :
				cmd = Const.EXMSG_TYPE_VISIT;
				msg = protocol.makeVisitInfo(page);
				break;
			case 302 :
				cmd = Const.menuactive[2][2] == 10 ? Const.EXMSG_TYPE02_NOTICE : Const.EXMSG_TYPE_NOTICE;
				msg = cmd == Const.EXMSG_TYPE_NOTICE ? protocol.makeNoticeInfo() : protocol.makeNoticeInfo_02();
				break;
			case 303 :
				add(1, "현재 사용량", 0, 2, 0);
				add(2, "사용량 비교", 0, 2, 0);
				break;
			case 304 :
				cmd = Const.menuactive[2][4] == 1 ? Const.EXMSG_TYPE_CAR1_LIST : Const.EXMSG_TYPE_CAR2_LIST;
				msg = protocol.makeCarList();
				break;
			case 305 :
				cmd = Const.EXMSG_TYPE_DELI;
				msg = protocol.makeDeliInfo();
				break;
			case 306 :
				cmd = Const.EXMSG_TYPE02_FEE_MSG;
				msg = protocol.makeFeeInfo_02();
				break;
			case 307 :
				cmd = Const.WP_CONFIG_INFO;
				msg = protocol.makeCCTVList();
				break;
			case 308 :
				cmd = Const.menuactive[2][8] == 10 ? Const.EXMSG_TYPE02_POLL_LIST : Const.EXMSG_TYPE_POLL_LIST;
				msg = cmd == Const.EXMSG_TYPE_POLL_LIST ? protocol.makePollList() : protocol.makePollList_02();
				break;
			case 309 :
				add(0, "보수신청 하기", R.drawable.icon_as, 2, 0);
				cmd = Const.EXMSG_TYPE_RPAIR_INF;
				msg = protocol.makeRepairInfo();
				break;
			case 601 :
				cmd = Const.EXMSG_TYPE_PUSH;
				msg = protocol.makePushInfo();
				break;
			case 602 :
				if(step == 0) {
					ArrayList<userMode.item> modes = userMode.getInfo();
					for(userMode.item it : modes) {
						listItemVo r = add(it.getCode(), "모드" + it.getCode() + " " + it.getSubject(), 0, 1, 0);
						r.setSubject(it.getSubject());
						r.setCnts(it.getCtrl());
					}
					if(userMode.getCode(modes) > 0) add(0, "새 모드 만들기", 0, 1, 0);

				// Unit counts first: getNextAppCount asks one appliance per reply (3).
				} else if(Login.isExperience || !getNextAppCount()) {
					add(1, "이름 : " + selectItem.getSubject(), 0, 0, 0);
					add(0, "모드 시간 설정", 0, 3, 0);
					// A count of -1 is one unit, index 0, as Sub.ctrlUserMode sends it.
					for(appliance a : Const.appList) {
						for(int i = a.getCount() == -1 ? 0 : 1; i <= Math.max(a.getCount(), 0); i++) {
							int home = userMode.setCtrl(a.getType(), a.getLocCode(), (byte)i);
							add(home, a.getLoc() + " " + Const.appName[a.getType()] + (i > 0 ? i : ""), 0, 0, 1).setOn(userMode.getOn(home, selectItem.getCnts()));
						}
					}
					add(2, "저장", 0, 0, 0);
					if(selectItem.getCode() > 0) add(3, "삭제", 0, 0, 0);
				}
				break;
			case 603 : {
				byte[] b = io.ReadFile(Const.basePath + Const.bookMarkPath);
				String marks = ":" + (b == null ? "" : new String(b)) + ":";
				for(Object[] o : Const.bookMarkList) {
					int code = (Integer)o[0];
					if(Const.getBookMarkImage(code) > 0) add(code, (String)o[4], Const.getBookMarkImage(code), 0, 1).setOn(marks.indexOf(":" + code + ":") > -1);
				}
				break;
			}
		}

		if(cmd > 0) {
			showProgressDialog("정보를 요청중 입니다.");
			Login.SocketSend(this, cmd, msg, menuCode, subMenuCode);
			if(Login.isExperience) experience();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Built-in sample rows for experience mode, with the fields the next screen reads.
	 */
	private void experience() {
		if(menuCode == 2) {
			// 상태 응답 흉내: 12 kind, 13 room, 15 unit count, 17 on bits (units 1 and 3)
			byte[] b = new byte[32];
			b[12] = (byte)selectItem.getCode();
			b[13] = (byte)selectItem.getSubcode();
			b[15] = 3;
			b[17] = 5;
			control.parserAppStatus(selectItem.getCode(), adapter, rows, b, selectItem);
			return;
		}
		switch(menuCode * 100 + subMenuCode) {
			case 301 :
				for(int i = 1; i <= 3; i++) add(i, "2012010" + i + "093000.jpg", R.drawable.icon_visit, 3, 0);
				break;
			case 302 : {
				String[] t = {"엘리베이터 점검 안내", "주차장 물청소 안내", "단지 소독 안내"};
				for(int i = 0; i < t.length; i++) {
					listItemVo r = add(3 - i, t[i], isRead(3 - i) ? R.drawable.icon_notice : R.drawable.icon_notice_new, 2, 0);
					r.setSubject(t[i]);
					r.setCnts(t[i] + "입니다.\n관리사무소로 문의해 주세요.");
					r.setWriter("관리사무소");
					r.setDate("2012-01-0" + (3 - i));
					r.setDateEx("2012-01-0" + (3 - i) + " 09:00:00");
				}
				break;
			}
			case 304 :
				add(1, "12가3456", R.drawable.icon_parking, 2, 0).setIndex("12가3456");
				add(2, "34나5678", R.drawable.icon_parking, 2, 0).setIndex("34나5678");
				break;
			case 305 : {
				listItemVo r = add(0, "택배 도착", R.drawable.icon_delivery, 2, 0);
				r.setSubject("택배 도착");
				r.setDate("2012-01-05 14:30");
				break;
			}
			case 306 : {
				// 월별 합계: Detail 의 체험 관리비 표와 같은 값
				listItemVo r = add(0, "256,380", 0, 2, 4);
				r.setDate("2012-01");
				r.setSubject("2012-01 관리비 내역");
				r.setOtherSkin(R.layout.listitem_table_row);
				break;
			}
			case 308 : {
				String[] t = {"2015년 동대표 선출", "체육대회 개최일 투표", "벼룩시장 개최 찬반 투표"};
				for(int i = 0; i < t.length; i++) {
					listItemVo r = add(i + 1, t[i], i == 1 ? R.drawable.icon_vote_p : R.drawable.icon_vote, 2, 0);
					r.setSubject(t[i]);
					r.setSubTitle("기간 : 2014-08-01 ~ 2014-09-30");
					r.setTarget("전체");
					r.setRunning(i > 0);
					r.setVote(i == 1);
				}
				break;
			}
			case 309 :
				add(1, "전기(접수 완료)", R.drawable.icon_as, 0, 0).setDate("2012-01-03");
				break;
			case 601 : {
				// 7 push kinds, each flag 1 (int per 4 bytes)
				byte[] b = new byte[28];
				for(int i = 0; i < b.length; i += 4) b[i] = 1;
				pushSetting.parserInfo(adapter, rows, b);
				break;
			}
		}
	}

	/**
	 * Replies by code; each parser's comment gives its layout. Notices (32, 4010), polls (45,
	 * 4001) and repairs (54) come one frame per record. 61: the delivery log header (0 max, 4
	 * page count, 8 page, 12 record count, 4 bytes each) then from 16 one 32-byte record each
	 * (0 date text 24, 24 status, 28 kind). 3: a room's status (list form), or in 6/2 a unit count
	 * (12 kind, 13 room, 15 count).
	 */
	@Override
	public void onStatusChange(final int ret, final int msgType, final int msgCode, final byte[] data) {
		runOnUiThread(new Runnable() {
			public void run() {
				closeProgressDialog();
				if(!parser.checkPacket(context, ret, msgType, msgCode, data, clickFinish, cancelFinish, clickLogin, cancelLogin)) {
					return;
				}

				switch(msgCode) {
					case Const.EXMSG_TYPE_CONTROL_ACK :
						if(menuCode == 6) {
							for(appliance a : Const.appList) {
								if(a.getCount() <= -1 && Const.appType[a.getType()] == (data[12] & 0xff) && a.getLocCode() == data[13]) {
									a.setCount(data[15] & 0xff);
									break;
								}
							}
							request();
						} else if(step > 0 && control.parserAppStatus(selectItem.getCode(), adapter, rows, data, selectItem) == -1) {
							cm.alertUIThread(context, "기기에서 응답이 없습니다.", clickFinish, null);
						}
						break;
					case Const.EXMSG_TYPE_VISIT_ACK :
						visitInfo.parserList(adapter, rows, data);
						if(page < maxPage) add(-1, "더보기", 0, 0, 0);
						break;
					case Const.EXMSG_TYPE_NOTICE_ACK :
						noticeInfo.parserList(adapter, rows, data);
						break;
					case Const.EXMSG_TYPE02_NOTICE_ACK :
						noticeInfo.parserList_02(adapter, rows, data);
						break;
					case Const.EXMSG_TYPE_CAR1_LIST_ACK :
					case Const.EXMSG_TYPE_CAR2_LIST_ACK :
						carInfo.parserList(adapter, rows, data);
						break;
					case Const.EXMSG_TYPE_DELI_ACK :
						for(int i = 0, n = delivery.parserLogAck(data); i < n && 48 + 32 * i <= data.length; i++) {
							delivery.parserList2(adapter, rows, Arrays.copyOfRange(data, 16 + 32 * i, 48 + 32 * i));
						}
						break;
					case Const.EXMSG_TYPE02_FEE_MSG_ACK :
						feeInfo.parserInfo_02(adapter, rows, data);
						break;
					case Const.WP_CONFIG_INFO_ACK :
						pollInfo.parserCCTVList(adapter, rows, data);
						break;
					case Const.EXMSG_TYPE_POLL_LIST_ACK :
						pollInfo.parserList(adapter, rows, data);
						break;
					case Const.EXMSG_TYPE02_POLL_LIST_ACK :
						pollInfo.parserList_02(adapter, rows, data);
						break;
					case Const.EXMSG_TYPE_RPAIR_INF_ACK :
						repairInfo.parserList(adapter, rows, data);
						break;
					case Const.EXMSG_TYPE_PUSH_ACK :
						pushSetting.parserInfo(adapter, rows, data);
						break;
				}
				// Some parsers drop the footer row and return without telling the adapter.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v, final listItemVo obj) {
		if(obj.getNextType() > 0) {
			goSubMenu(this, obj, subMenuCode, step + 1);

		} else if(menuCode == 3 && subMenuCode == 1) {
			// 더보기: 다음 페이지
			rows.remove(obj);
			page++;
			request();

		} else if(menuCode == 6 && subMenuCode == 2 && obj.getCode() == 1) {
			final EditText et = new EditText(context);
			et.setText(selectItem.getSubject());
			new AlertDialog.Builder(context).setTitle("모드 이름").setView(et).setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectItem.setSubject(et.getText().toString());
					obj.setTitle("이름 : " + selectItem.getSubject());
					adapter.notifyDataSetChanged();
				}
			}).setNegativeButton("취소", null).show();

		} else if(menuCode == 6 && subMenuCode == 2 && (obj.getCode() == 2 || obj.getCode() == 3)) {
			cm.confirmUIThread(context, obj.getCode() == 2 ? "저장하시겠습니까?" : "삭제하시겠습니까?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					userMode.item it = new userMode.item();
					it.setCode(selectItem.getCode());
					it.setSubject(selectItem.getSubject());
					for(listItemVo r : rows) {
						if(r.getType() == listItemVo.ONOFF) it.addCtrl(r.getCode(), r.isOn());
					}
					userMode.setInfo(it, obj.getCode() == 3);
					finish();
				}
			}, null, null);
		}
	}

	@Override
	public void onSwitchChange(View v, boolean check, final listItemVo obj) {
		obj.setOn(check);
		if(menuCode == 2) {
			showProgressDialog("기기 제어중 입니다.");
			// A room row (or the all row, room 0) switches every unit; a unit row only itself.
			Login.SocketSend(this, Const.EXMSG_TYPE_CONTROL, step == 0 ? protocol.makeAllPowerControl(obj.getCode(), obj.getSubcode(), check)
					: protocol.makePowerControl(obj.getCode(), selectItem.getCode(), selectItem.getSubcode(), check), menuCode, subMenuCode);

		} else if(menuCode == 6 && subMenuCode == 1) {
			SettingAction.setPushMenu(obj.getCode(), check);

		} else if(menuCode == 6 && subMenuCode == 3) {
			SettingAction.resetBottomMenu(obj.getCode(), check);
			isResetBottom = true;
			setBottom(context, (ViewGroup)findViewById(R.id.llBottom), ((HorizontalScrollView)findViewById(R.id.hsvBottom)).getScrollX());
		}
	}

	private int indexOf(listItemVo v) {
		for(int i = 0; i < rows.size(); i++) {
			listItemVo r = rows.get(i);
			if(r.getCode() == v.getCode() && (r.getTitle() + r.getDate()).equals(v.getTitle() + v.getDate())) return i;
		}
		return -1;
	}

	/**
	 * The nearest clickable row of the same kind (nextType) from i in direction dir, or null.
	 */
	private listItemVo neighbour(int i, int dir) {
		for(int j = i + dir; i >= 0 && j >= 0 && j < rows.size(); j += dir) {
			if(rows.get(j).isClick() && rows.get(j).getNextType() == rows.get(i).getNextType()) return rows.get(j);
		}
		return null;
	}

	/**
	 * Ones digit 1 when a next row exists, tens digit 1 when a previous one does.
	 */
	public int getNextPrev(listItemVo v) {
		int i = indexOf(v);
		return (neighbour(i, 1) != null ? 1 : 0) + (neighbour(i, -1) != null ? 10 : 0);
	}

	public listItemVo goNextPrev(int dir, listItemVo v) {
		return neighbour(indexOf(v), dir);
	}
}
