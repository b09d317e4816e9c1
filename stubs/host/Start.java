package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvelin.android.homenet.Intro;
import com.garvelin.android.homenet.Login;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: Robolectric is the host. It starts Intro as the launcher does, starts
 * each activity the app asks for over the one on show and brings that one back, with the result,
 * when the new one finishes; it runs the main looper in step with the clock, and prints the
 * screen reached with its texts. With -Dhomenet.login=ID,PASSWORD,PHONE it signs in on Login.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class Start {

	public static Activity top;

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		launch();
		String login = System.getProperty("homenet.login");
		if (login != null) {
			String[] f = login.split(",");
			((EditText) top.findViewById(R.id.etID)).setText(f[0]);
			((EditText) top.findViewById(R.id.etPWD)).setText(f[1]);
			((EditText) top.findViewById(R.id.etPhone)).setText(f[2]);
			((Login) top).btnClick(top.findViewById(R.id.ivLogin));
			for (int i = 0; i < 100 && !(top.getClass().getSimpleName().equals("Main")) && ShadowDialog.getLatestDialog() == null; i++) run(100);
		}
		run(500);
		System.out.println("== " + top.getClass().getSimpleName());
		print(top.getWindow().getDecorView());
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())
			print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Starts Intro as the launcher does and follows it to the screen it hands over to. */
	public static Activity launch() {
		stack.clear();
		start(new Intent(RuntimeEnvironment.getApplication(), Intro.class), -1);
		run(200);
		return top;
	}

	/** Runs the main looper for ms of clock time, starting and finishing activities as the app asks. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 20) {
			try { Thread.sleep(20); } catch (InterruptedException e) { }
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Robolectric keeps each start in two lists, newest last: read one, keep the other in step
			ArrayList<IntentForResult> started = new ArrayList<>();
			for (IntentForResult f; (f = shadowOf(top).getNextStartedActivityForResult()) != null; shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) started.add(0, f);
			for (IntentForResult f : started) if (f.intent.getComponent() != null) start(f.intent, f.requestCode);
			finished();
		}
	}

	/** The screens started, bottom first, each with the request code it was started with (-1: no result asked). */
	private static final ArrayList<Object[]> stack = new ArrayList<>();

	private static ActivityController<? extends Activity> controller(int i) {
		return (ActivityController<? extends Activity>) stack.get(i)[0];
	}

	/** As the phone does: the screen on show is paused, the new one starts, then the one beneath is stopped. */
	private static void start(Intent intent, int requestCode) {
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : controller(stack.size() - 1);
		if (below != null) below.pause();
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			stack.add(new Object[] {c, requestCode});
			top = c.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		if (below != null) below.stop();
	}

	/**
	 * Closes the finished screens. When the top one finishes, the one beneath is restarted, gets
	 * onActivityResult with the code it asked with and the result set, and is resumed.
	 */
	private static void finished() {
		for (int n = stack.size() - 1; n >= 0 && controller(n).get().isFinishing(); n--) {
			ActivityController<? extends Activity> c = controller(n);
			int code = (int) stack.remove(n)[1];
			c.pause();
			if (n > 0 && !controller(n - 1).get().isFinishing()) {
				Activity b = controller(n - 1).restart().get();
				if (code >= 0) shadowOf(b).callOnActivityResult(code, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
				controller(n - 1).resume();
			}
			c.stop().destroy();
			if (n > 0) top = controller(n - 1).get();
		}
		for (int i = stack.size() - 2; i >= 0; i--) if (controller(i).get().isFinishing()) ((ActivityController<?>) stack.remove(i)[0]).destroy();
	}

	/** Prints the texts of the shown views, one a line. */
	public static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
