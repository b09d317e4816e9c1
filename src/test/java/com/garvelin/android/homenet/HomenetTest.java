package com.garvelin.android.homenet;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.solteto.android.garvelin.homenet.R;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import homeserver.HomeServer;
import host.Start;

/** Starts the home server stand-in on loopback with the sample data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomenetTest {

	protected HomeServer server;

	@Before
	public void startServer() throws Exception {
		SuperActivityEx.callStack.clear();
		Main.main = null;
		server = new HomeServer(new File("stubs/homeserver/sample.json"));
		server.start(15000, 80);
	}

	@After
	public void stopServer() {
		// the progress dialog is static: one left on show would be dismissed under the next test's looper
		if (Start.top instanceof SuperActivity) ((SuperActivity) Start.top).closeProgressDialog();
		if (Login.soc != null) {
			// the reader thread outlives the test: no screen of it may be told of the closed socket
			Login.soc.setSocketListener(null);
			Login.soc.disconnect();
		}
		server.stop();
	}

	/** Runs the app until done says so, at most 10 s. */
	protected static boolean until(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Start.run(100);
		return done.getAsBoolean();
	}

	/** Starts the app and signs in with the stand-in's account, or enters experience mode; ends on Main. */
	protected static void toMain(boolean experience) {
		Start.launch();
		if (experience) ((Login) Start.top).btnClick(Start.top.findViewById(R.id.ivExperience));
		else signIn("test", "1234", "01012345678");
		assertTrue(alert(), until(() -> Start.top instanceof Main));
	}

	/** Types into Login's fields and presses 로그인. */
	protected static void signIn(String id, String pwd, String phone) {
		Activity a = Start.top;
		((EditText) a.findViewById(R.id.etID)).setText(id);
		((EditText) a.findViewById(R.id.etPWD)).setText(pwd);
		((EditText) a.findViewById(R.id.etPhone)).setText(phone);
		((Login) a).btnClick(a.findViewById(R.id.ivLogin));
	}

	/** The message of the alert on show, or null. */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage()) : null;
	}
}
