/*
 * Drives the login screen: it loads saved credentials from a newline-separated key=value file,
 * looks up the user's server over HTTP by ID when none is cached, then opens a socket to that
 * server on port 15000 and walks a fixed handshake. goLogin resets the socket and connects on a
 * background thread. onStatusChange then sends BIND on connect, INIT after BIND_ACK and CONTROL
 * after INIT_ACK, and opens Main after the control reply. The socket, the current Login instance
 * and the login flags are static, so other screens send on the same connection through SocketSend
 * or sendSocket. Experience mode fills menus and device state from built-in tables and packets
 * without connecting.
 */
package com.garvelin.android.homenet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.solteto.android.common.util.yHttp;
import com.solteto.android.garvelin.homenet.R;
import com.crashlytics.android.Crashlytics;
import com.garvelin.android.homenet.action.control;
import com.garvelin.android.homenet.socket.parser;
import com.garvelin.android.homenet.socket.protocol;
import com.garvelin.android.homenet.socket.socket;
import com.garvelin.android.homenet.widget.yCheckBox;

import io.fabric.sdk.android.Fabric;

import java.util.LinkedHashMap;

public class Login extends SuperActivity  implements socket.cSocketListener
{
	public static final String FCM_SHARED_PREFERENCES = "FCM_SHARED_PREFERENCES";
	public static final String FCM_TOKEN = "FCM_TOKEN";

	/**
	 * Shared connection for the whole app; it is replaced by resetSocket and set to null by clear,
	 * onDestroy, onRestart and failed packet checks.
	 */
	public static socket soc = null;
	/**
	 * Current instance; clearUserInfo uses it to reach unRegistration, and it is null whenever
	 * clear has run without a later onCreate.
	 */
	public static Login login = null;
	public static boolean isExperience = false;
	public static boolean isLogin = false;
	public static String userId = "";
	public static String userServer = "";
	public static boolean isAuth = false;
	public static final int userPort = 15000;
	public static String userAuthPwd = "";
	public static String userPhoneNumber = "";
	private boolean isSmartExist = false;
	private boolean isCheckMenu = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Log.d("Andrew", "Login.onCreate()");

		Const.clear();
		clear();

		// Must follow clear(), which sets login back to null.
		login = this;

		setUserInfo();
		initMenu();

		EditText etId = (EditText)this.findViewById(R.id.etID);
		EditText etPwd = (EditText)this.findViewById(R.id.etPWD);
		EditText etPhone = (EditText)this.findViewById(R.id.etPhone);

		// 기존 정보가 있으면 자동 로그인
		if(!cm.isNull(Login.userAuthPwd) && !cm.isNull(Login.userId) && !cm.isNull(Login.userPhoneNumber)) {
			yCheckBox chk = (yCheckBox)this.findViewById(R.id.checkBox1);
			if(chk != null) chk.setChecked(true);
			etId.setText(Login.userId);
			etPwd.setText(Login.userAuthPwd);
			etPhone.setText(Login.userPhoneNumber);
			etPhone.setEnabled(false);

			// The 500 ms delay lets the layout finish before goLogin shows its progress dialog and
			// starts connecting.
			new Handler().postDelayed(new Runnable() { public void run() { goLogin(); } }, 500);
		} else {

			// 기존 정보가 있으면 ID창으로 포커스 넘김. 기존정보가 없으면 전화번호창으로 포커스 넘김
			if(cm.isNull(Login.userPhoneNumber)) {
				etPhone.setEnabled(true);
				cm.setSoftKeyControl(this.context, etPhone, true);
			}
			else {
				etPhone.setText(Login.userPhoneNumber);
				etPhone.setEnabled(false);

				if(cm.isNull(Login.userId)) cm.setSoftKeyControl(this.context, etId, true);
				else {
					etId.setText(Login.userId);
					etId.setSelection(Login.userId.length());
					cm.setSoftKeyControl(this.context, etPwd, true);
				}
			}

			// Registration is attempted only when no push registration ID has been stored yet.
			if(cm.isNull(io.ReadFile(Const.basePath + Const.pushRegistIdPath)))
				registration();
		}

		String token = getFcmToken();
		Log.d("Andrew", "FCM token:"+token);
		Fabric.with(this, new Crashlytics());
	}

	public String getFcmToken() {
		// Reads the token that other code stores under FCM_TOKEN in private preferences; the
		// result is an empty string when none has been stored.
		SharedPreferences preferenes = getApplicationContext().getSharedPreferences(FCM_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String token = preferenes.getString(FCM_TOKEN, "");
		Log.d("Andrew", "FCM token:"+token);
		return token;
	}

	public void clear() {
		login = null;
		isExperience = false;
		isLogin = false;
		userId = "";
		userServer = "";
		isAuth = false;

		if(soc != null) {
			soc.setSocketListener(null);
			soc.disconnect();
		}
		soc = null;
	}

	@Override
	protected void onDestroy() {

		if(soc != null) {
			soc.setSocketListener(null);
			soc.disconnect();
		}
		soc = null;

		userId = "";
		userServer = "";
		isAuth = false;

		isExperience = false;
		isLogin = false;

		Const.clear();
		clear();

		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		Log.d("Andrew", "Login.onRestart()");
		Const.clear();
		clear();
		initMenu();

		if(soc != null) {
			soc.setSocketListener(null);
			soc.disconnect();
		}
		soc = null;

		isExperience = false;
		isLogin = false;

		if(!cm.isNull(userPhoneNumber)) {
			EditText etPwd = (EditText)this.findViewById(R.id.etPWD);
			EditText etPhone = (EditText)this.findViewById(R.id.etPhone);
			etPhone.setEnabled(false);
			cm.setSoftKeyControl(this.context, etPwd, true);
		}

		super.onRestart();
	}

	public void initMenu(){
		Log.d("Andrew", "Login.initMenu()");
		Const.menuactive = null;
		Const.allOff = null;

		// Deep-copies the default tables so that later edits from the INIT_ACK reply never change
		// def_menuactive or def_allOff. Rows that are null in the defaults stay null.
		Const.menuactive = new int[Const.def_menuactive.length][];
		for (int c = 0; c < Const.menuactive.length; c++) {
			if(Const.def_menuactive[c] == null) continue;

			Const.menuactive[c] = new int[Const.def_menuactive[c].length];
			for (int i = 0; i < Const.menuactive[c].length; i++) {
				Const.menuactive[c][i] = Const.def_menuactive[c][i];
			}
		}

		Const.allOff = new int[Const.def_allOff.length];
		for (int i = 0; i < Const.allOff.length; i++) {
			Const.allOff[i] = Const.def_allOff[i];
		}
	}

	public void resetSocket() {
		Log.d("Andrew", "Login.resetSocket()");
		// Only a connected socket is disconnected. The new socket is created but not connected;
		// goLogin connects it.
		if(soc != null && soc.isConnected)
			soc.disconnect();
		soc = null;
		soc = new socket();
		soc.context = getApplicationContext();
	}

	private void setUserInfo() {
		Log.d("Andrew", "Login.setUserInfo()");
		userId = "";
		userServer = "";
		userAuthPwd = "";
		isAuth = false;

		byte[] userinfo = io.ReadFile(Const.basePath + Const.userInfoPath);
		if(userinfo != null) {
			LinkedHashMap<String, String> map = cm.Path2HashMap(new String(userinfo), "\n");

			userId = map.get("id");
			userServer = map.get("server");
			// Only the exact value "Y" counts as authenticated; a missing or other value gives
			// false.
			isAuth = "Y".equals(map.get("auth"));
			userAuthPwd = map.get("pwd");
			userPhoneNumber = map.get("phonenumber");
		}
	}

	public static void clearUserInfo() {
		Log.d("Andrew", "Login.clearUserInfo()");
		Login.userId = "";
		Login.userServer = "";
		Login.userAuthPwd = "";
		Login.isAuth = false;

		Login.isExperience = false;
		Login.isLogin = false;

		io.deleteFile(Const.basePath + Const.userInfoPath);
		io.deleteFile(Const.basePath + Const.bookMarkPath);
		io.deleteFile(Const.basePath + Const.pushItemPath);
		io.deleteFile(Const.basePath + Const.deliveryInfoPath);
		io.deleteFile(Const.basePath + Const.pushRegistIdPath);
		io.deleteFile(Const.basePath + Const.noticeItemPath);

		// Static callers may run while no Login exists, so push unregistration happens only when
		// an instance is live.
		if(Login.login != null) Login.login.unRegistration();
	}

	@Override
	public void btnClick(View v){
		if(v == null) return;

		// 벤더에게 인증요청.
		if(v.getId() == R.id.ivLogin){
			EditText etId = (EditText)this.findViewById(R.id.etID);
			EditText etPwd = (EditText)this.findViewById(R.id.etPWD);
			EditText etPhone = (EditText)this.findViewById(R.id.etPhone);

			final String uid = etId.getText().toString().trim();
			final String pwd1 = etPwd.getText().toString().trim();
			final String phonenum = etPhone.getText().toString().trim();

			yCheckBox chk = (yCheckBox)this.findViewById(R.id.checkBox1);
			// The typed password is always validated, but it is persisted only when the remember
			// box is ticked; otherwise an empty string is saved.
			final String pwd = (chk != null && chk.isChecked()) ? pwd1 : "";


			if(cm.isNull(uid)) {
				cm.alertUIThread(context, "아이디를 입력해주세요.", null, null);
				return;
			}

			if(cm.isNull(pwd1)) {
				cm.alertUIThread(context, "비밀번호를 입력해주세요.", null, null);
				return;
			}

			if(cm.isNull(phonenum)) {
				cm.alertUIThread(context, "핸드폰번호를 입력해주세요.", null, null);
				return;
			}


			// 아이디가 같고 서버주소가 있을때
			if(!cm.isNull(Login.userServer) && uid.equals(Login.userId))
			{
				cm.setSoftKeyControl(this.context, etPwd, false);
				goLogin();
			}

			// 서버주소를 받아온다.
			else
			{
				// Fetches the server address for this ID. The callback arrives off the UI thread,
				// so its handling is posted back with runOnUiThread.
				new yHttp(context, Const.MobileServerURL+uid, false, 0, "UTF-8", new yHttp.rThreadListener()
				{
					@Override
					public void onReceiveStat(final int stat, final String data, final byte[] header)
					{
						((Activity)context).runOnUiThread(new Runnable()
						{
							@Override
							public void run() {

								if(cm.isNull(data) || data.indexOf("error:") != -1) {
									// 에러 메세지 추출
									String error = cm.isNull(data) ? "error:정의되지 않은 오류 입니다." : data;
									// Drops the six-character "error:" prefix. For example,
									// "error:TIMEOUT" first becomes the no-response message and is
									// then shown without its prefix.
									error = ("error:TIMEOUT".equals(error) ? "error:서버에서 응답이 없습니다." : error).substring(6);
									cm.alertUIThread(context, error, null, null);
								}

								else {
									Object[] ri = new Object[4];

									// Splits the reply on br-style tags such as <br>, <BR/> or
									// </br>, with optional attributes, leaving segments like
									// "0=>[OK]" or "3=>host".
									String[] ss = data.split("<(/)?([(b)(r)(B)(R)]*)(\\s[(b)(r)(B)(R)]*=[^>]*)?(\\s)*(/)?>");
									for(int i=0;i<ss.length;i++)
									{
										if(cm.isNull(ss[i])) continue;
										if(ss[i].indexOf("=>") < 0) continue;

										// Padding keeps split from dropping an empty trailing
										// part, so ss2[1] always exists even for a segment ending
										// in "=>".
										ss[i] = " "+ss[i]+" ";
										String[] ss2 = ss[i].split("=>");
										if(cm.isNull(ss2[0]) || cm.isNull(ss2[1])) continue;

										int idx = cm.atoi(ss2[0].trim());
										// Index 0 carries the result flag and is true only for
										// "[OK]". Indexes 1 to 3 keep their text, and index 3
										// becomes the server address. Any other index is ignored.
										if(idx == 0) ri[idx] = "[OK]".equals(ss2[1].trim()) ? true : false;
										else if(idx >= 1 && idx <= 3) ri[idx] = ss2[1].trim();
									}

									// SUCCESS
									if(Boolean.TRUE.equals(ri[0]))
									{

										userId = uid;
										userServer = (String)ri[3];
										isAuth = true;
										String data = "id="+uid+"\nserver="+userServer+"\nauth="+(isAuth?"Y":"N")+"\npwd="+pwd+"\nphoneNumber="+phonenum;
										io.WriteFile(Const.basePath + Const.userInfoPath, data.getBytes());

										goLogin();
									}

									// FAIL
									else {
										// A rejected lookup wipes all stored user data, not just
										// the credentials.
										clearUserInfo();
										cm.alertUIThread(context, "로그인 할 수 없습니다.\n아이디와 비밀번호를 확인해주세요.", null, null);
									}
								}
							}
						});
					}
				});
			}
		}



		// 인증재요청 받기
		else if(v.getId() == R.id.ivAuth) {

			// When already authenticated, the stored data is wiped only after the user confirms.
			// Both paths open Main at menu 6, submenu 4.
			if(Login.isAuth) {
				cm.confirmUIThread(this.context, "인증정보를 삭제하고 재인증 받으시겠습니까?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearUserInfo();

						Intent intent = new Intent(Login.this, Main.class);
						intent.putExtra("menuCode", 6);
						intent.putExtra("subMenuCode", 4);
						Login.this.startActivity(intent);
					}
				}, null, null);
			} else {
				Intent intent = new Intent(this, Main.class);
				intent.putExtra("menuCode", 6);
				intent.putExtra("subMenuCode", 4);
				this.startActivity(intent);
			}
		}

		// 체험하기
		else if(v.getId() == R.id.ivExperience) {
			// Experience mode loads the exp_ menu tables in place of the defaults and feeds
			// built-in packets to the parsers. SocketSend and sendSocket return early while
			// isExperience is set, so nothing is sent.
			isLogin = false;
			isExperience = true;

			Const.menuactive = null;
			Const.allOff = null;

			Const.menuactive = new int[Const.exp_menuactive.length][];
			for (int c = 0; c < Const.menuactive.length; c++) {
				if(Const.exp_menuactive[c] == null) continue;

				Const.menuactive[c] = new int[Const.exp_menuactive[c].length];
				for (int i = 0; i < Const.menuactive[c].length; i++) {
					Const.menuactive[c][i] = Const.exp_menuactive[c][i];
				}
			}

			Const.allOff = new int[Const.exp_allOff.length];
			for (int i = 0; i < Const.allOff.length; i++) {
				Const.allOff[i] = Const.exp_allOff[i];
			}

			// The socket is replaced but never connected in this mode.
			resetSocket();

			control.parserAppList(new byte[]{0x00,0x00,0x00,0x00,0x18,0x00,0x00,0x00,(byte)0xF0,0x40,0x32,0x32,0x30,0x32,0x10,0x0F,0x00,0x00,0x02,0x32,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
			control.parserSetDimmer(new byte[]{0x00,0x00,0x00,0x00,0x18,0x00,0x00,0x00,(byte)0xE0,(byte)0xE0,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});

			startActivity(new Intent(this, Main.class));
		}
	}

	private void goLogin()
	{
		Log.d("Andrew", "Login.goLogin()");
		showProgressDialog("서버에 접속 중 입니다.");

		registration();
		resetSocket();
		new Thread()
		{
			@Override
			public void run()
			{
				// clear or onDestroy may have set the socket to null before this thread runs.
				if(soc == null) return;
				soc.setSocketListener(Login.this);
				soc.connect(userServer, userPort, true);
			}
		}.start();
	}

	/**
	 * Points the shared socket's callbacks at the caller before sending, so the reply goes to that
	 * listener; oldmc and oldsmc are stored on the socket with the message. It does nothing in
	 * experience mode or with no socket.
	 */
	public static void SocketSend(socket.cSocketListener soclistener, int cmd, byte[] msg, int oldmc, int oldsmc) {
		Log.d("Andrew", "Login.SocketSend() msgType:"+cmd+", body len:"+msg.length + ", oldMc:"+oldmc+", oldSmc:"+oldsmc);

		if(isExperience) return;
		if(soc != null) {
			cm.NSLog("리스너는?"+soc.getSocketListener());
			soc.setSocketListener(soclistener);
			soc.oldMc = oldmc;
			soc.oldSmc = oldsmc;
			soc.send(cmd, msg);
		}
	}

	public static void sendSocket(socket.cSocketListener soclistener, int cmd, byte[] msg, int oldmc, int oldsmc, SuperActivity ac, String content){
		Log.d("Andrew", "Login.SocketSend() msgType:"+cmd+", body len:"+msg.length + ", oldMc:"+oldmc+", oldSmc:"+oldsmc);

		// The progress dialog is shown before the experience-mode check; in that mode the method
		// returns after showing it.
		ac.showProgressDialog(content);

		if(isExperience) return;
		if(soc != null) {
			cm.NSLog("리스너는?"+soc.getSocketListener());
			soc.setSocketListener(soclistener);
			soc.oldMc = oldmc;
			soc.oldSmc = oldsmc;
			soc.send(cmd, msg);
		}
	}

	@Override
	public void onStatusChange(final int ret, final int msgType, final int msgSubType, final byte[] data)
	{
		Log.d("Andrew", "Login.onStatusChange() ret:"+ret+", msgType:"+msgType+", msgSubType:"+msgSubType);

		// Socket callbacks are handled on a new thread, one per status change.
		new Thread() {
			@Override
			public void run()
			{
				// Step 1 of the handshake: on connect, send BIND with the typed ID, password and
				// phone number plus the stored push token.
				if (ret == Const.SOCKET_CONNECT)
				{
					isCheckMenu = true;

					showProgressDialog("로그인중 입니다.");
					EditText etId = (EditText)findViewById(R.id.etID);
					EditText etPwd = (EditText)findViewById(R.id.etPWD);
					EditText etPhone = (EditText)findViewById(R.id.etPhone);
					final String id = etId.getText().toString();
					final String pwd = etPwd.getText().toString();
					final String phonenumber = etPhone.getText().toString().trim();

					// Handshake sends use -1 for both values, while screens sending through
					// SocketSend pass their own.
					soc.oldMc = -1;
					soc.oldSmc = -1;
					soc.send(Const.EXMSG_TYPE_BIND, protocol.makeBind(id, pwd, phonenumber, getFcmToken()));
				} else {
					closeProgressDialog();

					// Any reply that fails the check ends the session: the socket is detached,
					// disconnected and set to null.
					if (parser.checkPacket(context, ret, msgType, msgSubType, data, null, null, null, null, isCheckMenu))
					{
						// Step 2: after BIND_ACK, request menu data with INIT and save the
						// credentials, including auth=Y.
						if (msgSubType == Const.EXMSG_TYPE_BIND_ACK) {
							isCheckMenu = true;

							showProgressDialog("메뉴정보 요청중 입니다.");
							soc.oldMc = -1;
							soc.oldSmc = -1;
							soc.send(Const.EXMSG_TYPE_INIT, protocol.makeSmartInitInfo());

							// 로그인 성공시 사용자 아이디, 비번 설정
							EditText etId = (EditText)findViewById(R.id.etID);
							EditText etPwd = (EditText)findViewById(R.id.etPWD);
							EditText etPhone = (EditText)findViewById(R.id.etPhone);
							String id = etId.getText().toString();
							String pwd = ((yCheckBox)findViewById(R.id.checkBox1)).isChecked() ? etPwd.getText().toString() : "";
							String phonenumber = etPhone.getText().toString().trim();
							String userinfo = "id="+id+"\nserver="+userServer+"\nauth=Y\npwd="+pwd+"\nphoneNumber="+phonenumber;
							io.WriteFile(Const.basePath + Const.userInfoPath, userinfo.getBytes());

						} else if(msgSubType == Const.EXMSG_TYPE_INIT_ACK) {
							isCheckMenu = false;
							initMenu();

							// Maps each 4-byte slot of the INIT_ACK body to a menu cell as {row+1,
							// column}. Slot 0 is the smart-control flag, and null entries are
							// skipped. For example, slot 2 → {1,1} → menuactive[0][1], read from
							// bytes 8 to 11. Slot 15 → {2,4} → allOff[4].
							int[][] stcode = {null, null, {1,1},{3,1},{3,2},{3,3},null,{3,4},null,{3,5},{3,6},{3,7},{3,8},{3,9},{4,3},{2,4}};

							for (int c = 0; c < stcode.length; c++) {
								// Stops at the first slot the body is too short to hold, so a
								// 64-byte body covers all 16 slots.
								if((c+1)*4 > data.length) break;

								Log.d("cws", c+","+(cm.byte2int(data, c*4+0)));
								if(c == 0) {
									isSmartExist = cm.byte2int(data, c*4+0) == 1;
								} else {
									if(stcode[c] == null) continue;

									int x = stcode[c][0]-1;
									int y = stcode[c][1];

									int v = cm.byte2int(data, c*4+0);
									// A slot is applied only when its row exists and has more than
									// y entries.
									if(Const.menuactive != null && Const.menuactive.length > x && Const.menuactive[x] != null && Const.menuactive[x].length > stcode[c][1])
									{
										// Row 0, column 1 keeps the value only when it is 10 and
										// otherwise gets 0. The same test sets menuactive[0][0]
										// and menuactive[5][2] to 1 or 0.
										if(x == 0 && y == 1) { Const.menuactive[x][y] = v == 10 ? v : 0; Const.menuactive[x][0] = v == 10? 1 : 0; Const.menuactive[5][2] = v == 10? 1 : 0; }
										else if(x == 1 && y == 4) Const.allOff[y] = v;
										else Const.menuactive[x][y] = v;
									}
								}
							}

							// Rebuilds each row's column-0 flag: it becomes 1 when any later
							// column is positive and 0 otherwise.
							for (int i = 0; i < Const.menuactive.length; i++) {
								Const.menuactive[i][0] = 0;
								for (int j = 1; j < Const.menuactive[i].length; j++) {
									if(Const.menuactive[i][j] > 0) {
										Const.menuactive[i][0] = 1;
										break;
									}
								}
							}


							// Without smart-control support the handshake stops here and the user
							// is told; no CONTROL request is sent.
							if(!isSmartExist) {
								cm.alertUIThread(context, "스마트폰 제어를 지원하지 않는 현장입니다.", null, null);
								return;
							}

							showProgressDialog("제어정보 요청중 입니다.");
							soc.oldMc = -1;
							soc.oldSmc = -1;
							soc.send(Const.EXMSG_TYPE_CONTROL, protocol.makeDeviceList());

						} else if (msgSubType == Const.EXMSG_TYPE_CONTROL_ACK && data[8] == -16) {
							control.parserAppList(data);
							goMain();
						}
					}
					else
					{
						if (soc != null)
						{
							soc.setSocketListener(null);
							soc.disconnect();
							soc = null;
						}
					}
				}
			}
		}.start();


	}

	private void goMain() {
		Log.d("Andrew", "Login.goMain()");

		// The flags are set before Main starts, so SocketSend calls from Main are not blocked by a
		// leftover experience flag.
		Login.isLogin = true;
		Login.isExperience = false;

		runOnUiThread(new Runnable() {
			public void run() {
				EditText pwd = (EditText)Login.this.findViewById(R.id.etPWD);
				// The password field is cleared so it does not stay visible after returning to
				// this screen.
				if(pwd != null) pwd.setText("");

				Intent intent = new Intent(Login.this, Main.class);
				Login.this.startActivity(intent);
			}
		});

	}

	// GCM 등록 요청 (인텐트는 만들기만 하고 보내지 않음)
	public void registration() {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER"); // 등록 요청시 사용하는 ACTION name
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID"); // Google Push 서버에서 공급받은 Sender ID 를 입력.
	}

	// GCM 해지 요청
	public void unRegistration() {
		// Builds an unregister intent carrying an immutable broadcast PendingIntent.
		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
	}

}
