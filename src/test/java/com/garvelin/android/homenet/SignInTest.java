/*
 * Robolectric tests of sign-in, device authentication, unregistering and the socket layer, run
 * against the HomeServer loaded from sample.json. Most tests drive Login and Detail through Start
 * and check the alerts and userinfo.inf, the file that records the saved user. Some move the
 * HomeServer's TCP port to 15001 and put relay() on 15000. There, two threads copy whole frames
 * each way, log their commands into sent and got, and drop replies while mute is set. The socket
 * and checkPacket tests feed hand-built 32-byte frames straight to the code under test.
 */
package com.garvelin.android.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garvelin.android.homenet.socket.parser;
import com.garvelin.android.homenet.socket.socket;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import homeserver.HomeServer;
import host.Start;

public class SignInTest extends HomenetTest {

	/**
	 * SAVED is the userinfo.inf content for account test with phone P; %s takes the password, and
	 * formatting with "" gives the form with no password kept.
	 */
	static final String P = "01012345678", SAVED = "id=test\nserver=127.0.0.1\nauth=Y\npwd=%s\nphoneNumber=" + P;
	static final InetAddress LO = InetAddress.getLoopbackAddress();

	@Test
	public void goodAccountReachesMainWithTheMenusOfTheData() throws Exception {
		Start.launch();
		signIn("test", "1234", P);
		// The alert text, if any, is the failure message, so a refused sign-in says why.
		assertTrue(alert(), until(() -> Start.top instanceof Main));
		// Const.menuactive and Const.allOff must hold the account's data after sign-in; Main then
		// has a button for menu 4 and none for menu 5.
		assertEquals(10, Const.menuactive[0][1]);
		assertEquals(3, Const.menuactive[2][3]);
		assertEquals(2, Const.menuactive[2][4]);
		assertEquals(1, Const.allOff[4]);
		assertNotNull(Start.top.findViewById(R.id.ivMenu04));
		assertNull(Start.top.findViewById(R.id.ivMenu05));
		// 비밀번호 저장 is not ticked, so the saved user keeps no password
		assertEquals(String.format(SAVED, ""), saved());
	}

	@Test
	public void unknownIdOrWrongPasswordAlertsAndStaysOnLogin() {
		Start.launch();
		// A wrong id and a wrong password get different alerts, and neither leaves Login or sets
		// isLogin.
		signIn("nobody", "1234", P);
		shows("로그인 할 수 없습니다.\n아이디와 비밀번호를 확인해주세요.");
		signIn("test", "9999", P);
		shows("비밀번호가 잘못 되었습니다.\n다시 시도해 주세요.");
		Start.run(500);
		assertTrue(Start.top instanceof Login);
		assertFalse(Login.isLogin);
	}

	@Test
	public void emptyFieldAlertsWithoutAnyRequest() {
		Start.launch();
		// Each row holds id, password, phone and the word the alert names; Login.soc staying null
		// shows no socket was made for an empty field.
		for (String[] f : new String[][] {{"", "1234", P, "아이디를"}, {"test", "", P, "비밀번호를"}, {"test", "1234", "", "핸드폰번호를"}}) {
			signIn(f[0], f[1], f[2]);
			Start.run(300);
			assertEquals(f[3] + " 입력해주세요.", alert());
			assertNull(Login.soc);
		}
	}

	@Test
	public void savedUserSignsInByItself() throws Exception {
		// A userinfo.inf holding the password, written before launch, is enough for Login to reach
		// Main with nothing typed.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/userinfo.inf");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), String.format(SAVED, "1234").getBytes(StandardCharsets.UTF_8));
		Start.launch();
		assertTrue(alert(), until(() -> Start.top instanceof Main));
	}

	@Test
	public void deviceAuthFromLoginWritesTheSavedUserAndItsCancelClearsIt() throws Exception {
		Start.launch();
		Start.top.findViewById(R.id.ivAuth).performClick();
		assertTrue(until(() -> Start.top instanceof Detail && Start.top.findViewById(R.id.btnAuthGo) != null));
		// Opened from Login, the auth Detail screen hides its cancel button.
		assertEquals(View.GONE, Start.top.findViewById(R.id.btnAuthCancel).getVisibility());
		((EditText) Start.top.findViewById(R.id.etID)).setText("test");
		((EditText) Start.top.findViewById(R.id.etPWD)).setText("1234");
		((EditText) Start.top.findViewById(R.id.etPN)).setText(P);
		Start.top.findViewById(R.id.btnAuthGo).performClick();
		shows("인증되었습니다.\n다시 로그인 하세요.");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> Start.top instanceof Login));
		// After auth, the account is saved with auth=Y but with an empty password.
		assertEquals(String.format(SAVED, ""), saved());
		// the next start fills in the user from the file and signs in to its server with the password alone
		Start.launch();
		// The relaunch reads the file back and sets isAuth.
		assertTrue(Login.isAuth);
		signIn("test", "1234", P);
		assertTrue(alert(), until(() -> Start.top instanceof Main));
		// Menu 6/4 opens the same Detail screen with cancel shown, and pressing it deletes
		// userinfo.inf.
		Main.main.goMenu(6, 4);
		assertTrue(until(() -> Start.top instanceof Detail && Start.top.findViewById(R.id.btnAuthCancel) != null));
		Start.top.findViewById(R.id.btnAuthCancel).performClick();
		shows("인증정보가 삭제되었습니다.");
		assertNull(saved());
	}

	@Test
	public void lookupReplyWithoutItsStatusLineIsRefusedOnLoginAndOnAuth() throws Exception {
		server.stop();
		(server = new HomeServer(new File("stubs/homeserver/sample.json"))).start(15000, 81);
		HttpServer page = HttpServer.create(new InetSocketAddress(LO, 80), 0);
		page.createContext("/", x -> {
			byte[] b = "1=>test<br>3=>127.0.0.1".getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "text/html");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		page.start();
		try {
			Start.launch();
			signIn("test", "1234", P);
			shows("로그인 할 수 없습니다.\n아이디와 비밀번호를 확인해주세요.");
			auth("test");
			shows("인증 할 수 없습니다.\n입력한 정보를 확인해 주세요.");
		} finally {
			// Stopping the page in finally frees port 80 even when an assertion fails.
			page.stop(0);
		}
	}

	@Test
	public void deviceAuthSendsAnIdWithAnAtSignAsTyped() {
		// Renaming the first account in server.data makes auth succeed only if the id reaches the
		// server with its '@' as typed.
		server.data.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("id", "kim@apt");
		Start.launch();
		auth("kim@apt");
		shows("인증되었습니다.\n다시 로그인 하세요.");
	}

	/** From Login's 인증 button: types the id with the account's password and phone, and presses 인증. */
	private static void auth(String id) {
		Start.top.findViewById(R.id.ivAuth).performClick();
		assertTrue(until(() -> Start.top instanceof Detail && Start.top.findViewById(R.id.btnAuthGo) != null));
		((EditText) Start.top.findViewById(R.id.etID)).setText(id);
		((EditText) Start.top.findViewById(R.id.etPWD)).setText("1234");
		((EditText) Start.top.findViewById(R.id.etPN)).setText(P);
		Start.top.findViewById(R.id.btnAuthGo).performClick();
	}

	@Test
	public void unregisterClearsTheSavedUser() throws Exception {
		Start.launch();
		signIn("test", "1234", P);
		assertTrue(until(() -> Start.top instanceof Main));
		assertNotNull(saved());
		// Menu 6/5 asks for confirmation; after OK, the done alert shows and userinfo.inf is gone.
		Main.main.goMenu(6, 5);
		shows("등록해제 하시겠습니까?");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shows("등록해제 되었습니다.");
		assertNull(saved());
	}

	@Test
	public void noServerOrNoReplyAlerts() throws Exception {
		// With the HomeServer on 15001, nothing listens on 15000, so the first sign-in gets the
		// cannot-connect alert; relay() then opens 15000 and the second attempt reaches Main.
		moveStandIn();
		Start.launch();
		signIn("test", "1234", P);
		shows("서버에 접속할 수 없습니다.\n네트워크 상태를 확인해 주세요.");
		relay();
		signIn("test", "1234", P);
		assertTrue(until(() -> Start.top instanceof Main));
		// While muted, the menu 2 request still reaches the server but its reply is dropped. Once
		// a command 2 sits past index 2 of sent, fifteen seconds of main-looper time must bring
		// the no-reply alert.
		mute = true;
		Main.main.goMenu(2, 0);
		assertTrue(until(() -> sent.lastIndexOf(2) > 2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		shows("서버에서 응답이 없습니다.\n다시 시도해 주세요.");
	}

	@Test
	public void connectionKeepsAliveResendsOnStatus7AndAlertsWhenDropped() throws Exception {
		moveStandIn();
		relay();
		Start.launch();
		signIn("test", "1234", P);
		assertTrue(until(() -> Start.top instanceof Main));
		Start.run(300);
		// Forty seconds of idle looper time must yield a command-4 frame from the app and a
		// command-5 frame back from the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertTrue(until(() -> sent.contains(4) && got.contains(5)));
		mute = true;
		sent.clear();
		Main.main.goMenu(2, 0);
		assertTrue(until(() -> sent.contains(2)));
		// Written straight to the app's socket, this status-7 error frame gets past mute. The app
		// must send its command-2 request again, giving [2, 2], and closing the socket then brings
		// the dropped-connection alert.
		app.getOutputStream().write(frame(10000, 7));
		assertTrue(until(() -> sent.equals(Arrays.asList(2, 2))));
		app.close();
		shows("서버와 연결이 끊겼습니다..\n네트워크 상태를 확인해 주세요.");
	}

	@Test
	public void checkPacketPassesGoodStatusesAndAlertsTheRest() {
		Context c = Start.launch();
		// A bare socket and isLogin=true let checkPacket run as if signed in.
		Login.soc = new socket();
		Login.isLogin = true;
		// Status 1 for 3001, 0 for command 1 and 4 for 10000 pass. Status 1005 for 419 fails with
		// an alert but keeps the sign-in, while 13 for 10000 fails and clears isLogin.
		assertTrue(check(c, 3001, 1));
		assertTrue(check(c, 1, 0));
		assertTrue(check(c, 10000, 4));
		assertFalse(check(c, 419, 1005));
		shows("원격검침 데이터를 받을 수 없습니다.");
		assertTrue(Login.isLogin);
		assertFalse(check(c, 10000, 13));
		shows("동일 아이디로 다른곳에서 로그인 되었습니다.");
		assertFalse(Login.isLogin);
	}

	@Test
	public void socketReadsThe28ByteHeaderAndPassesOnlyRepliesOfTheAskingMenu() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 1, LO)) {
			socket soc = new socket();
			List<String> heard = new ArrayList<>();
			// Only callbacks with first argument 1 are kept, as the type in hex, the sub and the
			// body's little-endian int: frame(3001, 1) gives "1100bb9 3001 1", since
			// 0x1100000|3001 = 0x1100bb9.
			soc.setSocketListener((st, type, sub, body) -> { if (st == 1) heard.add(Integer.toHexString(type) + " " + sub + " " + ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt()); });
			soc.connect("127.0.0.1", ss.getLocalPort(), false);
			Socket peer = ss.accept();
			OutputStream out = peer.getOutputStream();
			out.write(frame(3001, 1));
			// recv returns 32 after the whole frame and 4 after the four loose bytes; of the three
			// writes, only the first reaches the list.
			assertEquals(32, soc.recv());
			out.write(new byte[4]);
			assertEquals(4, soc.recv());
			out.write(frame(5, 0));
			soc.recv();
			assertEquals(Arrays.asList("1100bb9 3001 1"), heard);
			// town, dong and ho of the reply go back in each request's header
			soc.send(3000, new byte[] {9, 0, 0, 0});
			// The request header echoes the reply's fields: 305419896 is 0x12345678, 17828792 is
			// 0x1100000|3000, then body length 4, town 1, dong 101, ho 1203, 0 and the body's 9.
			byte[] h = new byte[32];
			new DataInputStream(peer.getInputStream()).readFully(h);
			int[] hi = new int[8];
			ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(hi);
			assertEquals("[305419896, 17828792, 4, 1, 101, 1203, 0, 9]", Arrays.toString(hi));
			// while unregistering (6/5) a stray notice is dropped, its own reply passes
			heard.clear();
			// With oldMc 6, only the 3011 frame of the two written is heard; with oldMc 3 and
			// oldSmc 2, the 10000 frame is still heard.
			soc.oldMc = 6;
			out.write(frame(32, 0));
			soc.recv();
			out.write(frame(3011, 0));
			soc.recv();
			// an error reply answers any menu
			soc.oldMc = 3;
			soc.oldSmc = 2;
			out.write(frame(10000, 16));
			soc.recv();
			assertEquals(Arrays.asList("1100bc3 3011 0", "1102710 10000 16"), heard);
			soc.disconnect();
		}
	}

	/** Runs the app until the alert shows msg. */
	private static void shows(String msg) {
		// The wait's result is ignored; the assertion after it reports the alert actually shown.
		until(() -> msg.equals(alert()));
		assertEquals(msg, alert());
	}

	private static boolean check(Context c, int cmd, int status) {
		// The type is 0x1100000 | cmd, as in frame(), and the body is the status as one
		// little-endian int; the remaining arguments are null.
		return parser.checkPacket(c, 1, 0x1100000 | cmd, cmd, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(status).array(), null, null, null, null);
	}

	/** A reply frame: the 28-byte header (town 1, dong 101, ho 1203) and a body holding one int. */
	private static byte[] frame(int cmd, int v) {
		// Seven header ints come before the body: magic 0x12345678, type, body length 4, town,
		// dong, ho and 0. copy() therefore reads 28 bytes and then 4 more.
		return ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putInt(0x12345678).putInt(0x1100000 | cmd).putInt(4).putInt(1).putInt(101).putInt(1203).putInt(0).putInt(v).array();
	}

	private static String saved() throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/userinfo.inf");
		// Returns null when userinfo.inf does not exist, else its UTF-8 text.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	/** Moves the stand-in's TCP to 15001, leaving 15000 free. */
	private void moveStandIn() throws IOException {
		server.stop();
		(server = new HomeServer(new File("stubs/homeserver/sample.json"))).start(15001, 80);
	}

	/**
	 * sent logs the commands the app sends and got those the server returns. Relay threads write
	 * both lists while the test thread reads them, hence copy-on-write lists.
	 */
	private final List<Integer> sent = new CopyOnWriteArrayList<>(), got = new CopyOnWriteArrayList<>();
	/**
	 * mute and app cross threads: the test sets mute and uses app, while the relay threads read
	 * mute and set app.
	 */
	private volatile boolean mute;
	private volatile Socket app;

	/** Puts a relay on 15000 before the moved stand-in: it notes each frame's command and holds replies back while mute. */
	private void relay() throws IOException {
		// Backlog 1 and a single accept mean the relay serves one app connection; an IOException
		// ends its thread silently.
		ServerSocket ss = new ServerSocket(15000, 1, LO);
		new Thread(() -> {
			try (ServerSocket s = ss) {
				app = s.accept();
				Socket hs = new Socket(LO, 15001);
				// Server-to-app copying runs on its own thread, and app-to-server copying runs on
				// this one.
				new Thread(() -> copy(hs, app, got)).start();
				copy(app, hs, sent);
			} catch (IOException e) { }
		}).start();
	}

	private void copy(Socket from, Socket to, List<Integer> log) {
		try {
			DataInputStream in = new DataInputStream(from.getInputStream());
			while (true) {
				byte[] f = new byte[28];
				in.readFully(f);
				ByteBuffer h = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
				// The body length is the header int at offset 8, so a frame is read whole, 28 + 4
				// = 32 bytes for frame(), before it is logged and passed on.
				f = Arrays.copyOf(f, 28 + h.getInt(8));
				in.readFully(f, 28, f.length - 28);
				// The low 16 bits of the type give the command: 0x1100bb9 & 0xFFFF = 3001.
				log.add(h.getInt(4) & 0xFFFF);
				// Frames from the app always go on; replies go on only while mute is off, and are
				// read and dropped, not queued, while it is on.
				if (log == sent || !mute) to.getOutputStream().write(f);
			}
		} catch (IOException e) { }
	}
}
