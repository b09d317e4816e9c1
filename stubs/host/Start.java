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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: Robolectric is the host. It starts Intro as the launcher does, starts
 * each activity the app asks for, runs the main looper in step with the clock, and prints the
 * screen reached with its texts. With -Dhomenet.login=ID,PASSWORD,PHONE it signs in on Login.
 */
@RunWith(RobolectricTestRunner.class)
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
		top = Robolectric.buildActivity(Intro.class).setup().get();
		run(200);
		return top;
	}

	/** Runs the main looper for ms of clock time, starting each activity the app asks for. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 20) {
			try { Thread.sleep(20); } catch (InterruptedException e) { }
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) start(next);
		}
	}

	@SuppressWarnings("unchecked")
	private static void start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			top = Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Prints the texts of the shown views, one a line. */
	public static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
