package com.garvelin.android.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alexvas.rtsp.RtspClient;
import com.alexvas.utils.NetUtils;
import com.garvelin.android.homenet.vo.listItemVo;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import camera.Camera;
import host.Start;

public class CctvTest extends HomenetTest {

	/** Under Robolectric Detail's VideoDecodeThread drains the FrameQueue, so the units are read where it hands them: the decoder's input. */
	@Test
	public void cameraRowOpensTheLiveViewThatDecodesTheCameraUnits() throws Exception {
		Camera camera = new Camera(new File("stubs/camera/sample.h264"));
		camera.start(8554);
		java.util.List<byte[]> got = Collections.synchronizedList(new ArrayList<byte[]>());
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
			byte[] b = new byte[in.remaining()];
			in.get(b);
			got.add(b);
		}));
		try {
			toMain(false);
			((Main) Start.top).goMenu(3, 7);
			assertTrue(until(() -> Start.top instanceof List && ((ListView) Start.top.findViewById(R.id.lvList)).getCount() > 0));
			ListView lv = Start.top.findViewById(R.id.lvList);
			assertEquals("정문", ((listItemVo) lv.getAdapter().getItem(0)).getTitle());
			lv.getAdapter().getView(0, null, lv).performClick();
			assertTrue(until(() -> got.size() > 4));
			// SPS and PPS from the SDP first, then the file's units whole: SPS, PPS, the IDR (over 1400 bytes: FU-A), P
			String file = new String(Files.readAllBytes(new File("stubs/camera/sample.h264").toPath()), StandardCharsets.ISO_8859_1);
			assertEquals(hex(got.get(1)) + hex(got.get(2)), hex(got.get(0)));
			for (byte[] u : got.subList(1, 5)) assertTrue(hex(u).startsWith("00000001") && file.contains(new String(u, 4, u.length - 4, StandardCharsets.ISO_8859_1) + "\0\0"));
			assertEquals("67 68 65 41", hex(got.get(1)).substring(8, 10) + " " + hex(got.get(2)).substring(8, 10) + " " + hex(got.get(3)).substring(8, 10) + " " + hex(got.get(4)).substring(8, 10));
			assertTrue(got.get(3).length > 1400);
		} finally {
			camera.stop();
			Start.run(300);
		}
	}

	@Test
	public void rtspClientFailsOnSdpWithoutVideoAnd401AndJoinsFragmentedUnits() throws Exception {
		assertEquals("onRtspConnecting onRtspFailed ", play("200 OK", "v=0\r\nm=audio 0 RTP/AVP 97\r\na=rtpmap:97 MPEG4-GENERIC/44100/2\r\n"));
		assertEquals("onRtspConnecting onRtspFailedUnauthorized ", play("401 Unauthorized", ""));
		// H.264: FU-A in three parts (indicator NRI 3, header S/E, type 5), then a single unit
		assertEquals("onRtspConnecting 0:000000016742:0000000168ce 0000000165aabbcc 0000000141dd onRtspDisconnected ",
				play("200 OK", "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1;sprop-parameter-sets=Z0I=,aM4=\r\n",
						rtp(0x7c, 0x85, 0xaa), rtp(0x7c, 0x05, 0xbb), rtp(0x7c, 0x45, 0xcc), rtp(0x41, 0xdd)));
		// H.265 after an audio section: VPS before SPS, FU (type 49) in two parts rebuilding a type 19 header
		assertEquals("onRtspConnecting 1:000000014001000000014201:000000014401 000000012601aabb onRtspDisconnected ",
				play("200 OK", "m=audio 0 RTP/AVP 97\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H265/90000\r\na=fmtp:96 sprop-vps=QAE=;sprop-sps=QgE=;sprop-pps=RAE=\r\n",
						rtp(0x62, 0x01, 0x93, 0xaa), rtp(0x62, 0x01, 0x53, 0xbb)));
	}

	/**
	 * Runs RtspClient against a one-client server on loopback that answers DESCRIBE with status
	 * and sdp, every other request 200, and after PLAY sends packets and closes. Returns the
	 * listener's calls: names, "codec:sps:pps" when connected, each NAL unit in hex.
	 */
	private static String play(String status, String sdp, byte[]... packets) throws Exception {
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket x = ss; Socket s = ss.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				OutputStream out = s.getOutputStream();
				for (String m; (m = in.readLine()) != null; ) {
					while (!in.readLine().isEmpty()) ;
					boolean d = m.startsWith("DESCRIBE");
					out.write(("RTSP/1.0 " + (d ? status : "200 OK") + "\r\nContent-Length: " + (d ? sdp.length() : 0) + "\r\n\r\n" + (d ? sdp : "")).getBytes(StandardCharsets.ISO_8859_1));
					if (m.startsWith("PLAY")) {
						for (byte[] p : packets) out.write(p);
						break;
					}
				}
			} catch (IOException e) {
				// client gone
			}
		}).start();
		StringBuilder sb = new StringBuilder();
		RtspClient.RtspClientListener l = (RtspClient.RtspClientListener) Proxy.newProxyInstance(RtspClient.class.getClassLoader(), new Class<?>[] {RtspClient.RtspClientListener.class}, (p, m, a) -> {
			if (m.getName().equals("onRtspVideoNalUnitReceived")) {
				byte[] b = (byte[]) a[0];
				sb.append(hex(Arrays.copyOfRange(b, (int) a[1], (int) a[1] + (int) a[2])));
			} else if (m.getName().equals("onRtspConnected")) {
				RtspClient.VideoTrack v = ((RtspClient.SdpInfo) a[0]).videoTrack;
				sb.append(v.videoCodec + ":" + hex(v.sps) + ":" + hex(v.pps));
			} else {
				sb.append(m.getName());
			}
			sb.append(' ');
			return null;
		});
		Socket s = NetUtils.createSocketAndConnect("127.0.0.1", ss.getLocalPort(), 5000);
		new RtspClient.Builder(s, "rtsp://127.0.0.1:" + ss.getLocalPort() + "/live", new AtomicBoolean(false), l).build().execute();
		NetUtils.closeSocket(s);
		return sb.toString();
	}

	/** One interleaved RTP packet: '$', channel 0, length (2), header (offset 0 version 0x80, 1 type 96, rest 0; 12), payload. */
	private static byte[] rtp(int... payload) {
		byte[] p = new byte[16 + payload.length];
		p[0] = '$';
		p[3] = (byte) (12 + payload.length);
		p[4] = (byte) 0x80;
		p[5] = 96;
		for (int i = 0; i < payload.length; i++) p[16 + i] = (byte) payload[i];
		return p;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
