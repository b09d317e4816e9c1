/*
 * Drives the app from Main through menu 3/7 to the camera List and clicks its first row, with a
 * Camera serving the sample file on a loopback port. The first test registers a Robolectric
 * video/avc decoder that records every input buffer, then matches those buffers against the units
 * in the file. The second test puts a relay on the port the row connects to, forwards to the
 * camera only after the screen is left, and waits for the app to close its side. Both tests stop
 * the camera in finally.
 */
package com.garvelin.android.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garvelin.android.homenet.vo.listItemVo;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import camera.Camera;
import host.Start;

public class CctvTest extends HomenetTest {

	/** Under Robolectric Detail's VideoDecodeThread drains the FrameQueue, so the units are read where it hands them: the decoder's input. */
	@Test
	public void cameraRowOpensTheLiveViewThatDecodesTheCameraUnits() throws Exception {
		Camera camera = new Camera(new File("stubs/camera/sample.h264"));
		camera.start(8554);
		java.util.List<byte[]> got = Collections.synchronizedList(new ArrayList<byte[]>());
		// Each queued input is copied whole into got. The 4096-byte input buffers hold the joined
		// IDR. The list is synchronized because the decode thread fills it while until reads it.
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
			// The first input must be exactly units 1 and 2 joined, so the parameter sets reach
			// the decoder once together and then again one by one.
			assertEquals(hex(got.get(1)) + hex(got.get(2)), hex(got.get(0)));
			// ISO-8859-1 maps each byte to one char, so contains compares raw bytes. After its
			// 4-byte start code, each unit must occur in the file followed by two zero bytes. That
			// means it ends where the file's next start code begins and is not cut short.
			for (byte[] u : got.subList(1, 5)) assertTrue(hex(u).startsWith("00000001") && file.contains(new String(u, 4, u.length - 4, StandardCharsets.ISO_8859_1) + "\0\0"));
			// Hex chars 8 and 9 are the first byte after the start code: 00000001 67... gives 67.
			assertEquals("67 68 65 41", hex(got.get(1)).substring(8, 10) + " " + hex(got.get(2)).substring(8, 10) + " " + hex(got.get(3)).substring(8, 10) + " " + hex(got.get(4)).substring(8, 10));
			assertTrue(got.get(3).length > 1400);
		} finally {
			camera.stop();
			Start.run(300);
		}
	}

	/** The camera's answers are held back by a relay on the row's port until the screen is left. */
	@Test
	public void leavingWhileTheStreamConnectsEndsTheSession() throws Exception {
		Camera camera = new Camera(new File("stubs/camera/sample.h264"));
		camera.start(8555);
		CountDownLatch accepted = new CountDownLatch(1), answer = new CountDownLatch(1), closed = new CountDownLatch(1);
		InetAddress lo = InetAddress.getLoopbackAddress();
		try (ServerSocket relay = new ServerSocket(8554, 1, lo)) {
			new Thread(() -> {
				try (Socket app = relay.accept(); Socket cam = new Socket(lo, 8555)) {
					accepted.countDown();
					// Nothing flows either way until answer is counted down, so the app is left
					// waiting for the camera's reply while Detail is shown.
					answer.await();
					new Thread(() -> { try { cam.getInputStream().transferTo(app.getOutputStream()); } catch (IOException e) { } }).start();
					try { app.getInputStream().transferTo(cam.getOutputStream()); } catch (IOException e) { } // a close with frames unread resets
					closed.countDown();
				} catch (Exception e) { }
			}).start();
			toMain(false);
			((Main) Start.top).goMenu(3, 7);
			assertTrue(until(() -> Start.top instanceof List && ((ListView) Start.top.findViewById(R.id.lvList)).getCount() > 0));
			ListView lv = Start.top.findViewById(R.id.lvList);
			lv.getAdapter().getView(0, null, lv).performClick();
			assertTrue(until(() -> Start.top instanceof Detail && accepted.getCount() == 0));
			Start.run(200);
			Start.top.onBackPressed();
			assertTrue(until(() -> Start.top instanceof List));
			answer.countDown();
			// closed counts down only once the app-to-camera copy ends, so passing shows the app
			// closed its connection within 10 s.
			assertTrue(closed.await(10, TimeUnit.SECONDS));
		} finally {
			camera.stop();
			Start.run(300);
		}
	}

	/**
	 * Writes two lowercase hex digits per byte. The formatter treats a negative byte as unsigned,
	 * so (byte) 0x80 gives 80, not ffffff80.
	 */
	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
