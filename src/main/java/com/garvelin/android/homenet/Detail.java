/*
 * Shows one selected item in a detail screen and builds its content from menuCode and subMenuCode.
 * The screens include notices, energy usage, parking, deliveries, fees, polls, a CCTV live view,
 * repair requests, fixed info pages, a phone page and an authentication form. init lays out the
 * screen and, for server-backed screens, sends a request through Login.SocketSend. onStatusChange
 * receives the reply on the UI thread, passes the bytes to carInfo, pollInfo, feeInfo or
 * energyInfo, and redraws, for energy through makeEnergyBox. For CCTV, RtspThread runs an RTSP
 * session whose video NAL units go into videoFrameQueue, where a VideoDecodeThread renders them
 * onto the SurfaceView. The shared rtspStopped flag and thread interrupts end the stream when the
 * screen is left.
 */
package com.garvelin.android.homenet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solteto.android.common.util.SimpleGestureFilter;
import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.solteto.android.common.util.yHttp;
import com.solteto.android.garvelin.homenet.R;
import com.alexvas.rtsp.RtspClient;
import com.alexvas.utils.NetUtils;
import com.garvelin.android.homenet.action.carInfo;
import com.garvelin.android.homenet.action.energyInfo;
import com.garvelin.android.homenet.action.feeInfo;
import com.garvelin.android.homenet.action.pollInfo;
import com.garvelin.android.homenet.decode.AudioDecodeThread;
import com.garvelin.android.homenet.decode.FrameQueue;
import com.garvelin.android.homenet.decode.LiveViewModel;
import com.garvelin.android.homenet.decode.VideoDecodeThread;
import com.garvelin.android.homenet.socket.parser;
import com.garvelin.android.homenet.socket.protocol;
import com.garvelin.android.homenet.vo.listItemVo;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements SurfaceHolder.Callback so the CCTV SurfaceView can start and stop the video decoder
 * as its surface changes size or goes away.
 */
public class Detail extends SuperActivityEx implements SurfaceHolder.Callback {
	/**
	 * Set to the newest instance in onCreate; this class does not reset it.
	 */
	public static Detail detail = null;
	/**
	 * Both come from the launching intent. subMenuCode picks the screen within menuCode. step is
	 * passed on to Popup and is raised by one when the CCTV save list is opened.
	 */
	public int subMenuCode = 0, step = 0;
	/**
	 * Replaced by swipes and the next/prev arrows, which then re-run init for the new item.
	 */
	public listItemVo selectItem = null;
	/**
	 * Last type and view mode passed to makeEnergyBox. The energy buttons reuse them, and
	 * setTargetValue writes into energyInfo.items3_2[currentType].
	 */
	private int currentType = 0, currentViewMode = 0;
	String TAG = "cws";

	/**
	 * Non-null only while a CCTV session started by init is running. onPause relies on this to
	 * tell the live view apart from other screens.
	 */
	private RtspThread rtspThread;
	/**
	 * The RTSP listener pushes video NAL units here on the RTSP thread, and each VideoDecodeThread
	 * is handed this queue to drain.
	 */
	private final FrameQueue videoFrameQueue = new FrameQueue();
	/**
	 * Receives audio samples from the RTSP listener.
	 */
	private final FrameQueue audioFrameQueue = new FrameQueue();
	/**
	 * true means stopped. It starts true and is handed to the RtspClient builder as the session's
	 * stop flag. init and onRtspClientStarted set it false; the exit paths and the listener's
	 * disconnect and failure callbacks set it true.
	 */
	private final AtomicBoolean rtspStopped = new AtomicBoolean(true);
	/**
	 * Fallback size for onRtspClientConnected when surfaceChanged has not yet reported the real
	 * surface size.
	 */
	private int surfaceWidth = 1920, surfaceHeight = 1080;
	/**
	 * Taken from the holder in init and refreshed by surfaceChanged once the surface is really
	 * available.
	 */
	private Surface surface;
	private LiveViewModel liveViewModel;
	/**
	 * Empty until onRtspConnected has read the codecs from the SDP.
	 */
	private String videoMimeType = "", audioMimeType = "";
	/**
	 * Copied from the SDP audio track in onRtspConnected.
	 */
	private int audioSampleRate = 0, audioChannelCount = 0;
	private VideoDecodeThread videoDecodeThread;
	private AudioDecodeThread audioDecodeThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		detail = this;

		subMenuCode = getIntent().getIntExtra("subMenuCode", 0);
		step = getIntent().getIntExtra("step", 0);
		selectItem = getIntent().getParcelableExtra("selectItem");
		// An empty item stands in for a missing extra, so the getters called later in init do not
		// meet a null selectItem.
		if (selectItem == null) {
			selectItem = new listItemVo();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (videoDecodeThread != null) {
			rtspStopped.set(true);
			videoDecodeThread.interrupt();
			videoDecodeThread = null;
		}

		if (rtspThread != null) {
			rtspStopped.set(true);
			rtspThread.interrupt();
			rtspThread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (videoDecodeThread != null) {
			rtspStopped.set(true);
			videoDecodeThread.interrupt();
			videoDecodeThread = null;
		}

		if (rtspThread != null) {
			rtspThread.interrupt();
			rtspThread = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		boolean live = rtspThread != null;	// the CCTV live view ran here; other screens stay under their popups

		if (videoDecodeThread != null) {
			rtspStopped.set(true);
			videoDecodeThread.interrupt();
			videoDecodeThread = null;
		}

		if (rtspThread != null) {
			rtspStopped.set(true);
			rtspThread.interrupt();
			rtspThread = null;
		}

		// Clears the listener on Login.soc, the shared socket, so replies that arrive while paused
		// are not delivered to this activity.
		if (Login.soc != null)
			Login.soc.setSocketListener(null);

		// live had to be captured before the cleanup above nulled rtspThread. Only the CCTV screen
		// closes on pause; a new live view needs a fresh init.
		if (live)
			finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void init() {

		// Contents, date and writer collect the text for setContentBody. button_icon holds the
		// next and previous arrow drawables; 0 means no arrows, and only the notice case and the
		// type-10 fee case set it.
		String Contents = "";
		String date = "", writer = "";
		int[] button_icon = { 0, 0 };
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With menuCode 3, subMenuCode selects which item screen below is built.
		if (menuCode == 3) {
			switch (subMenuCode) {
			case 2:
				setSubject(R.string.title_notice);

				// 읽은 공지 코드 기록 (':' 구분), noticeInfo가 읽음 아이콘을 고를 때 읽는다.
				byte[] read = io.ReadFile(Const.basePath + Const.noticeItemPath);
				// The file holds codes joined by ':'. Wrapping both sides in ':' matches whole
				// codes only. Example: the file holds "12:3" and the code is 2; ":2:" is not in
				// ":12:3:", so "12:3:2" is written. With code 3, ":3:" is found and nothing is
				// written.
				if (read == null || (":" + new String(read) + ":").indexOf(":" + selectItem.getCode() + ":") < 0) {
					// A missing file is written with the bare code. Otherwise ':' and the code are
					// appended to the old text.
					io.WriteFile(Const.basePath + Const.noticeItemPath, ((read == null ? "" : new String(read) + ":") + selectItem.getCode()).getBytes());
				}

				if (!cm.isNull(selectItem.getWriter())) {
					writer = "글쓴이 : " + selectItem.getWriter();
				}
				if (!cm.isNull(selectItem.getDateEx())) {
					date = "글쓴날 : " + selectItem.getDateEx();
				}
				Contents = selectItem.getCnts() + "\n\n";
				button_icon[0] = R.drawable.btn_next;
				button_icon[1] = R.drawable.btn_prev;

				break;
			case 3:
				// Step 0 shows the fixed energy title; deeper steps show the item's own title.
				if (step == 0) {
					setSubject(R.string.title_energy);
				} else {
					setSubject(selectItem.getTitle());
				}

				// menuactive[2][3] is the same entry the other cases read as menuactive[menuCode -
				// 1][subMenuCode]. Its value 1, 2 or 3 selects the energy protocol. The reply is
				// handled in onStatusChange. Protocol 3 asks with a third argument of 0 for item
				// code 1 and -1 for any other item.
				if (Const.menuactive[2][3] == 1) {
					showProgressDialog("에너지 정보를 요청중 입니다.");
					Login.SocketSend(this, Const.EXMSG_TYPE_REMOTE_INFO, protocol.makeRemote1Info(), menuCode, subMenuCode);
				}
				else if (Const.menuactive[2][3] == 2) {
					showProgressDialog("에너지 정보를 요청중 입니다.");
					Login.SocketSend(this, Const.EXMSG_TYPE_LHREMOTE_INFO, protocol.makeRemote2Info(1), menuCode, subMenuCode);
				}
				else if (Const.menuactive[2][3] == 3) {
					showProgressDialog("에너지 정보를 요청중 입니다.");
					if(selectItem.getCode() == 1) {
						Login.SocketSend(this, Const.EXMSG_TYPE_STREMOTE_INFO, protocol.makeRemote3Info(1, 0, 0), menuCode, subMenuCode);
					}
					else {
						Login.SocketSend(this, Const.EXMSG_TYPE_STREMOTE_INFO, protocol.makeRemote3Info(1, 0, -1), menuCode, subMenuCode);
					}
				}

				// In experience mode the box is drawn at once; makeEnergyBox fills energyInfo with
				// sample values in that mode.
				if (Login.isExperience) {
					makeEnergyBox(0, 0);
				}

				break;

			case 4:
				setSubject(R.string.title_parking);
				showProgressDialog("주차 정보를 요청중 입니다.");
				// menuactive[2][4] equal to 1 selects the CAR1 request; any other value selects
				// CAR2. The request carries the item's index. A reply that carInfo.parserInfo
				// rates 0 or less shows an alert and closes the screen.
				Login.SocketSend(this, Const.menuactive[2][4]==1?Const.EXMSG_TYPE_CAR1_INFO:Const.EXMSG_TYPE_CAR2_INFO, protocol.makeCarInfo(selectItem.getIndex()), menuCode, subMenuCode);

				// Experience mode fills the body with a fixed image, sized at 300sp converted to
				// pixels on both sides, and a sample caption.
				if (Login.isExperience) {
					LinearLayout llCnts = (LinearLayout) findViewById(R.id.llBodyCnts);
					if (llCnts != null) {
						ImageView ivBodyBox = (ImageView) findViewById(R.id.ivBodyCntsImage);
						if (ivBodyBox != null) {
							ivBodyBox.setImageResource(R.drawable.exppark);
							int wh = (int) cm.spToPixels(context, 300);
							LayoutParams lp_imageview = new LayoutParams(wh, wh);
							ivBodyBox.setLayoutParams(lp_imageview);
						}
						TextView tvBodyCnts = (TextView) findViewById(R.id.tvBodyCnts);
						if (tvBodyCnts != null) {
							tvBodyCnts.setText("B1 D1");
						}
						llCnts.setVisibility(View.VISIBLE);
					}
				}

				break;

			case 5:
				setSubject(R.string.title_delivery);

				if (!cm.isNull(selectItem.getDate())) {
					date = "날짜 : " + selectItem.getDate();
				}
				// Delivery screens send no request; the text is built here from the item, or from
				// a fixed sentence in experience mode.
				if (Login.isExperience) {
					Contents = "고객님의 택배가 도착했습니다.\n\n";
				} else {
					Contents = "고객님의 " + selectItem.getCnts() + "\n\n";
				}

				break;
				
			case 6:
				setSubject(R.string.title_fee);
				showProgressDialog("관리비를 조회 중 입니다.");
				// Static feeInfo state is reset before each fee request.
				feeInfo.cnt = 0;
				feeInfo.sView = null;
				// The value 10 selects the "_02" fee messages. In that case the detail is
				// requested for the item's date and shown in table4 under a total line. Otherwise
				// the general fee info is requested and shown in table5.
				if (Const.menuactive[menuCode - 1][subMenuCode] == 10) {
					Login.SocketSend(this, Const.EXMSG_TYPE02_FEE_RET, protocol.makeFeeDetail_02(selectItem.getDate()), menuCode, subMenuCode);
				}
				else {
					Login.SocketSend(this, Const.EXMSG_TYPE_FEE_MSG, protocol.makeFeeInfo(), menuCode, subMenuCode);
				}

				LinearLayout llBodyFee = (LinearLayout) findViewById(R.id.llContents);
				// Clears the container first, so re-entry through next/prev does not stack a
				// second table.
				cm.removeAllView(llBodyFee);
				
				if (Const.menuactive[menuCode - 1][subMenuCode] == 10) {
					TextView tv = new TextView(this.getApplicationContext());
					tv.setText("관리비 합계 : " + selectItem.getTitle());
					tv.setTextColor(Color.BLACK);
				    tv.setPadding(0, 0, cm.dp2px(this, 10), cm.dp2px(this, 10));
				    tv.setGravity(Gravity.RIGHT);
					// The total line is added before the inflation below, so it sits above the
					// table.
					llBodyFee.addView(tv, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					vi.inflate(R.layout.table4, llBodyFee);
				}
				else {
					vi.inflate(R.layout.table5, llBodyFee);
				}
				ScrollView sv = (ScrollView) findViewById(R.id.svContents);
				if (sv != null) {
					sv.setVisibility(View.VISIBLE);
				}
				// Experience mode fills feeInfo.items with sample rows and draws them at once.
				// Type 10 rows hold two name and amount pairs; other rows hold a name and three
				// amounts.
				if (Login.isExperience) {
					if (Const.menuactive[menuCode - 1][subMenuCode] == 10) {
						feeInfo.items = new String[][] { { "전기", "35,230", "공동전기", "40,150" }, { "수도", "24,000", "승강기", "18,000" }, { "난방", "10,000", "공동수도", "24,000" }, { "기타", "105,000", "", "" } };
					}
					else {
						feeInfo.items = new String[][] { { "공용관리비", "20,000", "20,100", "19,000" }, { "전기", "35,230", "36,300", "40,150" }, { "수도", "24,000", "20,000", "18,000" }, { "난방", "10,000", "11,000", "24,000" }, { "기타", "105,000", "112,000", "113,000" } };
					}
					feeInfo.setTable(this);
				}
				// Only the type-10 fee screen shows navigation arrows, and it uses its own icons.
				if (Const.menuactive[menuCode - 1][subMenuCode] == 10) {
					button_icon[0] = R.drawable.btn_next_m;
					button_icon[1] = R.drawable.btn_prev_m;
				}

				break;

			case 8:
				setSubject(R.string.title_vote);
				showProgressDialog("주민투표 상세정보를 요청중 입니다.");

				if (Const.menuactive[menuCode - 1][subMenuCode] == 10) {
					// The second argument is true when the last decimal digit of appType is 1. For
					// example, appType 21 gives true and 20 gives false.
					Login.SocketSend(this, Const.EXMSG_TYPE02_POLL_CONT, protocol.makePollView_02(selectItem.getCode(), (selectItem.getAppType()%10==1?true:false)), menuCode, subMenuCode);
				} else {
					Login.SocketSend(this, Const.EXMSG_TYPE_POLL_CONT, protocol.makePollView(selectItem.getCode()), menuCode, subMenuCode);
				}
				// Experience mode draws sample polls locally: through pollInfo.setView for item
				// codes 1 to 3 in type 10, or the older single-question layout otherwise.
				if (Login.isExperience) {
					if (Const.menuactive[menuCode - 1][subMenuCode] == 10) {
						if (selectItem.getCode() == 1) {
							pollInfo.setView(this, false, 0, "2015년 우리아파트 동대표를 뽑습니다.\n동대표를 선택해 주세요.", "투표 기간 : 2012.01.01 ~ 2012.12.31", 2, new String[] { "1.홍길동:35표", "2.로이스터:15표", "3.김응용:25표", "4.염경엽:5표", "5.이만수:2표", "6.선동렬:1표", "7.기타:0표" }, null, selectItem.getTarget(), "관리사무소", selectItem.isRunning());
						}
						else if (selectItem.getCode() == 2) {
							pollInfo.setView(this, true, 0, "2015년 우리아파트 주민 단합 체육대회 개최 관련 개최일을 투표해 주세요.", "투표 기간 : 2014.08.01 ~ 2014.08.31", 2, new String[] { "1. 10월 4일", "2. 10월 11일", "3. 10월 18일", "4. 10월 25일", "5. 11월 1일", "6. 11월 8일", "7. 11월 15일" }, null, selectItem.getTarget(), "관리사무소", selectItem.isRunning());
						}
						else if (selectItem.getCode() == 3) {
							pollInfo.setView(this, true, 1, "벼룩시장 개최에 대한 찬성, 반대 의견을 표시해 주세요.", "투표 기간 : 2014.08.01 ~ 2014.09.30", 1, new String[] { "1. 찬성", "2. 반대" }, null, selectItem.getTarget(), "관리사무소", selectItem.isRunning());
						}
					}
					else {
						TextView tvBodyVote = (TextView) findViewById(R.id.tvBodyVote);
						if (tvBodyVote != null) {
							tvBodyVote.setText("동 대표 선출에 대한 찬성, 반대 의견을 표시해 주세요.");
						}
						TextView tvBodyVoteStatus = (TextView) findViewById(R.id.tvBodyVoteStatus);
						if (tvBodyVoteStatus != null) {
							tvBodyVoteStatus.setText("찬성:50     반대:10");
						}
						TextView tvBodyVotePeriod = (TextView) findViewById(R.id.tvBodyVotePeriod);
						if (tvBodyVotePeriod != null) {
							tvBodyVotePeriod.setText("투표 진행 중 입니다.\n기간 2012.01.01 ~ 2012.12.31");
						}
						LinearLayout llBodyVote = (LinearLayout) findViewById(R.id.llBodyVote);
						if (llBodyVote != null) {
							llBodyVote.setVisibility(View.VISIBLE);
						}
					}
				}

				break;

			case 7:
				// The layout must contain llBodyCctv and surfaceView, because both are used
				// without null checks.
				LinearLayout llBodyCctv = (LinearLayout) findViewById(R.id.llBodyCctv);
				llBodyCctv.setVisibility(View.VISIBLE);
				setSubject(R.string.title_cctv);

				liveViewModel = new LiveViewModel();
				SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
				SurfaceHolder surfaceHolder = surfaceView.getHolder();
				// Registering this class means surfaceChanged and surfaceDestroyed manage the
				// decoder. The surface read here may not be valid yet, and surfaceChanged replaces
				// it.
				surfaceHolder.addCallback(this);
				surface = surfaceHolder.getSurface();

				rtspStopped.set(false);	// not by the post alone: PLAY may be answered before it runs
				// RtspThread takes the stream URI from selectItem.getCnts().
				rtspThread = new RtspThread();
				rtspThread.start();

				LinearLayout llCctvButton = (LinearLayout) findViewById(R.id.llCctvButton);
				if (llCctvButton != null) {
					llCctvButton.setVisibility(View.GONE);
				}

				break;

			case 9:
				setSubject(R.string.title_as);

				LinearLayout llBodyAs = (LinearLayout) findViewById(R.id.llBodyAs);
				if (llBodyAs != null) {
					llBodyAs.setVisibility(View.VISIBLE);
				}

				break;
			}

			// Shared tail for all menuCode 3 screens. The body is shown only when a case filled
			// Contents.
			setContentSubject(selectItem.getSubject());

			if (!cm.isNull(Contents)) {
				setContentBody(Contents, date, writer);
			}

			// The arrows are hidden first and shown again only when the list reports a
			// neighbouring item.
			RelativeLayout rlNextPrev = (RelativeLayout) findViewById(R.id.rlNextPrev);
			if (rlNextPrev != null) {
				rlNextPrev.setVisibility(View.GONE);
			}

			// getNextPrev returns a two-digit code: a non-zero ones digit means a next item
			// exists, and a non-zero tens digit means a previous one exists. So 11 means both, 10
			// means only previous, and 1 means only next. An exception leaves the code at 0, which
			// shows no arrows.
			if (List._list != null && button_icon[0] > 0) {
				int nextPrev = 0;
				try {
					nextPrev = List._list.getNextPrev(selectItem);
				}
				catch (Exception e) { }
				
				if (nextPrev > 0) {
					ImageView ivGoNext = (ImageView) findViewById(R.id.ivGoNext);
					if (ivGoNext != null) {
						ivGoNext.setBackgroundResource(button_icon[0]);
						ivGoNext.setVisibility(nextPrev % 10 == 0 ? View.GONE : View.VISIBLE);
					}
					ImageView ivGoPrev = (ImageView) findViewById(R.id.ivGoPrev);
					if (ivGoPrev != null) {
						ivGoPrev.setBackgroundResource(button_icon[1]);
						ivGoPrev.setVisibility(nextPrev / 10 == 0 ? View.GONE : View.VISIBLE);
					}
					if (rlNextPrev != null) {
						rlNextPrev.setVisibility(View.VISIBLE);
					}

					// The swipe handler asks for the code again at swipe time. A left swipe moves
					// to the next item (+1) and a right swipe to the previous one (-1), but only
					// if that neighbour exists; init then rebuilds the screen. Exceptions are
					// swallowed.
					detector = new SimpleGestureFilter(Detail.this, new SimpleGestureFilter.SimpleGestureListener() {
						@Override
						public void onSwipe(int direction) {
                            if (List._list != null) {
                                try {
                                    int nextPrev = List._list.getNextPrev(selectItem);
                                    switch (direction) {
                                        case SimpleGestureFilter.SWIPE_LEFT:
                                            if (nextPrev % 10 != 0) {
                                                selectItem = List._list.goNextPrev(1, selectItem);
                                                if (selectItem != null) {
                                                    init();
                                                }
                                            }
                                            break;
                                        case SimpleGestureFilter.SWIPE_RIGHT:
                                            if (nextPrev / 10 != 0) {
                                                selectItem = List._list.goNextPrev(-1, selectItem);
                                                if (selectItem != null) {
                                                    init();
                                                }
                                            }
                                            break;
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }

						@Override
						public void onDoubleTap() {

						}
					});

				}
			}
		}
		else if (menuCode == 4 && selectItem != null) {
			switch (subMenuCode) {
			case 1:
				setSubject(R.string.title_ucity);
				Contents = "";
				Contents += "2012년 8월 10일에 분전반에서 화재가 발생했었습니다.";
				break;
			case 2:
				setSubject(R.string.title_bus);
				Contents = "";
				Contents += "배차간격 : 10분\n첫차시간 : 06:10\n막차시간: 00:00\n\n";
				Contents += "기점 -> 지점1 -> 지점2 -> 지점3 -> 종점";
				break;
			case 3:
				setSubject(R.string.title_weather);
				Contents = "";
				Contents += "기준위치 : 인천\n\n";
				Contents += "날씨 : 맑음\n";
				Contents += "최고: 20도\n최저 : 10도\n습도 : 20%(매우건조)\n\n";
				Contents += "황사가 있으니 외출을 삼가하세요.";
				break;
			case 4:
				setSubject(R.string.title_travel);
				Contents = "";
				Contents += "한라산은 남한의 최고 높이의 산으로~~";
				break;
			case 5:
				setSubject(R.string.title_oil);
				Contents = "";
				Contents += "경유 : 1,000원\n휘발유 : 1,200원\n위치 : 잠실본동 1200번지";
				break;
			case 6:
				setSubject(R.string.title_cook);
				Contents = "";
				Contents += "재료 : 김치, ~~~~~~\n\n";
				Contents += "방법 : ~~~~~~";
				break;
			case 7:
				setSubject(R.string.title_region);
				Contents = "";
				Contents += "전화번호 : 02-123-4567\n업무시간 : 09:00 ~ 18:00";
				break;
			}

			setContentSubject(selectItem.getSubject());
			setContentBody(Contents, "", "");
		}
		else if (menuCode == 5) {
			// The phone page is inflated into the body. setDongHo later fills in the call target.
			setSubject(R.string.title_phone);

			LinearLayout llBodyBase = (LinearLayout)findViewById(R.id.llBodyBase);
			if (llBodyBase != null) {
				vi.inflate(R.layout.phone, llBodyBase);
			}
		}
		else if (menuCode == 6 && subMenuCode == 4) {
			// The authentication form is inflated. The cancel button is shown only when
			// Login.isAuth is set, because it deletes stored credentials.
			setSubject(R.string.title_auth);

			
			LinearLayout llBodyBase = (LinearLayout)findViewById(R.id.llBodyBase);
			if (llBodyBase != null) {
				vi.inflate(R.layout.setting_auth, llBodyBase);

				Button btnAuthCancel = (Button)findViewById(R.id.btnAuthCancel);
				if (btnAuthCancel != null) {
					btnAuthCancel.setVisibility(Login.isAuth?View.VISIBLE:View.GONE);
				}
			}
		}

		// Runs after the screen-specific views exist, so the inherited init sees the finished
		// layout.
		super.init();
	}

	/**
	 * Stays null until init finds a neighbouring item; after that dispatchTouchEvent feeds it
	 * touches.
	 */
	private SimpleGestureFilter detector = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
    	if (detector != null) {
	    	detector.onTouchEvent(me);
		}
        return super.dispatchTouchEvent(me);
    }

	/**
	 * The scroll view and text are shown only for non-empty Contents, and the scroll resets to the
	 * top so a newly shown item starts at its beginning. The writer row is hidden first and shown
	 * again when either date or writer is non-empty.
	 */
	private void setContentBody(String Contents, String date, String writer) {
		if (!cm.isNull(Contents)) {
			ScrollView sv = (ScrollView) findViewById(R.id.svContents);
			if (sv != null) {
				sv.scrollTo(0, 0);
				sv.setVisibility(View.VISIBLE);
			}

			TextView tvContents = (TextView) findViewById(R.id.tvContents);
			if (tvContents != null) {
				tvContents.setText(Contents);
				tvContents.setVisibility(View.VISIBLE);
			}
		}

		// date / writer
		LinearLayout llBodyWriter = (LinearLayout) findViewById(R.id.llBodyWriter);
		if (llBodyWriter != null) {
			llBodyWriter.setVisibility(View.GONE);
		}
		if (!cm.isNull(date) || !cm.isNull(writer)) {
			if (!cm.isNull(writer)) {
				TextView tvBodyWriter = (TextView) findViewById(R.id.tvBodyWriter);
				if (tvBodyWriter != null) {
					tvBodyWriter.setText(writer);
				}
			}
			if (!cm.isNull(date)) {
				TextView tvBodyDate = (TextView) findViewById(R.id.tvBodyDate);
				if (tvBodyDate != null) {
					tvBodyDate.setText(date);
				}
			}

			if (llBodyWriter != null) {
				llBodyWriter.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rebuilds the energy display in llContents for the protocol in menuactive[2][3]. type is the
	 * period column for protocol 2 (0 day to 3 year) and the energy kind for protocol 3 graphs (0
	 * to 4). viewMode selects the protocol 3 graph: 0 current, 1 year, 2 all. Both are stored for
	 * the button handlers.
	 */
	private void makeEnergyBox(int type, int viewMode) {
		currentType = type;
		currentViewMode = viewMode;

		if (Login.isExperience) {
			energyInfo.items3_1 = new String[][] { { "전기", "356.2", "▲" }, { "수도", "30", "▽" }, { "가스", "58", "▽" }, { "온수", "5", "▲" }, { "난방", "12", "▲" } };
			// Each items3_2 kind holds four rows. Row 0 is the target price and target value, row
			// 1 holds four values for view mode 0, and rows 2 and 3 hold three values each for
			// modes 1 and 2.
			energyInfo.items3_2 = new String[][][] {
					{ { "30000", "400" }, { "356.2", "340.2", "350", "330" }, { "356.2", "340.2", "355.5" }, { "356.2", "340.2", "350" } },
					{ { "10000", "30" }, { "30", "62", "50", "40" }, { "30", "62", "60" }, { "30", "62", "58.5" } },
					{ { "20000", "60" }, { "58", "33", "25", "30" }, { "58", "33", "32" }, { "58", "33", "30" } },
					{ { "18000", "5" }, { "5", "4", "3", "4" }, { "5", "4", "5" }, { "5", "4", "6" } },
					{ { "30000", "12" }, { "12", "10", "10", "15" }, { "12", "10", "11" }, { "12", "10", "10" } } };
		}
		cm.NSLog("currentType:" + type + ", currentViewMode:" + viewMode);
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout llContents = (LinearLayout) findViewById(R.id.llContents);
        if(Const.menuactive[2][3] == 1) {
            cm.removeAllView(llContents);
            vi.inflate(R.layout.table, llContents);

            TableLayout tlTable = (TableLayout) findViewById(R.id.tlTable);

            // Kinds whose value is "-" are skipped, and at most evergyKindType rows are added. The
            // last-row layout is used only for the final array entry.
            int evergyKindCount = 0;
            for (int i = 0; i < energyInfo.items1.length; i++) {
                if (evergyKindCount >= energyInfo.evergyKindType) {
                    break;
                }
                if (!"-".equals(energyInfo.items1[i][1])) {
                    evergyKindCount++;
                    View tableRow;
                    if (i == energyInfo.items1.length - 1) {
                        tableRow = vi.inflate(R.layout.table_last_row, null);
                    }
                    else {
                        tableRow = vi.inflate(R.layout.table_row, null);
                    }
                    ((TextView) tableRow.findViewById(R.id.tvItem1)).setText(energyInfo.items1[i][0]);
                    ((TextView) tableRow.findViewById(R.id.tvValue1)).setText(energyInfo.items1[i][1]);
                    ((TextView) tableRow.findViewById(R.id.tvValue2)).setText(energyInfo.items1[i][2]);
                    ((TextView) tableRow.findViewById(R.id.tvValue3)).setText(energyInfo.items1[i][3]);
                    tlTable.addView(tableRow);
                }
            }
        }
        else if(Const.menuactive[2][3] == 2) {
            cm.removeAllView(llContents);
            vi.inflate(R.layout.table2, llContents);

            TableLayout tlTable = (TableLayout) findViewById(R.id.tlTable);

            LinearLayout llEnergyTopButton = (LinearLayout) findViewById(R.id.llEnergyTopButton);
            llEnergyTopButton.setVisibility(View.VISIBLE);
            // The button order day, week, month, year matches type 0 to 3. The selected button is
            // highlighted and its label is copied into the header cell tvValue1.
            int[] btnTopId = { R.id.btnDay, R.id.btnWeek, R.id.btnMonth, R.id.btnYear };
            TextView tvValue1 = (TextView) findViewById(R.id.tvValue1);
            for (int i = 0; i < btnTopId.length; i++) {
                Button btnTop = (Button) findViewById(btnTopId[i]);
                btnTop.setBackgroundResource((i == type ? R.drawable.list_category_tab : R.drawable.transdot));
                btnTop.setTextColor((i == type ? 0xFF1959A0 : 0xFF98FFFC));
                if (i == type) {
                    tvValue1.setText(btnTop.getText());
                }
            }

            int evergyKindCount = 0;
            for (int i = 0; i < energyInfo.items2.length; i++) {
                if (evergyKindCount >= energyInfo.evergyKindType) {
                    break;
                }
                if (!"-".equals(energyInfo.items2[i][1])) {
                    evergyKindCount++;
                    View tableRow;
                    if (i == energyInfo.items2.length - 1) {
                        tableRow = vi.inflate(R.layout.table2_last_row, null);
                    }
                    else {
                        tableRow = vi.inflate(R.layout.table2_row, null);
                    }
                    ((TextView) tableRow.findViewById(R.id.tvItem1)).setText(energyInfo.items2[i][0]);
                    TextView tvValue1_ = (TextView) tableRow.findViewById(R.id.tvValue1);
                    // Column 0 is the kind's name, so the period's value is read from column type
                    // + 1.
                    tvValue1_.setText(energyInfo.items2[i][type + 1]);

                    tlTable.addView(tableRow);
                }
            }
        }
        else if(Const.menuactive[2][3] == 3) {
            // Item code 1 shows items3_1 as a table of name, value and trend mark; other items get
            // the bar graph.
            if(selectItem.getCode() == 1) {
                cm.removeAllView(llContents);
                vi.inflate(R.layout.table3, llContents);

                TableLayout tlTable = (TableLayout) findViewById(R.id.tlTable);

                int evergyKindCount = 0;
                for (int i = 0; i < energyInfo.items3_1.length; i++) {
                    if (evergyKindCount >= energyInfo.evergyKindType) {
                        break;
                    }
                    if (!"-".equals(energyInfo.items3_1[i][1])) {
                        evergyKindCount++;
                        View tableRow;
                        if (i == energyInfo.items3_1.length - 1) {
                            tableRow = vi.inflate(R.layout.table3_last_row, null);
                        }
                        else {
                            tableRow = vi.inflate(R.layout.table3_row, null);
                        }
                        ((TextView) tableRow.findViewById(R.id.tvItem1)).setText(energyInfo.items3_1[i][0]);
                        ((TextView) tableRow.findViewById(R.id.tvValue1)).setText(energyInfo.items3_1[i][1]);
                        ((TextView) tableRow.findViewById(R.id.tvValue2)).setText(energyInfo.items3_1[i][2]);
                        tlTable.addView(tableRow);
                    }
                }
            }
            else {
                cm.removeAllView(llContents);
                vi.inflate(R.layout.graph02, llContents);

                LinearLayout llEnergyTopButton2 = (LinearLayout) findViewById(R.id.llEnergyTopButton2);
                llEnergyTopButton2.setVisibility(View.VISIBLE);
                // The button order electricity, water, hot water, gas, heating matches items3_2
                // indexes 0 to 4 and the types btnClick passes. A kind whose first current value
                // is "-" has its button hidden.
                int[] btnTopId = { R.id.btnElec, R.id.btnWater,R.id.btnHot,R.id.btnGas,R.id.btnHit };
                for (int i = 0; i < btnTopId.length; i++) {
                    Button btnTop = (Button) findViewById(btnTopId[i]);
                    if (!"-".equals(energyInfo.items3_2[i][1][0])) {
                        btnTop.setBackgroundResource((i == type ? R.drawable.list_category_tab : R.drawable.transdot));
                        btnTop.setTextColor((i == type ? 0xFF1959A0 : 0xFF98FFFC));
                    }
                    else {
                        btnTop.setVisibility(TextView.GONE);
                    }
                }

                int[] btnTopId2 = { R.id.btnViewNow, R.id.btnViewYear, R.id.btnViewAll };
                for (int i = 0; i < btnTopId2.length; i++) {
                    Button btnTop2 = (Button) findViewById(btnTopId2[i]);
                    btnTop2.setBackgroundResource((i == viewMode ? R.drawable.buttonc : R.drawable.buttonb));
                }

                RelativeLayout rlGraph1 = (RelativeLayout) findViewById(R.id.rlGraph1);
                RelativeLayout rlGraph2 = (RelativeLayout) findViewById(R.id.rlGraph2);
                // View mode 0 uses the four-bar graph; modes 1 and 2 share the three-bar graph.
                rlGraph1.setVisibility(currentViewMode == 0 ? View.VISIBLE : View.GONE);
                rlGraph2.setVisibility(currentViewMode != 0 ? View.VISIBLE : View.GONE);

                // Mode 2 gets its own label for that column.
                if (currentViewMode == 2) {
                    TextView tvX23 = (TextView) findViewById(R.id.tvX23);
                    tvX23.setText(R.string.table_allavg);
                }

                // The maximum is taken over rows 1 to 3, skipping the target row, across all view
                // modes. This keeps the scale the same when the user switches modes.
                double max = 0;
                for (int i = 1; i < energyInfo.items3_2[type].length; i++) {
                    for (int j = 0; j < energyInfo.items3_2[type][i].length; j++) {
                        double dValue = cm.atod(energyInfo.items3_2[type][i][j]);
                        if (max < dValue) {
                            max = dValue;
                        }
                    }
                }

                // The axis top is max / 0.9 for headroom, at least 5, rounded up to a multiple of
                // 5. The step is a fifth of that; above 25 the step is rounded up to a multiple of
                // 10 and the top reset to five steps. Example: max 356.2 gives 395, step 79,
                // rounded to 80, so the top is 400. Max 12 gives 13, then 15, with step 3.
                int imax = (int) (max / 0.9f);
                if (imax < 5) {
                    imax = 5;
                }
                int rest = imax % 5;
                if (rest != 0) {
                    imax += (5 - rest);
                }
                int idiv = imax / 5;
                if (imax > 25) {
                    rest = idiv % 10;
                    if (rest != 0) {
                        idiv += (10 - rest);
                    }
                    imax = idiv * 5;
                }

                int[] yAxisId = null;
                if (currentViewMode == 0) {
                    yAxisId = new int[] { R.id.tvY5,R.id.tvY4,R.id.tvY3,R.id.tvY2,R.id.tvY1,R.id.tvY0 };
                }
                else {
                    yAxisId = new int[] { R.id.tvY25,R.id.tvY24,R.id.tvY23,R.id.tvY22,R.id.tvY21,R.id.tvY20 };
                }
                // Six labels from top to bottom read imax - i * idiv. For top 400 and step 80 they
                // read 400, 320, 240, 160, 80, 0.
                for (int i = 0; i < yAxisId.length; i++) {
                    TextView tvAxis = (TextView) findViewById(yAxisId[i]);
                    if (tvAxis != null) {
                        tvAxis.setText((imax - (i * idiv)) + "");
                    }
                }

                int[] graphBarId = null;
                if (currentViewMode == 0) {
                    graphBarId = new int[] { R.id.ivGraphBar1,R.id.ivGraphBar2,R.id.ivGraphBar3,R.id.ivGraphBar4 };
                }
                else {
                    graphBarId = new int[] { R.id.ivGraphBar21,R.id.ivGraphBar22,R.id.ivGraphBar23 };
                }
                for (int i = 0; i < graphBarId.length; i++) {
                    ImageView ivGraph = (ImageView) findViewById(graphBarId[i]);
                    if (ivGraph != null) {
                        double dValue = cm.atod(energyInfo.items3_2[type][currentViewMode + 1][i]);
                        // The view's height is the part of a 127dp track left unfilled by the
                        // value. For 356.2 on a scale of 400 that is about 11% of 127dp. A value
                        // at or above imax gives 0 or less, which is clamped to 1.
                        int dValueHeight = (int) (cm.dp2px(context, 127) * (1 - (dValue / imax)));
                        LayoutParams lp_ac = (LayoutParams) ivGraph.getLayoutParams();
                        lp_ac.height = dValueHeight;
                        if (lp_ac.height <= 0) {
                            lp_ac.height = 1;
                        }
                        ivGraph.setLayoutParams(lp_ac);
                    }
                }

                TextView tvTabel = (TextView) findViewById(R.id.tvTarget);
                TextView tvTabel2 = (TextView) findViewById(R.id.tvTargetSet);
                // The target price is shown with thousands separators after conversion to a long;
                // the target value is shown as stored.
                tvTabel.setText(cm.addComma(cm.atol(energyInfo.items3_2[type][0][0])));
                tvTabel2.setText(energyInfo.items3_2[type][0][1]);
            }
        }
		ScrollView sv = (ScrollView) findViewById(R.id.svContents);
		if (sv != null) {
			sv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores a new target value for the current kind and recomputes its price with
	 * energyInfo.getPrice, which takes the 1-based kind also sent to Popup by btnSetTarget. The
	 * graph layout must be inflated, because tvTarget and tvTargetSet are used without null
	 * checks.
	 */
	public void setTargetValue(String _value) {
		energyInfo.items3_2[currentType][0][1] = _value;
		energyInfo.items3_2[currentType][0][0] = energyInfo.getPrice(currentType + 1, cm.atod(energyInfo.items3_2[currentType][0][1])) + "";

		cm.NSLog("currentType:" + currentType + ", v:" + _value + ", atod:" + cm.atod(energyInfo.items3_2[currentType][0][1]));

		TextView tvTabel = (TextView) findViewById(R.id.tvTarget);
		TextView tvTabel2 = (TextView) findViewById(R.id.tvTargetSet);
		tvTabel.setText(cm.addComma(cm.atol(energyInfo.items3_2[currentType][0][0])));
		tvTabel2.setText(energyInfo.items3_2[currentType][0][1]);

	}

	/**
	 * Filled by setDongHo; btnCallStart requires both to be non-empty.
	 */
	private String callType = "", callNumber = "";
	public void setDongHo(String callType, String callNumber) {
		this.callType = callType;
		this.callNumber = callNumber;
		
		TextView tvCallType = (TextView) findViewById(R.id.tvCallType);
		if (tvCallType != null) {
			tvCallType.setText(this.callType);
		}
		TextView tvNumber = (TextView) findViewById(R.id.tvNumber);
		if (tvNumber != null) {
			tvNumber.setText(this.callNumber);
		}
	}

	@Override
	public void btnClick(View v) {
		if (v == null) return;

        // The three fields are checked in order, and only the first empty one is reported. Outside
        // experience mode the id is appended to MobileServerURL and fetched over HTTP; experience
        // mode reports success at once.
        if (v.getId() == R.id.btnAuthGo) {
            EditText etID = (EditText) findViewById(R.id.etID);
            EditText etPWD = (EditText) findViewById(R.id.etPWD);
            EditText etPN = (EditText) findViewById(R.id.etPN);

            final String id = etID.getText().toString().trim();
            final String pwd = etPWD.getText().toString().trim();
            final String pn = etPN.getText().toString().trim();

            if (cm.isNull(id)) {
                cm.alertUIThread(context, "아이디를 입력해주세요.", null, null);
            }
            else if (cm.isNull(pwd)) {
                cm.alertUIThread(context, "비밀번호를 입력해주세요.", null, null);
            }
            else if (cm.isNull(pn)) {
                cm.alertUIThread(context, "전화번호를 입력해주세요.", null, null);
            }
            else if (!Login.isExperience) {
                new yHttp(context, Const.MobileServerURL+id, false, 0, "UTF-8", new yHttp.rThreadListener() {
                    @Override
                    public void onReceiveStat(final int ret, final String recvData, final byte[] data) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty reply or one containing "error:" is an error. A timeout
                                // gets a readable message, and the first six characters are
                                // removed, so "error:X" is shown as "X".
                                if (cm.isNull(recvData) || recvData.indexOf("error:") != -1) {
                                    String error_msg = "";

                                    if (cm.isNull(recvData)) {
                                        error_msg = "error:정의되지 않은 오류 입니다.";
                                    }
                                    else {
                                        error_msg = recvData;
                                    }
                                    if ("error:TIMEOUT".equals(error_msg)) {
                                        error_msg = "error:서버에서 응답이 없습니다.";
                                    }
                                    error_msg = error_msg.substring("error:".length());

                                    cm.alertUIThread(context, error_msg, null, null);
                                }
                                else {
                                    Object[] xmlInfo = new Object[4];

                                    // Splits the reply at break tags such as <br>, <BR/> or </br>,
                                    // so each piece can be a "key=>value" line.
                                    String[] lines = recvData.split("<(/)?([(b)(r)(B)(R)]*)(\\s[(b)(r)(B)(R)]*=[^>]*)?(\\s)*(/)?>");
                                    for(String line : lines) {
                                        if (!cm.isNull(line) && line.indexOf("=>") > -1) {
                                            // The padding keeps split from dropping an empty
                                            // trailing value, so pairs[1] always exists.
                                            String[] pairs = (" "+line+" ").split("=>");
                                            if (!cm.isNull(pairs[0]) && !cm.isNull(pairs[1])) {
                                                // Key 0 becomes Boolean true only for the exact
                                                // value "[OK]". Keys 1 to 3 keep trimmed strings,
                                                // other keys are ignored, and a repeated key keeps
                                                // its last value.
                                                int xmlId = cm.atoi(pairs[0].trim());

                                                if (xmlId == 0) {
                                                    xmlInfo[xmlId] = ("[OK]".equals(pairs[1].trim()) ? true : false);
                                                }
                                                else if (xmlId >= 1 && xmlId <= 3) {
                                                    xmlInfo[xmlId] = pairs[1].trim();
                                                }
                                            }
                                        }
                                    }

                                    // A missing key 0 leaves null, which counts as not
                                    // authenticated.
                                    boolean isAuth = Boolean.TRUE.equals(xmlInfo[0]);

                                    if (isAuth) {
                                        // Saves the user file with the server from key 3 and an
                                        // empty password. The alert then closes all sub screens so
                                        // the user signs in again.
                                        String user_content = "id="+id+"\nserver="+xmlInfo[3]+"\nauth=Y\npwd=\nphoneNumber="+pn;

                                        io.WriteFile(Const.basePath + Const.userInfoPath, user_content.getBytes());

                                        cm.setSoftKeyControl(context, etID, false);

                                        cm.alertUIThread(context, "인증되었습니다.\n다시 로그인 하세요.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
                                            finishAllSub(true);
                                        }}, null);
                                    }
                                    else {
                                        // A refused authentication also clears any stored user
                                        // info.
                                        Login.clearUserInfo();

                                        cm.alertUIThread(context, "인증 할 수 없습니다.\n입력한 정보를 확인해 주세요.", null, null);
                                    }
                                }
                            }
                        });
                    }
                });
            }
            else {
                cm.alertUIThread(context, "인증되었습니다.\n다시 로그인 하세요.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
                    finishAllSub(true);
                }}, null);
            }
		}
		else if (v.getId() == R.id.btnAuthCancel) {
			// Deletes the stored credentials, then closes the sub screens once the alert is
			// confirmed.
			Login.clearUserInfo();

			cm.alertUIThread(context, "인증정보가 삭제되었습니다.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
				finishAllSub(true);
			}}, null);
		}
		else if (v.getId() == R.id.btnCallStart) {
			// Without a chosen target type and number, only an alert is shown.
			if (cm.isNull(callType) || cm.isNull(callNumber)) {
				cm.alertUIThread(context, "연결할 대상을 선택해 주세요.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
				}}, null);
			}
		}
		else if (v.getId() == R.id.btnCallExit) {
			finish();
		}
		else if (v.getId() == R.id.llCallInfo) {
			// This local item shadows the field, so the shown item is unchanged; it only carries
			// the prompt title to Popup. Request code 10 is shared with the target-value popup.
			listItemVo selectItem = new listItemVo();
			selectItem.setTitle("연결 대상을 선택하세요.");

			Intent intent = new Intent(this, Popup.class);
			intent.putExtra("menuCode", menuCode);
			intent.putExtra("subMenuCode", subMenuCode);
			intent.putExtra("step", step);
			intent.putExtra("selectItem", selectItem);

			startActivityForResult(intent, 10);
		}
		else if (v.getId() == R.id.btnElectronic
				|| v.getId() == R.id.btnBuilding
				|| v.getId() == R.id.btnWorks
				|| v.getId() == R.id.btnCommunication
				|| v.getId() == R.id.btnOther) {
			// Maps each button to a repair code: communication 1, building 2, works 3, electronic
			// 4, other 5. The outer condition already limits the ids, so the else branch only
			// completes the assignment of these final locals.
			final String as_name;
			final int as_kind;
			if (v.getId() == R.id.btnElectronic) {
				as_name = "전기";
				as_kind = 4;
			}
			else if (v.getId() == R.id.btnBuilding) {
				as_name = "건축";
				as_kind = 2;
			}
			else if (v.getId() == R.id.btnWorks) {
				as_name = "토목";
				as_kind = 3;
			}
			else if (v.getId() == R.id.btnCommunication) {
				as_name = "통신";
				as_kind = 1;
			}
			else if (v.getId() == R.id.btnOther) {
				as_name = "기타";
				as_kind = 5;
			}
			else {
				as_name = "";
				as_kind = 0;
			}
			
			// The request is sent only after confirmation, and its reply is handled under
			// RPAIR_MSG_ACK in onStatusChange. Experience mode shows the success alert here and
			// closes the screen.
			cm.confirmUIThread(context, as_name+"에 대한 보수신청을 하시겠습니까?", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
				showProgressDialog(as_name+"에 대한 보수신청 중 입니다.");
				Login.SocketSend(Detail.this, Const.EXMSG_TYPE_RPAIR_MSG, protocol.makeRepairMsg(as_kind), menuCode, subMenuCode);
				if (Login.isExperience) {
					cm.alertUIThread(context, "신청했습니다.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
						finish();
					}}, null);
				}
			}}, null, null);
		}
		else if (v.getId() == R.id.btnApproval) {
			// Casts a yes vote; the opposition button sends the same message with false.
			showProgressDialog("찬성 처리중 입니다.");
			Login.SocketSend(this, Const.EXMSG_TYPE_POLL_RET, protocol.makePollVote(selectItem.getCode(), true), menuCode, subMenuCode);
			if (Login.isExperience) {
				cm.alertUIThread(context, "정상 처리되었습니다.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
					finish();
				}}, null);
			}
		}
		else if (v.getId() == R.id.btnOpposition) {
			showProgressDialog("반대 처리중 입니다.");
			Login.SocketSend(this, Const.EXMSG_TYPE_POLL_RET, protocol.makePollVote(selectItem.getCode(), false), menuCode, subMenuCode);
			if (Login.isExperience) {
				cm.alertUIThread(context, "정상 처리되었습니다.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
					finish();
				}}, null);
			}
		}
		else if (v.getId() == R.id.btnApproval01) {
			// An empty selection string triggers an alert asking the user to choose every item
			// before the vote is sent.
			String selectedItems = pollInfo.selectedItems((Activity)context);
			cm.NSLog("selectedItems " + selectedItems);
			if (cm.isNull(selectedItems)) {
				cm.alertUIThread(context, "투표할 항목을 모두 선택하세요.", null, null);
			}
			else {
				showProgressDialog("투표 처리중 입니다.");
				Login.SocketSend(this, Const.EXMSG_TYPE02_POLL_RET, protocol.makePollVote_02(selectItem.getCode(), selectedItems), menuCode, subMenuCode);
				if (Login.isExperience) {
					cm.alertUIThread(context, "정상 처리되었습니다.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
						finish();
					}}, null);
				}
			}
		}

		else if (v.getId() == R.id.btnCctvSave) {
			cm.alertUIThread(context, "영상저장을 요청 했습니다.", null, null);
		}
		else if (v.getId() == R.id.btnCctvSaveList) {
			// Opens the saved-recordings list as the next step, using a fresh item whose next type
			// is LIST.
			listItemVo selectItem = new listItemVo();
			selectItem.setNextType(listItemVo.LIST);
			goSubMenu(this, selectItem, subMenuCode, step+1);
		}
		

		else if (v.getId() == R.id.btnDay) {
			// Period buttons always reset the view mode to 0.
			makeEnergyBox(0, 0);
		}
		else if (v.getId() == R.id.btnWeek) {
			makeEnergyBox(1, 0);
		}
		else if (v.getId() == R.id.btnMonth) {
			makeEnergyBox(2, 0);
		}
		else if (v.getId() == R.id.btnYear) {
			makeEnergyBox(3, 0);
		}
		else if (v.getId() == R.id.btnElec) {
			// Kind buttons keep the current view mode and change only the kind.
			makeEnergyBox(0, currentViewMode);
		}
		else if (v.getId() == R.id.btnWater) {
			makeEnergyBox(1, currentViewMode);
		}
		else if (v.getId() == R.id.btnHot) {
			makeEnergyBox(2, currentViewMode);
		}
		else if (v.getId() == R.id.btnGas) {
			makeEnergyBox(3, currentViewMode);
		}
		else if (v.getId() == R.id.btnHit) {
			makeEnergyBox(4, currentViewMode);
		}
		else if (v.getId() == R.id.btnChangeView) {
			// Toggles between mode 0 and mode 1; from mode 1 or 2 it goes back to 0.
			makeEnergyBox(currentType, (currentViewMode != 0 ? 0 : 1));
		}
		else if (v.getId() == R.id.btnViewNow) {
			makeEnergyBox(currentType, 0);
		}
		else if (v.getId() == R.id.btnViewYear) {
			makeEnergyBox(currentType, 1);
		}
		else if (v.getId() == R.id.btnViewAll) {
			makeEnergyBox(currentType, 2);
		}
		else if (v.getId() == R.id.btnSetTarget) {
			// Sends Popup the 1-based kind and the current target value as its initial text.
			listItemVo selectItem = new listItemVo();
			selectItem.setTitle("목표값을 입력하세요.");

			Intent intent = new Intent(this, Popup.class);
			intent.putExtra("menuCode", menuCode);
			intent.putExtra("subMenuCode", subMenuCode);
			intent.putExtra("step", step);
			intent.putExtra("selectItem", selectItem);
			intent.putExtra("currentType", currentType + 1);
			intent.putExtra("initValue", energyInfo.items3_2[currentType][0][1]);

			startActivityForResult(intent, 10);
		}
		else if (v.getId() == R.id.ivGoNext || v.getId() == R.id.ivGoPrev) {
			// +1 moves to the next item and -1 to the previous one. An exception from goNextPrev
			// leaves selectItem unchanged, because the assignment never happens.
			if (List._list == null) return;
			try {
				selectItem = List._list.goNextPrev(v.getId() == R.id.ivGoNext ? 1 : -1, selectItem);
				if (selectItem != null) {
					init();
				}
			}
			catch (Exception e) { }
		}
	}

	@Override
	public void onStatusChange(final int ret, final int servicecode, final int msgcode, final byte[] data) {
		Detail.this.runOnUiThread(new Runnable() {
			public void run() {
				closeProgressDialog();
				if (!parser.checkPacket(context, ret, servicecode, msgcode, data, clickFinish, cancelFinish, clickLogin, cancelLogin)) {
					return;
				}

				// Either parking reply is parsed the same way; a count of 0 or less means nothing
				// is registered.
				if (msgcode == Const.EXMSG_TYPE_CAR1_INFO_ACK || msgcode == Const.EXMSG_TYPE_CAR2_FTP_ACK) {
					if (carInfo.parserInfo((Activity) context, data) <= 0) {
						cm.alertUIThread(context, "등록된 정보가 없습니다.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
							finish();
						}}, null);
					}
				}
				else if (msgcode == Const.EXMSG_TYPE_POLL_CONT_ACK) { // 투표상세
					pollInfo.parserView((Activity) context, data);
				}
				else if (msgcode == Const.EXMSG_TYPE02_POLL_CONT_ACK) { // 투표상세
					pollInfo.parserView_02((Activity) context, data, selectItem);
				}
				else if (msgcode == Const.EXMSG_TYPE_POLL_RET_ACK || msgcode == Const.EXMSG_TYPE02_POLL_RET_ACK) { // 투표 처리
					cm.alertUIThread(context, "정상 처리되었습니다.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
						finish();
					}}, null);
				}
				else if (msgcode == Const.EXMSG_TYPE_RPAIR_MSG_ACK) { // AS신청
					// An int of 0 at the start of the reply means the repair request was accepted.
					if (cm.byte2int(data, 0) == 0) {
						cm.alertUIThread(context, "신청했습니다.", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
							finish();
						}}, null);
					}
					else {
						cm.alertUIThread(context, "신청할 수 었습니다.\n다시 신청해 주세요.", null, null);
					}
				}
				else if (msgcode == Const.EXMSG_TYPE_FEE_MSG_ACK) { // 관리비 응답
					feeInfo.parserInfo((Activity) context, data);
				}
				else if (msgcode == Const.EXMSG_TYPE02_FEE_RET_ACK) { // 관리비 응답
					feeInfo.parserDetail_02((Activity) context, data);
				}
				else if (msgcode == Const.EXMSG_TYPE_REMOTE_INFO_ACK) {
					energyInfo.parserInfo1(data);
					makeEnergyBox(0, 0);
				}
				else if (msgcode == Const.EXMSG_TYPE_LHREMOTE_INFO_ACK) {
					// request the next part until four parts have been received
					int res = energyInfo.parserInfo2(data);
					// Example: init asks for part 1; replies returning 1, 2 and 3 ask for parts 2,
					// 3 and 4, and the reply returning 4 draws the table.
					if(res < 4) {
						showProgressDialog("에너지 정보를 요청중 입니다.");
						Login.SocketSend(Detail.this, Const.EXMSG_TYPE_LHREMOTE_INFO, protocol.makeRemote2Info(res + 1), menuCode, subMenuCode);
					}
					else {
						makeEnergyBox(0, 0);
					}
				}
				else if (msgcode == Const.EXMSG_TYPE_STREMOTE_INFO_ACK) {
					// Item code 1 needs a single reply. For other items, parserInfo3_2's negative
					// result chooses the next request. -1, -2 and -3 send further info requests
					// with different arguments, and -4 moves on to the settings request. Any other
					// result sends nothing and draws nothing here.
					if (selectItem.getCode() == 1) {
						energyInfo.parserInfo3_1(data);
						makeEnergyBox(0, 0);
					}
					else {
						int res = energyInfo.parserInfo3_2(data);
						if(res == -1) {
							Login.sendSocket(Detail.this, Const.EXMSG_TYPE_STREMOTE_INFO, protocol.makeRemote3Info(2, 0, 0), menuCode, subMenuCode, Detail.this, "에너지 정보를 요청중 입니다.");
						}
						else if(res == -2) {
							Login.sendSocket(Detail.this, Const.EXMSG_TYPE_STREMOTE_INFO, protocol.makeRemote3Info(1, -1, 0), menuCode, subMenuCode, Detail.this, "에너지 정보를 요청중 입니다.");
						}
						else if(res == -3) {
							Login.sendSocket(Detail.this, Const.EXMSG_TYPE_STREMOTE_INFO, protocol.makeRemote3Info(1, 0, 0), menuCode, subMenuCode, Detail.this, "에너지 정보를 요청중 입니다.");
						}
						else if(res == -4) {
							Login.sendSocket(Detail.this, Const.EXMSG_TYPE_STREMOTE_SINF, protocol.makeRemoteSetInfo(), menuCode, subMenuCode, Detail.this, "에너지 정보를 요청중 입니다.");
						}
					}
				}
				else if (msgcode == Const.EXMSG_TYPE_STREMOTE_SINF_ACK) {
					// After the settings are stored and drawn, the price info is requested; its
					// reply redraws once more.
					energyInfo.parserSet(data);
					makeEnergyBox(0, 0);
					Login.SocketSend(Detail.this, Const.EXMSG_TYPE_STREMOTE_PINF, protocol.makeRemotePriceInfo(), menuCode, subMenuCode);
				}
				else if (msgcode == Const.EXMSG_TYPE_STREMOTE_PINF_ACK) {
					energyInfo.parserSetPrice(data);
					makeEnergyBox(0, 0);
				}
			}
		});
	}

	/**
	 * Nothing is done here; the surface size is only known in surfaceChanged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surface = holder.getSurface();
		surfaceWidth = width;
		surfaceHeight = height;

		if (videoDecodeThread != null) {
			videoDecodeThread.interrupt();
			videoDecodeThread = null;
		}
		videoDecodeThread = new VideoDecodeThread(surface, videoMimeType, width, height, videoFrameQueue);
		videoDecodeThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		rtspStopped.set(true);
		if (videoDecodeThread != null) {	// back and pause have already stopped it when the screen is left
			videoDecodeThread.interrupt();
			videoDecodeThread = null;
		}
	}

	/**
	 * Runs one RTSP session on its own thread, from connection to its end. All UI-side steps are
	 * posted to the main thread, and the final post, onRtspClientStopped, closes the activity.
	 */
	class RtspThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Posts to this handler run on the main thread, the same thread as the lifecycle and
			// surface callbacks that also replace or clear videoDecodeThread.
			Handler mainHandler = new Handler(Looper.getMainLooper());

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onRtspClientStarted();
				}
			});

			RtspClient.RtspClientListener listener = new RtspClient.RtspClientListener() {
				@Override
				public void onRtspConnecting() {
				}

				@Override
				public void onRtspConnected(RtspClient.SdpInfo sdpInfo) {
					// Codec 0 maps to H.264 ("video/avc") and 1 to H.265 ("video/hevc"); any other
					// value keeps the previous mime type. The queue is cleared first, so stale
					// frames do not reach the new decoder.
					if (sdpInfo.videoTrack != null) {
						videoFrameQueue.clear();

						switch (sdpInfo.videoTrack.videoCodec) {
						case 0: {
							videoMimeType = "video/avc";
							break;
						}
						case 1: {
							videoMimeType = "video/hevc";
							break;
						}
						default:
							break;
						}

						if (sdpInfo.audioTrack != null) {
							if (sdpInfo.audioTrack.audioCodec == 0) {
								audioMimeType = "audio/mp4a-latm";
							}
						}

						byte[] sps = sdpInfo.videoTrack.sps;
						byte[] pps = sdpInfo.videoTrack.pps;

						// SPS followed by PPS as the first frame
						if (sps != null && pps != null) {
							// sps fills the start of the buffer and pps follows it; q indexes pps
							// separately. A 10-byte sps and a 4-byte pps give 14 bytes, with pps
							// at indexes 10 to 13. Timestamp 0 marks it as a configuration frame.
							byte[] data = new byte[sps.length + pps.length];
							int q = 0;
							for (int i = 0; i < data.length; i++) {
								if (i < sps.length) {
									data[i] = sps[i];
								} else {
									data[i] = pps[q];
									q++;
								}
							}

							try {
								videoFrameQueue.push(new FrameQueue.Frame(data, 0, data.length, 0));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					// Sample rate and channel count are recorded for audio decoding.
					if (sdpInfo.audioTrack != null) {
						audioFrameQueue.clear();

						if (sdpInfo.audioTrack.audioCodec == 0) {
							audioMimeType = "audio/mp4a-latm";
						}
						audioSampleRate = sdpInfo.audioTrack.sampleRateHz;
						audioChannelCount = sdpInfo.audioTrack.channels;
					}

					// The decoder is started on the main thread, using the surface size known
					// there.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onRtspClientConnected();
						}
					});
				}

				@Override
				public void onRtspVideoNalUnitReceived(byte[] data, int offset, int length, long timestamp) {
					try {
						videoFrameQueue.push(new FrameQueue.Frame(data, offset, length, timestamp));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRtspAudioSampleReceived(byte[] data, int offset, int length, long timestamp) {
					try {
						audioFrameQueue.push(new FrameQueue.Frame(data, offset, length, timestamp));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRtspDisconnected() {
					rtspStopped.set(true);
				}

				@Override
				public void onRtspFailedUnauthorized() {
					Log.e(TAG, "onRtspFailedUnauthorized()");
					rtspStopped.set(true);
				}

				@Override
				public void onRtspFailed(String message) {
					Log.e(TAG, "onRtspFailed(message=\"" + message + "\")");
					rtspStopped.set(true);
				}
			};

			// The item's content is the stream URI. A URI without a port uses 554, the default
			// RTSP port.
			Uri rtspUri = Uri.parse(selectItem.getCnts());
			int port = rtspUri.getPort() == -1 ? 554 : rtspUri.getPort();
			Socket rtspSocket = null;
			try {
				try {
					// Connects with a timeout of 50000 and builds a client that requests video
					// only, with empty credentials and debug output. rtspStopped serves as its
					// stop signal.
					rtspSocket = NetUtils.createSocketAndConnect(rtspUri.getHost(), port, 50000);
					RtspClient rtspClient = new RtspClient.Builder(rtspSocket, rtspUri.toString(), rtspStopped, listener)
							.requestVideo(true)
							.requestAudio(false)
							.withDebug(true)
							.withUserAgent("RTSP test")
							.withCredentials("", "")
							.build();

					rtspClient.execute();

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The socket is closed whether the session ends normally or throws. The outer
					// catch ensures the stop post below still runs after any other exception.
					NetUtils.closeSocket(rtspSocket);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Always posted after the session, failures included, so the screen closes once the
			// stream ends.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onRtspClientStopped();
				}
			});
		}
	}

	/**
	 * Repeats what init already set, from the main thread.
	 */
	void onRtspClientStarted() {
		rtspStopped.set(false);
	}

	/**
	 * Starts a decoder with the negotiated mime type and the last known surface size, or the
	 * 1920×1080 default when surfaceChanged has not yet run.
	 */
	void onRtspClientConnected() {
		if (videoDecodeThread != null)	// surfaceChanged may have started one
			videoDecodeThread.interrupt();
		videoDecodeThread = new VideoDecodeThread(surface, videoMimeType, surfaceWidth, surfaceHeight, videoFrameQueue);
		videoDecodeThread.start();
	}

	/**
	 * Stops decoding and closes the screen, so a lost or failed stream ends the live view.
	 */
	void onRtspClientStopped() {
		rtspStopped.set(true);
		if (videoDecodeThread != null) {
			videoDecodeThread.interrupt();
			videoDecodeThread = null;
		}
		finish();
	}
}
