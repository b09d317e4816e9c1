/*
 * Stand-in for an RTSP client library: not the real library, a small working replacement so the
 * app can run here. It plays the video track of an RTSP address over a connected socket:
 * OPTIONS, DESCRIBE (SDP), SETUP with RTP over TCP interleaved on channels 0-1, PLAY, then RTP
 * until the stopped flag is set or the server closes. No audio and no credentials.
 */
package com.alexvas.rtsp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import android.util.Log;

public class RtspClient {
	private static final String TAG = "RtspClient";
	private static final byte[] START = {0, 0, 0, 1};

	public interface RtspClientListener {
		void onRtspConnecting();
		/** After PLAY is accepted. */
		void onRtspConnected(SdpInfo sdpInfo);
		/** One whole NAL unit with the Annex-B start code 00 00 00 01 in front; timestamp in microseconds. */
		void onRtspVideoNalUnitReceived(byte[] data, int offset, int length, long timestamp);
		/** Never called: the stand-in asks for no audio. */
		void onRtspAudioSampleReceived(byte[] data, int offset, int length, long timestamp);
		/** The stopped flag was set or the server closed the connection. */
		void onRtspDisconnected();
		/** A request was answered 401. */
		void onRtspFailedUnauthorized();
		/** Another status than 200, an SDP without video, or a socket error. */
		void onRtspFailed(String message);
	}

	public static class SdpInfo {
		public VideoTrack videoTrack;
		/** Always null: no audio. */
		public AudioTrack audioTrack;
	}

	public static class VideoTrack {
		/** 0 H.264, 1 H.265. */
		public int videoCodec;
		/** With start codes, ready to feed a decoder: sps holds SPS (for H.265 VPS then SPS), pps holds PPS. */
		public byte[] sps, pps;
		String control;
	}

	public static class AudioTrack {
		public int audioCodec, sampleRateHz, channels;
	}

	public static class Builder {
		private final RtspClient client;

		public Builder(Socket socket, String uri, AtomicBoolean stopped, RtspClientListener listener) {
			client = new RtspClient(socket, uri, stopped, listener);
		}

		/** Video is always asked for. */
		public Builder requestVideo(boolean video) {
			return this;
		}

		/** Audio is never asked for. */
		public Builder requestAudio(boolean audio) {
			return this;
		}

		/** Logs requests and status lines. */
		public Builder withDebug(boolean debug) {
			client.debug = debug;
			return this;
		}

		public Builder withUserAgent(String userAgent) {
			client.userAgent = userAgent;
			return this;
		}

		/** Not sent: a 401 ends in onRtspFailedUnauthorized. */
		public Builder withCredentials(String user, String password) {
			return this;
		}

		public RtspClient build() {
			return client;
		}
	}

	private final Socket socket;
	private final String uri;
	private final AtomicBoolean stopped;
	private final RtspClientListener listener;
	private boolean debug;
	private String userAgent = TAG, session;
	private int cseq, codec;
	private DataInputStream in;
	private OutputStream out;
	private byte[] body;
	private final ByteArrayOutputStream fu = new ByteArrayOutputStream();

	private RtspClient(Socket socket, String uri, AtomicBoolean stopped, RtspClientListener listener) {
		this.socket = socket;
		this.uri = uri;
		this.stopped = stopped;
		this.listener = listener;
	}

	/** Runs the session on the calling thread; every ending reaches the listener. */
	public void execute() {
		try {
			listener.onRtspConnecting();
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = socket.getOutputStream();
			if (request("OPTIONS", uri, "") == null) return;
			Map<String, String> h = request("DESCRIBE", uri, "Accept: application/sdp\r\n");
			if (h == null) return;
			String base = h.containsKey("content-base") ? h.get("content-base") : uri;
			SdpInfo sdp = new SdpInfo();
			sdp.videoTrack = parseSdp(new String(body, StandardCharsets.UTF_8));
			if (sdp.videoTrack == null) {
				listener.onRtspFailed("no video track in SDP");
				return;
			}
			codec = sdp.videoTrack.videoCodec;
			String c = sdp.videoTrack.control;
			String track = c == null || c.equals("*") ? base : c.startsWith("rtsp://") ? c : base + (base.endsWith("/") ? "" : "/") + c;
			h = request("SETUP", track, "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n");
			if (h == null) return;
			session = h.containsKey("session") ? h.get("session").split(";")[0] : null;
			if (request("PLAY", base, "Range: npt=0.000-\r\n") == null) return;
			listener.onRtspConnected(sdp);
			while (!stopped.get()) {
				int b = in.read();
				if (b < 0) break;
				if (b != '$') { // a stray RTSP text line
					readLine();
					continue;
				}
				int channel = in.readUnsignedByte();
				byte[] p = new byte[in.readUnsignedShort()];
				in.readFully(p);
				if (channel == 0 && p.length > 12) onRtp(p);
			}
			if (stopped.get()) send("TEARDOWN", base, "");
			listener.onRtspDisconnected();
		} catch (IOException e) {
			listener.onRtspFailed(e.toString());
		}
	}

	private void send(String method, String url, String headers) throws IOException {
		String req = method + " " + url + " RTSP/1.0\r\nCSeq: " + (++cseq) + "\r\nUser-Agent: " + userAgent + "\r\n"
				+ (session != null ? "Session: " + session + "\r\n" : "") + headers + "\r\n";
		if (debug) Log.d(TAG, req);
		out.write(req.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Sends a request and reads its reply into headers (lower-case names) and body; null after telling the listener of a failure. */
	private Map<String, String> request(String method, String url, String headers) throws IOException {
		send(method, url, headers);
		String status = readLine();
		if (debug) Log.d(TAG, status);
		Map<String, String> h = new HashMap<String, String>();
		for (String line; !(line = readLine()).isEmpty(); ) {
			int i = line.indexOf(':');
			if (i > 0) h.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
		}
		body = new byte[h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0];
		in.readFully(body);
		String[] s = status.split(" ");
		if (s.length > 1 && s[1].equals("401")) {
			listener.onRtspFailedUnauthorized();
			return null;
		}
		if (s.length < 2 || !s[1].equals("200")) {
			listener.onRtspFailed(method + ": " + status);
			return null;
		}
		return h;
	}

	private String readLine() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) throw new EOFException();
			if (c != '\r') sb.append((char) c);
		}
		return sb.toString();
	}

	/** The first m=video section: codec from a=rtpmap, parameter sets from a=fmtp, a=control. */
	private static VideoTrack parseSdp(String sdp) {
		VideoTrack v = null;
		for (String line : sdp.split("\r?\n")) {
			if (line.startsWith("m=")) {
				if (v != null) break;
				if (line.startsWith("m=video")) v = new VideoTrack();
				continue;
			}
			if (v == null) continue;
			if (line.startsWith("a=rtpmap:")) {
				String u = line.toUpperCase();
				v.videoCodec = u.contains("H265") || u.contains("HEVC") ? 1 : 0;
			} else if (line.startsWith("a=control:")) {
				v.control = line.substring(10).trim();
			} else if (line.startsWith("a=fmtp:") && line.indexOf(' ') > 0) {
				Map<String, byte[]> ps = new HashMap<String, byte[]>();
				for (String kv : line.substring(line.indexOf(' ') + 1).split(";")) {
					int i = kv.indexOf('=');
					if (i < 0) continue;
					String k = kv.substring(0, i).trim(), val = kv.substring(i + 1).trim();
					if (k.equals("sprop-parameter-sets")) {
						String[] sets = val.split(",");
						ps.put("sprop-sps", nal(sets[0]));
						if (sets.length > 1) ps.put("sprop-pps", nal(sets[1]));
					} else if (k.matches("sprop-[vsp]ps")) {
						ps.put(k, nal(val));
					}
				}
				v.sps = ps.get("sprop-sps");
				v.pps = ps.get("sprop-pps");
				if (v.sps != null && ps.containsKey("sprop-vps")) {
					byte[] vps = ps.get("sprop-vps"), both = new byte[vps.length + v.sps.length];
					System.arraycopy(vps, 0, both, 0, vps.length);
					System.arraycopy(v.sps, 0, both, vps.length, v.sps.length);
					v.sps = both;
				}
			}
		}
		return v;
	}

	/** A base64 parameter set with the start code in front. */
	private static byte[] nal(String b64) {
		byte[] raw = Base64.getDecoder().decode(b64), n = new byte[4 + raw.length];
		System.arraycopy(START, 0, n, 0, 4);
		System.arraycopy(raw, 0, n, 4, raw.length);
		return n;
	}

	/**
	 * One RTP packet: 12-byte header (byte 0 version, padding 0x20, extension 0x10, CSRC count
	 * 0x0f; bytes 4-7 timestamp at 90 kHz), CSRCs, extension, payload, padding. The payload is a
	 * single NAL unit, or a fragment: H.264 FU-A (type 28: indicator, header S 0x80 E 0x40 type
	 * 0x1f) or H.265 FU (type 49: 2-byte payload header, header S 0x80 E 0x40 type 0x3f).
	 */
	private void onRtp(byte[] p) {
		int pos = 12 + 4 * (p[0] & 0x0f), end = p.length;
		if ((p[0] & 0x10) != 0) pos += 4 + 4 * (((p[pos + 2] & 0xff) << 8) | (p[pos + 3] & 0xff));
		if ((p[0] & 0x20) != 0) end -= p[end - 1] & 0xff;
		if (pos >= end) return;
		long ts = ((p[4] & 0xffL) << 24 | (p[5] & 0xff) << 16 | (p[6] & 0xff) << 8 | (p[7] & 0xff)) * 1000 / 90;
		boolean hevc = codec == 1;
		int type = hevc ? (p[pos] >> 1) & 0x3f : p[pos] & 0x1f;
		if (type == (hevc ? 49 : 28)) {
			int head = hevc ? 3 : 2, f = p[pos + head - 1] & 0xff;
			if ((f & 0x80) != 0) {
				fu.reset();
				fu.write(START, 0, 4);
				if (hevc) {
					fu.write((p[pos] & 0x81) | ((f & 0x3f) << 1));
					fu.write(p[pos + 1]);
				} else {
					fu.write((p[pos] & 0xe0) | (f & 0x1f));
				}
			}
			fu.write(p, pos + head, end - pos - head);
			if ((f & 0x40) != 0) {
				byte[] nal = fu.toByteArray();
				listener.onRtspVideoNalUnitReceived(nal, 0, nal.length, ts);
			}
		} else {
			byte[] nal = new byte[4 + end - pos];
			System.arraycopy(START, 0, nal, 0, 4);
			System.arraycopy(p, pos, nal, 4, end - pos);
			listener.onRtspVideoNalUnitReceived(nal, 0, nal.length, ts);
		}
	}
}
