/*
 * Stand-in for the home server: a server that commands other machines, here a plain stand-in, not the
 * real one. On loopback it serves the SvrInfo page and the /MMS/ and /PARK_POS/ pictures over HTTP
 * (port 80) and the app's TCP protocol (port 15000), answering from a JSON data file and keeping
 * device and mode state in memory. Start: java homeserver.HomeServer dataFile [tcpPort] [httpPort]
 */
package homeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HomeServer {
	static final Charset EUC = Charset.forName("EUC-KR");
	/** Reply 3001: the int at 4*i is data.menu[MENU[i]], the positions Login reads (null: unused). */
	static final String[] MENU = {"smart", null, "security", "visitor", "notice", "energy", null, "parking", null, "delivery", "fee", "cctv", "vote", "repair", "weather", "airconAllOff"};
	/** Device list: {device type, slot}; slot s is byte s+8, as control.getAppId maps slots to types. */
	static final int[][] SLOT = {{3, 1}, {1, 2}, {2, 3}, {4, 4}, {8, 5}, {7, 11}};
	/** Dimmer reply: byte i+9 holds the dimmable units of the lights in DIM[i] (control.parserSetDimmer). */
	static final java.util.List<String> DIM = Arrays.asList("거실", "방1", "방2", "방3", "방4", "방5", "방6", "방7", "안방", "주방", "확장");
	/** Reply 56: the five fee items at 32 + 4*i (feeInfo.parserInfo). */
	static final String[] FEE = {"공용관리비", "전기", "수도", "난방", "기타"};

	/** The live state: commands change devices, modes, poll counts and repairs here. */
	public JsonObject data;
	private final File dir;
	private ServerSocket tcp;
	private HttpServer http;
	private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());

	public HomeServer(File dataFile) throws IOException {
		dir = dataFile.getAbsoluteFile().getParentFile();
		try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	public static void main(String[] args) throws IOException {
		new HomeServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 15000, args.length > 2 ? Integer.parseInt(args[2]) : 80);
		System.out.println("home server stand-in on 127.0.0.1");
	}

	public void start(int tcpPort, int httpPort) throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		tcp = new ServerSocket(tcpPort, 50, lo);
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		http.createContext("/", this::page);
		http.start();
		new Thread(() -> {
			try {
				while (true) {
					Socket s = tcp.accept();
					clients.add(s);
					new Thread(() -> serve(s)).start();
				}
			} catch (IOException e) { }
		}).start();
	}

	public void stop() {
		try { tcp.close(); } catch (IOException e) { }
		http.stop(0);
		synchronized (clients) {
			for (Socket s : clients) try { s.close(); } catch (IOException e) { }
		}
	}

	/**
	 * SvrInfo.php?uid=ID: "0=>[OK]<br>1=>id<br>2=>data.name<br>3=>data.server" (default 127.0.0.1)
	 * when ID is an account, else "0=>[FAIL]". /MMS/… and /PARK_POS/…: the file under the data file's
	 * folder, 404 if missing. /checkip: the caller's address, one line.
	 */
	private void page(HttpExchange x) throws IOException {
		String p = x.getRequestURI().getPath(), q = x.getRequestURI().getQuery(), type = "text/html; charset=UTF-8";
		byte[] out = null;
		if (p.equals("/SvrInfo.php")) {
			JsonObject a;
			synchronized (this) { a = account(q == null ? "" : q.replaceAll("(^|.*&)uid=([^&]*).*", "$2")); }
			String srv = data.has("server") ? s(data, "server") : "127.0.0.1";
			out = (a == null ? "0=>[FAIL]" : "0=>[OK]<br>1=>" + s(a, "id") + "<br>2=>" + s(data, "name") + "<br>3=>" + srv).getBytes(StandardCharsets.UTF_8);
		} else if (p.equals("/checkip")) {
			out = (x.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes(StandardCharsets.UTF_8);
		} else if (p.startsWith("/MMS/") || p.startsWith("/PARK_POS/")) {
			File f = new File(dir, p);
			if (f.isFile()) {
				out = Files.readAllBytes(f.toPath());
				type = p.endsWith(".png") ? "image/png" : "image/jpeg";
			}
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		if (out != null) x.getResponseBody().write(out);
		x.close();
	}

	/** One connection: 28-byte frames (key 0x12345678, msgType 0x1100000|cmd, body length, town, dong, ho, reserved), then the body. */
	private class Conn {
		OutputStream out;
		JsonObject acc = new JsonObject();

		void send(int cmd, byte[] body) throws IOException {
			ByteBuffer b = le(28 + body.length).putInt(0x12345678).putInt(0x1100000 | cmd).putInt(body.length).putInt(n(acc, "town")).putInt(n(acc, "dong")).putInt(n(acc, "ho")).putInt(0);
			b.put(body);
			out.write(b.array());
			out.flush();
		}
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			Conn c = new Conn();
			c.out = s.getOutputStream();
			byte[] h = new byte[28];
			while (true) {
				in.readFully(h);
				ByteBuffer hb = le(h);
				if (hb.getInt(0) != 0x12345678) break;
				byte[] body = new byte[hb.getInt(8)];
				in.readFully(body);
				synchronized (this) { handle(c, hb.getInt(4) & 0xFFFF, body); }
			}
		} catch (IOException e) { }
		try { s.close(); } catch (IOException e) { }
		clients.remove(s);
	}

	/**
	 * Answers one request. Strings are EUC-KR, zero-padded to their field; ints are little-endian.
	 * Replies (offset size):
	 * <ul>
	 * <li>1 bind: 0 status (0 ok, 1 no such id, 2 wrong password), from the MD5 texts at 24 and 64 of the request.</li>
	 * <li>3001: sixteen ints, see MENU.</li>
	 * <li>3 device: see {@link #device}.</li>
	 * <li>3003: one int per push switch (data.push), 4 each.</li>
	 * <li>3011, 5, 50, 4005, 52: 0 status 4.</li>
	 * <li>66 visitors, page = request int 0 (1 when below 1): 0 page, 4 page count, 8 count, 16 index 40, 56 + 40*i name 40.</li>
	 * <li>32 / 4010, one frame per notice, at most request int 0: 0 code, 4 writer 40, 84 title 100, 184 contents 200 / 400, 384 / 584 date 24.</li>
	 * <li>251: 0 count, 4 + 8*i number 8. 241: 0 count, 4 + 60*i: number 20, number 20, place 20.</li>
	 * <li>253: 8 floor 8, 16 place 8, 32 picture 40. 243: 0 "floor층 place" 512, 580 picture 200. The car is the one whose
	 * number the request holds (253: at 0, 8, EUC-KR; 243: at 4, 20), else the first.</li>
	 * <li>61: 0 total, 4 lines (request int 4), 8 page (request int 0), 12 count, 16 + 32*i: date 24, status 4, kind 4.</li>
	 * <li>56, three frames for data.fees[0..2]: 0 number 1..3, 4 three, 8 month 24, 32 + 4*i the FEE items.</li>
	 * <li>4021: 0 count, 4 + 28*i: month 24, sum of its items 4. 4023 for the month at request 0: 0 month 24, 24 count,
	 * 28 + 48*i: number 4, item 40, fee 4.</li>
	 * <li>45, one frame per poll: 0 code, 4 subject 100, 104 writer 40, 192 votes of item 0 (yes), 196 of item 1 (no).</li>
	 * <li>48 for the poll coded at request 8: 0 code, 4 subject 100, 104 content 400, 504 writer 40, 544 start 24,
	 * 568 end 24, 592 yes, 596 no, 600 voted.</li>
	 * <li>4001, one frame per poll: 0 code, 4 subject 100, 104 writer 40, 144 start 24, 168 end 24, 192 voted, 196 closed,
	 * 200 target (0 all, 1 our dong).</li>
	 * <li>4003 for the poll coded at request 0: 0 code, 4 subject 100, 104 content 1200, 1304 writer 40, 1344 item count,
	 * 1348 choices to make, 1352 + 68*i: code 4, name 60, votes 4.</li>
	 * <li>49 adds a vote to item 0 (request 12 = 0) or 1; 4004 to each item code listed at request 4 ("1,3"); both set voted.</li>
	 * <li>54, one frame per repair: 0 number, 8 kind, 12 contents 800, 812 state, 816 start 24, 840 end 24.
	 * 51 adds a repair of the kind at request 8, state 0, started now.</li>
	 * <li>5013: 0 camera count, 4 "cctv" 12, 20 data.cctv as JSON.</li>
	 * <li>121, 421, 401, 411, 415, 417: Energy.reply.</li>
	 * </ul>
	 */
	void handle(Conn c, int cmd, byte[] q) throws IOException {
		ByteBuffer r = le(q), b;
		switch (cmd) {
		case 0: {
			String id = str(q, 24, 40), pw = str(q, 64, 40);
			int st = 1;
			for (JsonElement e : list("accounts")) {
				JsonObject a = e.getAsJsonObject();
				if (md5(s(a, "id")).equals(id)) {
					st = md5(s(a, "password")).equals(pw) ? 0 : 2;
					if (st == 0) c.acc = a;
					break;
				}
			}
			c.send(1, le(4).putInt(0, st).array());
			break;
		}
		case 3000:
			b = le(MENU.length * 4);
			for (int i = 0; i < MENU.length; i++) if (MENU[i] != null) b.putInt(i * 4, n(obj(data, "menu"), MENU[i]));
			c.send(3001, b.array());
			break;
		case 2:
			c.send(3, device(q));
			break;
		case 3002:
			b = le(list("push").size() * 4);
			for (JsonElement e : list("push")) b.putInt(e.getAsInt());
			c.send(3003, b.array());
			break;
		case 3010: case 4:
			c.send(cmd + 1, new byte[4]);
			break;
		case 65: {
			JsonArray pages = list("visitors");
			int p = Math.max(r.getInt(0), 1);
			JsonObject pg = p <= pages.size() ? pages.get(p - 1).getAsJsonObject() : new JsonObject();
			JsonArray names = arr(pg, "names");
			b = le(56 + 40 * names.size()).putInt(p).putInt(pages.size()).putInt(names.size());
			put(b, 16, s(pg, "index"), 40);
			for (int i = 0; i < names.size(); i++) put(b, 56 + 40 * i, names.get(i).getAsString(), 40);
			c.send(66, b.array());
			break;
		}
		case 34: case 4011: {
			int big = cmd == 34 ? 0 : 200, k = 0;
			for (JsonElement e : list("notices")) {
				if (k++ >= r.getInt(0)) break;
				JsonObject o = e.getAsJsonObject();
				b = le(408 + big).putInt(n(o, "code"));
				put(b, 4, s(o, "writer"), 40);
				put(b, 84, s(o, "title"), 100);
				put(b, 184, s(o, "content"), 200 + big);
				put(b, 384 + big, s(o, "date"), 24);
				c.send(cmd == 34 ? 32 : 4010, b.array());
			}
			break;
		}
		case 250: case 240: {
			JsonArray cs = list("cars");
			int w = cmd == 250 ? 8 : 60;
			b = le(4 + w * cs.size()).putInt(cs.size());
			for (int i = 0; i < cs.size(); i++) {
				JsonObject o = cs.get(i).getAsJsonObject();
				put(b, 4 + w * i, s(o, "number"), w == 8 ? 8 : 20);
				if (w == 60) {
					put(b, 24 + w * i, s(o, "number"), 20);
					put(b, 44 + w * i, s(o, "floor") + "층 " + s(o, "place"), 20);
				}
			}
			c.send(cmd + 1, b.array());
			break;
		}
		case 252: case 242: {
			String num = cmd == 252 ? str(q, 0, 8, EUC) : str(q, 4, 20);
			JsonObject o = new JsonObject();
			for (JsonElement e : list("cars")) if (o.size() == 0 || s(e.getAsJsonObject(), "number").equals(num)) o = e.getAsJsonObject();
			b = le(cmd == 252 ? 72 : 780);
			if (cmd == 252) {
				put(b, 8, s(o, "floor"), 8);
				put(b, 16, s(o, "place"), 8);
				put(b, 32, s(o, "picture"), 40);
			} else {
				put(b, 0, s(o, "floor") + "층 " + s(o, "place"), 512);
				put(b, 580, s(o, "picture"), 200);
			}
			c.send(cmd + 1, b.array());
			break;
		}
		case 60: {
			JsonArray ds = list("deliveries");
			b = le(16 + 32 * ds.size()).putInt(ds.size()).putInt(r.getInt(4)).putInt(r.getInt(0)).putInt(ds.size());
			for (int i = 0; i < ds.size(); i++) {
				JsonObject o = ds.get(i).getAsJsonObject();
				put(b, 16 + 32 * i, s(o, "date"), 24);
				b.putInt(40 + 32 * i, n(o, "status")).putInt(44 + 32 * i, n(o, "kind"));
			}
			c.send(61, b.array());
			break;
		}
		case 55:
			for (int i = 0; i < 3; i++) {
				JsonObject m = i < list("fees").size() ? list("fees").get(i).getAsJsonObject() : new JsonObject();
				b = le(52).putInt(i + 1).putInt(3);
				put(b, 8, s(m, "month"), 24);
				for (int j = 0; j < FEE.length; j++) b.putInt(32 + 4 * j, n(obj(m, "items"), FEE[j]));
				c.send(56, b.array());
			}
			break;
		case 4020: {
			JsonArray fs = list("fees");
			b = le(4 + 28 * fs.size()).putInt(fs.size());
			for (int i = 0; i < fs.size(); i++) {
				JsonObject m = fs.get(i).getAsJsonObject();
				int sum = 0;
				for (Map.Entry<String, JsonElement> e : obj(m, "items").entrySet()) sum += e.getValue().getAsInt();
				put(b, 4 + 28 * i, s(m, "month"), 24);
				b.putInt(28 + 28 * i, sum);
			}
			c.send(4021, b.array());
			break;
		}
		case 4022: {
			String mo = str(q, 0, 24);
			JsonObject it = new JsonObject();
			for (JsonElement e : list("fees")) if (s(e.getAsJsonObject(), "month").equals(mo)) it = obj(e.getAsJsonObject(), "items");
			b = le(28 + 48 * it.size());
			put(b, 0, mo, 24);
			b.putInt(24, it.size());
			int i = 0;
			for (Map.Entry<String, JsonElement> e : it.entrySet()) {
				b.putInt(28 + 48 * i, i + 1);
				put(b, 32 + 48 * i, e.getKey(), 40);
				b.putInt(72 + 48 * i++, e.getValue().getAsInt());
			}
			c.send(4023, b.array());
			break;
		}
		case 44: case 4000:
			for (JsonElement e : list("polls")) {
				JsonObject o = e.getAsJsonObject();
				b = le(cmd == 44 ? 200 : 204).putInt(n(o, "code"));
				put(b, 4, s(o, "subject"), 100);
				put(b, 104, s(o, "writer"), 40);
				if (cmd == 44) b.putInt(192, votes(o, 0)).putInt(196, votes(o, 1));
				else {
					put(b, 144, s(o, "start"), 24);
					put(b, 168, s(o, "end"), 24);
					b.putInt(192, n(o, "voted")).putInt(196, n(o, "closed")).putInt(200, n(o, "target"));
				}
				c.send(cmd + 1, b.array());
			}
			break;
		case 47: case 4002: {
			JsonObject o = poll(r.getInt(cmd == 47 ? 8 : 0));
			JsonArray it = arr(o, "items");
			b = le(cmd == 47 ? 604 : 1352 + 68 * it.size()).putInt(n(o, "code"));
			put(b, 4, s(o, "subject"), 100);
			put(b, 104, s(o, "content"), cmd == 47 ? 400 : 1200);
			if (cmd == 47) {
				put(b, 504, s(o, "writer"), 40);
				put(b, 544, s(o, "start"), 24);
				put(b, 568, s(o, "end"), 24);
				b.putInt(592, votes(o, 0)).putInt(596, votes(o, 1)).putInt(600, n(o, "voted"));
			} else {
				put(b, 1304, s(o, "writer"), 40);
				b.putInt(1344, it.size()).putInt(1348, n(o, "select"));
				for (int i = 0; i < it.size(); i++) {
					JsonObject m = it.get(i).getAsJsonObject();
					b.putInt(1352 + 68 * i, n(m, "code")).putInt(1416 + 68 * i, n(m, "votes"));
					put(b, 1356 + 68 * i, s(m, "name"), 60);
				}
			}
			c.send(cmd + 1, b.array());
			break;
		}
		case 49: case 4004: {
			JsonObject o = poll(r.getInt(cmd == 49 ? 8 : 0));
			JsonArray it = arr(o, "items");
			for (int i = 0; i < it.size(); i++) {
				JsonObject m = it.get(i).getAsJsonObject();
				if (cmd == 49 ? i == r.getInt(12) : ("," + str(q, 4, 20) + ",").contains("," + n(m, "code") + ",")) m.addProperty("votes", n(m, "votes") + 1);
			}
			o.addProperty("voted", 1);
			c.send(cmd + 1, new byte[4]);
			break;
		}
		case 53: {
			JsonArray rs = list("repairs");
			for (int i = 0; i < rs.size(); i++) {
				JsonObject o = rs.get(i).getAsJsonObject();
				b = le(864).putInt(i + 1).putInt(8, n(o, "kind")).putInt(812, n(o, "state"));
				put(b, 12, s(o, "content"), 800);
				put(b, 816, s(o, "start"), 24);
				put(b, 840, s(o, "end"), 24);
				c.send(54, b.array());
			}
			break;
		}
		case 51: {
			JsonObject o = new JsonObject();
			o.addProperty("kind", r.getInt(8));
			o.addProperty("state", 0);
			o.addProperty("start", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			list("repairs").add(o);
			c.send(52, new byte[4]);
			break;
		}
		case 5012: {
			byte[] j = obj(data, "cctv").toString().getBytes(EUC);
			b = le(20 + j.length).putInt(arr(obj(data, "cctv"), "entry").size());
			put(b, 4, "cctv", 12);
			b.position(20);
			b.put(j);
			c.send(5013, b.array());
			break;
		}
		case 120: case 420: case 400: case 410: case 414: case 416:
			c.send(cmd + 1, Energy.reply(cmd, q, data.getAsJsonObject("energy")));
			break;
		}
	}

	/**
	 * Reply 3, 32 bytes as the request: 4 the int 24, 8 flag, 11 0xff when no such device, 12 type, 13 room code, 15….
	 * Device list (request byte 8 = 0xF0): 8 0xF0, byte s+8 for the slot s of each type (SLOT): bits 0x10 거실,
	 * 0x20 안방, 0x40 주방, 0x80 확장, low nibble the highest 방n; 14 and 15 (slots 6 and 7) data.lightAllOff,
	 * 18 (slot 10) data.securityCount.
	 * Dimmer (request byte 8 = 0xE0): 8 0xE0, 9 + i the dimmable units (bit per unit) of the lights in DIM[i].
	 * Mode (type 16): 15..19 data.modes (외출, 방범1..4); a request with byte 14 set first copies its bytes 15..19 there.
	 * Lights, gas, curtains (units): 15 unit count, 17 units 1-8 on (bit per unit), 19 units 9-16.
	 * Thermostat, air conditioner, ventilation: 15 state (0 off, 1 on, 3 out), 16 flow, 18 temperature, 19 set temperature.
	 * Commands (request byte 14): 1 power (units: mask 16 and state 17 for units 1-8, mask 18 and state 19 for 9-16;
	 * others: state = byte 15), 2 mode or flow (state = byte 15, flow = byte 16), 0x10 set temperature = byte 19.
	 * Room 0 (byte 13) commands every room of the type; type 12 is the lights' all-off switch (15 = 1, 16 = 1,
	 * 17 = 0 every light unit on, 1 all off). The reply is that of the last room.
	 */
	byte[] device(byte[] q) {
		ByteBuffer b = le(32).putInt(4, 24);
		b.put(8, q[8]);
		if (q[8] == (byte) 0xF0) {
			for (JsonElement e : list("devices")) {
				JsonObject d = e.getAsJsonObject();
				int l = loc(s(d, "room"));
				for (int[] t : SLOT) {
					if (t[0] != n(d, "type")) continue;
					int v = b.get(t[1] + 8) & 0xff;
					b.put(t[1] + 8, (byte) (l > 15 ? v | l : (v & 0xF0) | Math.max(v & 15, l)));
				}
			}
			b.put(14, (byte) n(data, "lightAllOff")).put(15, (byte) n(data, "lightAllOff")).put(18, (byte) n(data, "securityCount"));
			return b.array();
		}
		if (q[8] == (byte) 0xE0) {
			for (JsonElement e : list("devices")) {
				JsonObject d = e.getAsJsonObject();
				if (n(d, "type") == 1 && DIM.contains(s(d, "room"))) b.put(9 + DIM.indexOf(s(d, "room")), (byte) bits(arr(d, "dimmable")));
			}
			return b.array();
		}
		int type = q[12] & 0xff, op = q[14];
		b.put(12, q[12]).put(13, q[13]);
		if (type == 16) {
			JsonArray m = list("modes");
			for (int i = 0; i < 5; i++) {
				if (op != 0) m.set(i, new JsonPrimitive(q[15 + i]));
				b.put(15 + i, (byte) m.get(i).getAsInt());
			}
			return b.array();
		}
		if (type == 12) {
			type = 1;
			q[16] = q[18] = -1;
			q[17] = q[19] = (byte) (q[17] == 0 ? -1 : 0);
		}
		JsonObject d = null;
		JsonArray u = null;
		for (JsonElement e : list("devices")) {
			if (n(e.getAsJsonObject(), "type") != type || q[13] != 0 && loc(s(e.getAsJsonObject(), "room")) != (q[13] & 0xff)) continue;
			d = e.getAsJsonObject();
			u = d.has("units") ? d.getAsJsonArray("units") : null;
			if (op == 1 && u != null) {
				for (int j = 0; j < u.size() && j < 16; j++) {
					if ((q[j < 8 ? 16 : 18] >> (j % 8) & 1) != 0) u.set(j, new JsonPrimitive(q[j < 8 ? 17 : 19] >> (j % 8) & 1));
				}
			} else if (op == 1 || op == 2) {
				d.addProperty("state", q[15]);
				if (op == 2 && d.has("flow")) d.addProperty("flow", q[16]);
			} else if (op == 0x10) d.addProperty("set", q[19]);
		}
		if (d == null) return b.put(11, (byte) 0xff).array();
		if (u != null) b.put(15, (byte) u.size()).put(17, (byte) bits(u)).put(19, (byte) (bits(u) >> 8));
		else b.put(15, (byte) n(d, "state")).put(16, (byte) n(d, "flow")).put(18, (byte) n(d, "temp")).put(19, (byte) n(d, "set"));
		return b.array();
	}

	/** The room code control.getLocCode gives: 거실 0x10, 안방 0x20, 주방 0x40, 확장 0x80, 방n n. */
	static int loc(String room) {
		int i = Arrays.asList("거실", "안방", "주방", "확장").indexOf(room);
		return i >= 0 ? 0x10 << i : Integer.parseInt(room.replace("방", ""));
	}

	static int bits(JsonArray a) {
		int v = 0;
		for (int i = 0; i < a.size(); i++) v |= (a.get(i).getAsInt() & 1) << i;
		return v;
	}

	JsonObject account(String id) {
		for (JsonElement e : list("accounts")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
		return null;
	}

	JsonObject poll(int code) {
		for (JsonElement e : list("polls")) if (n(e.getAsJsonObject(), "code") == code) return e.getAsJsonObject();
		return new JsonObject();
	}

	static int votes(JsonObject poll, int i) {
		JsonArray it = arr(poll, "items");
		return i < it.size() ? n(it.get(i).getAsJsonObject(), "votes") : 0;
	}

	JsonArray list(String k) {
		if (!data.has(k)) data.add(k, new JsonArray());
		return data.getAsJsonArray(k);
	}

	static JsonArray arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }
	static JsonObject obj(JsonObject o, String k) { return o.has(k) ? o.getAsJsonObject(k) : new JsonObject(); }
	static int n(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }
	static String s(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }
	static ByteBuffer le(int size) { return le(new byte[size]); }
	static ByteBuffer le(byte[] a) { return ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN); }

	/** Writes text as EUC-KR at off, cut to size bytes; the rest stays zero. */
	static void put(ByteBuffer b, int off, String text, int size) {
		byte[] t = text.getBytes(EUC);
		System.arraycopy(t, 0, b.array(), off, Math.min(size, t.length));
	}

	/** Reads a request's zero-ended UTF-8 text (cm.string2byte). */
	static String str(byte[] q, int off, int size) {
		return str(q, off, size, StandardCharsets.UTF_8);
	}

	static String str(byte[] q, int off, int size, Charset cs) {
		int e = off;
		while (e < off + size && e < q.length && q[e] != 0) e++;
		return new String(q, off, e - off, cs);
	}

	static String md5(String s) {
		try {
			StringBuilder h = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", x));
			return h.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
