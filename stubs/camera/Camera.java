/*
 * Stand-in for an IP camera (a device: plain stand-in): not a real camera, a small RTSP server on
 * loopback so the app's live view can run here. It answers OPTIONS, DESCRIBE (SDP with the H.264
 * SPS/PPS of the file), SETUP (RTP over TCP interleaved, channel 0), PLAY and TEARDOWN, and after
 * PLAY sends the NAL units of an Annex-B .h264 file as RTP at 15 frames a second, FU-A for units
 * over 1400 bytes, the whole file LOOPS times or until the client goes.
 * Start: java camera.Camera stubs/camera/sample.h264 [port, default 8554]; the address to give
 * the app is then rtsp://127.0.0.1:port/live (any path).
 */
package camera;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class Camera {
	private static final int LOOPS = 300, MTU = 1400, FPS = 15;
	private final File file;
	private final List<byte[]> units = new ArrayList<byte[]>();
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	private ServerSocket server;
	private String sdp;

	public Camera(File h264File) {
		file = h264File;
	}

	/** Reads the file and listens on 127.0.0.1:port; each client is served on its own thread. */
	public void start(int port) throws IOException {
		byte[] d = Files.readAllBytes(file.toPath());
		List<Integer> starts = new ArrayList<Integer>();
		for (int i = 0; i + 2 < d.length; i++)
			if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) starts.add(i += 3);
		String sps = "", pps = "";
		for (int k = 0; k < starts.size(); k++) {
			int s = starts.get(k), e = k + 1 < starts.size() ? starts.get(k + 1) - 3 : d.length;
			while (e > s && d[e - 1] == 0) e--;
			byte[] u = Arrays.copyOfRange(d, s, e);
			units.add(u);
			if ((u[0] & 0x1f) == 7 && sps.isEmpty()) sps = Base64.getEncoder().encodeToString(u);
			if ((u[0] & 0x1f) == 8 && pps.isEmpty()) pps = Base64.getEncoder().encodeToString(u);
		}
		sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=camera\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=video 0 RTP/AVP 96\r\n"
				+ "a=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1;sprop-parameter-sets=" + sps + "," + pps
				+ "\r\na=control:trackID=0\r\n";
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					clients.add(s);
					thread(() -> serve(s));
				}
			} catch (IOException e) {
				// stopped
			}
		});
	}

	public void stop() {
		try {
			server.close();
			synchronized (clients) {
				for (Socket s : clients) s.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Requests of one client until TEARDOWN or its end: each line "METHOD url RTSP/1.0", headers, blank line. */
	private void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			boolean playing = false;
			for (String line; (line = readLine(in)) != null; ) {
				if (line.isEmpty()) continue;
				String method = line.split(" ")[0], cseq = "0", extra = "", body = "";
				for (String h; (h = readLine(in)) != null && !h.isEmpty(); )
					if (h.toLowerCase().startsWith("cseq:")) cseq = h.substring(5).trim();
				if (method.equals("OPTIONS")) extra = "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n";
				if (method.equals("DESCRIBE")) body = sdp;
				if (method.equals("SETUP")) extra = "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\nSession: 1\r\n";
				if (method.equals("PLAY")) extra = "Session: 1\r\n";
				byte[] b = body.getBytes(StandardCharsets.UTF_8);
				String reply = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n" + extra
						+ (b.length > 0 ? "Content-Type: application/sdp\r\nContent-Length: " + b.length + "\r\n" : "") + "\r\n" + body;
				synchronized (out) {
					out.write(reply.getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
				if (method.equals("TEARDOWN")) break;
				if (method.equals("PLAY") && !playing) {
					playing = true;
					thread(() -> stream(s, out));
				}
			}
		} catch (IOException e) {
			// client gone
		}
		close(s);
	}

	private void close(Socket s) {
		clients.remove(s);
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) return sb.length() > 0 ? sb.toString() : null;
			if (c != '\r') sb.append((char) c);
		}
		return sb.toString();
	}

	/** Sends the file's units LOOPS times, a frame every 1/FPS s, then closes the connection. */
	private void stream(Socket s, OutputStream out) {
		int seq = 0;
		long ts = 0;
		try {
			for (int loop = 0; loop < LOOPS && !s.isClosed(); loop++) {
				for (byte[] u : units) {
					int type = u[0] & 0x1f;
					boolean vcl = type >= 1 && type <= 5;
					if (u.length <= MTU) {
						packet(out, seq++, ts, vcl, new byte[0], u, 0, u.length);
					} else {
						// FU-A: indicator (F, NRI of the unit, type 28), header (S 0x80, E 0x40, unit type)
						for (int off = 1; off < u.length; off += MTU) {
							int len = Math.min(MTU, u.length - off);
							boolean last = off + len == u.length;
							byte[] fu = {(byte) ((u[0] & 0xe0) | 28), (byte) ((off == 1 ? 0x80 : 0) | (last ? 0x40 : 0) | type)};
							packet(out, seq++, ts, vcl && last, fu, u, off, len);
						}
					}
					if (vcl) {
						ts += 90000 / FPS;
						Thread.sleep(1000 / FPS);
					}
				}
			}
		} catch (IOException | InterruptedException e) {
			// client gone
		}
		close(s);
	}

	/**
	 * One interleaved RTP packet: '$', channel 0, length (2, big-endian), then the RTP header
	 * (offset 0 0x80 version 2, 1 marker 0x80 | payload type 96, 2 sequence (2), 4 timestamp at
	 * 90 kHz (4), 8 SSRC (4)), then head and u[off, off + len).
	 */
	private static void packet(OutputStream out, int seq, long ts, boolean marker, byte[] head, byte[] u, int off, int len) throws IOException {
		int n = 12 + head.length + len;
		ByteBuffer b = ByteBuffer.allocate(4 + n);
		b.put((byte) '$').put((byte) 0).putShort((short) n);
		b.put((byte) 0x80).put((byte) ((marker ? 0x80 : 0) | 96)).putShort((short) seq).putInt((int) ts).putInt(0x12345678);
		b.put(head).put(u, off, len);
		synchronized (out) {
			out.write(b.array());
			out.flush();
		}
	}

	public static void main(String[] args) throws Exception {
		new Camera(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 8554);
		System.out.println("camera: rtsp://127.0.0.1:" + (args.length > 1 ? args[1] : "8554") + "/live");
		Thread.currentThread().join();
	}
}
