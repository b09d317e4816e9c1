/*
 * Robolectric tests of the app's start. Launching lands on Login with the base path set.
 * Experience sign-in reaches Main, whose menu buttons and view 100 open Sub screens. A last test
 * checks that ImageZoomView scales a bitmap to fit its view.
 */
package com.garvelin.android.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.GridView;

import com.solteto.android.common.util.ImageZoomView;
import com.solteto.android.common.util.Size;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Start;

public class LaunchTest extends HomenetTest {

	@Test
	public void introSetsTheFilesFolderAndHandsOverToLogin() {
		Start.launch();
		assertTrue(Start.top instanceof Login);
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/", Const.basePath);
	}

	@Test
	public void experienceModeReachesMainWithItsSlotsAndBuiltInDevices() {
		toMain(true);
		assertTrue(Login.isExperience);
		assertTrue(Const.appList.size() > 0);
		// Clicking the second menu button on Main must bring up Sub with menuCode 2; after 300 ms
		// more of running, its grid has at least one item.
		Start.top.findViewById(R.id.ivMenu02).performClick();
		assertTrue(until(() -> Start.top instanceof Sub));
		assertEquals(2, ((Sub) Start.top).menuCode);
		Start.run(300);
		assertTrue(((GridView) Start.top.findViewById(R.id.gvSubMenu)).getAdapter().getCount() > 0);
	}

	@Test
	public void bottomBarButtonFromBookmarkFileOpensItsSub() {
		toMain(true);
		// View id 100 is a bottom-bar button on Main; clicking it must open Sub with menuCode 1.
		Start.top.findViewById(100).performClick();
		assertTrue(until(() -> Start.top instanceof Sub));
		assertEquals(1, ((Sub) Start.top).menuCode);
	}

	@Test
	public void imageZoomViewFitsTheBitmapIntoTheView() {
		ImageZoomView v = new ImageZoomView(RuntimeEnvironment.getApplication());
		v.setViewSize(new Size(100, 100));
		// The returned size keeps the bitmap's 2:1 ratio inside the 100x100 view: width 200
		// becomes 100, height 100 becomes 50.
		Size s = v.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), null);
		assertEquals(100, s.width);
		assertEquals(50, s.height);
	}
}
