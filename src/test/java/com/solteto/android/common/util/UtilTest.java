/*
 * These Robolectric tests check shared helpers: number parsing, a failed file move, bitmap
 * cropping, the zoom view's visible bitmap and an HTTP request class. The request tests start a
 * JDK HttpServer on a free loopback port. The server records what arrives, and each test waits on
 * a latch that the request's callback releases.
 */
package com.solteto.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void negativeNumbersParse() {
		assertEquals(-12L, cm.atol("-12"));
		assertEquals(-1.5, cm.atod("-1.5"), 0);
	}

	@Test
	public void failedMoveKeepsTheSource() throws Exception {
		File src = tmp.newFile("a.txt");
		io.FileMove(src.getPath(), src.getPath() + "/b.txt"); // a file is no folder: the copy fails
		// The source file must still exist when the move cannot finish.
		assertTrue(src.exists());
	}

	/** An immutable bitmap, so createBitmap may hand it back unchanged. */
	private static Bitmap image(int w, int h) {
		return Bitmap.createBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void cropKeepsItsResultAndFitsTheScaledImage() {
		Bitmap b = cm.resizeCropBitmap(image(200, 100), 200, 100); // already the crop's size
		assertFalse(b.isRecycled());
		b = cm.resizeCropBitmap(image(7, 7), 31, 31); // 7 * (31f / 7) is under 31
		// Truncating that product would give 30, but the crop must still come out exactly 31
		// pixels wide.
		assertEquals(31, b.getWidth());
	}

	private static ImageZoomView zoom(Bitmap b) {
		ImageZoomView v = new ImageZoomView(RuntimeEnvironment.getApplication());
		v.setViewSize(new Size(100, 100));
		v.setBitmap(b, new Size(100, 100));
		return v;
	}

	@Test
	public void viewBitmapOfAShrunkImageIsTheScaledImage() {
		Bitmap b = zoom(image(400, 200)).getViewBitmap(); // rate 0.25, drawn at 0,25
		// 400 × 0.25 = 100 and 200 × 0.25 = 50, so the vertical offset is (100 − 50) / 2 = 25.
		assertEquals(100, b.getWidth());
		assertEquals(50, b.getHeight());
	}

	@Test
	public void viewBitmapAtRateOneRecyclesNeitherBitmap() {
		ImageZoomView v = zoom(image(50, 50));
		assertFalse(v.getViewBitmap().isRecycled());
		// At rate one, both the returned bitmap and the one inside the view's drawable must stay
		// usable.
		assertFalse(((BitmapDrawable) v.drawable).getBitmap().isRecycled());
	}

	/** Sends one request to a server on loopback; gives its method, raw query and body. */
	private static String[] request(String pathAndQuery, boolean post, String encoding) throws Exception {
		// An array lets the handler lambda, which runs on a server thread, fill in the slots that
		// are read after the wait.
		String[] got = new String[3];
		// Port 0 lets the system pick a free port, which is read back when the address is built.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			got[0] = x.getRequestMethod();
			got[1] = x.getRequestURI().getRawQuery();
			got[2] = new String(x.getRequestBody().readAllBytes(), Charset.forName(encoding));
			x.getResponseHeaders().set("Content-Type", "text/plain");
			// A length of -1 sends the headers with no response body.
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		s.start();
		CountDownLatch done = new CountDownLatch(1);
		try {
			new yHttp(null, "http://127.0.0.1:" + s.getAddress().getPort() + pathAndQuery, post, 0, encoding,
					(mode, str, bytes) -> done.countDown());
			// The test fails if the callback never fires within ten seconds.
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} finally {
			s.stop(0);
		}
		return got;
	}

	@Test
	public void getSendsItsParametersInTheQuery() throws Exception {
		String[] got = request("/p?a=1&b=x y", false, "UTF-8");
		assertEquals("GET", got[0]);
		// The raw query shows the space sent as '+'.
		assertEquals("a=1&b=x+y", got[1]);
	}

	@Test
	public void postWritesItsBodyInTheEncoding() throws Exception {
		// The handler decodes the body with the same encoding, so the Korean text must survive the
		// round trip.
		assertEquals("n=한글", request("/p?n=한글", true, "EUC-KR")[2]);
	}
}
