/*
 * Robolectric tests of push handling. Received and registration intents go through the app's
 * broadcast receiver and its intent service. The tests then check the push list file, the push id
 * file, notifications, the popup c2dmActivity and the history c2dmListActivity. History rows come
 * from the push list file, one line per push ending in a millisecond time, and are shown under day
 * headers.
 */
package com.garvelin.android.homenet.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvelin.android.homenet.Const;
import com.garvelin.android.homenet.HomenetTest;
import com.garvelin.android.homenet.Login;
import com.garvelin.android.homenet.Main;
import com.garvelin.android.homenet.action.SettingAction;
import com.garvelin.android.homenet.vo.listItemVo;
import com.solteto.android.common.util.io;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import host.Start;

/** Pushes go in as the push host sends them: an ordered broadcast to c2dmBroadcastReceiver (no category: Robolectric drops the filter's). */
public class PushTest extends HomenetTest {

	/** Delivers the push and runs the service the receiver started, as the system would. */
	private static void deliver(Intent push) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendOrderedBroadcast(push, null);
		// Idling the main looper lets the receiver run before its started service is looked up;
		// the service is then created and onHandleIntent called directly on the test thread.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(c2dmIntentService.class, started).create().get().onHandleIntent(started);
	}

	private static Intent receive(String type, String result) {
		// Both extras are strings here; the int form is tested on its own.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("eventtype", type).putExtra("eventresult", result);
	}

	private static ShadowNotificationManager notices() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows of the history on show: the day for a header, else the message. */
	private static List<String> rows() {
		ListView lv = Start.top.findViewById(R.id.lvList);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			listItemVo v = (listItemVo) lv.getAdapter().getItem(i);
			// Header rows carry the day in their category, so the list reads a header and then
			// that day's messages.
			r.add(v.isCategory() ? v.getCategory() : v.getTitle());
		}
		return r;
	}

	@Test
	public void pushShowsNotificationAndPopupThenHistoryThenApp() {
		Start.launch();
		String list = Const.basePath + Const.pushListPath;
		deliver(receive("3", "1"));
		// One push leaves one line, 2_0_ followed by digits, for eventtype 3 with result 1.
		assertTrue(new String(io.ReadFile(list)).matches("2_0_\\d+\n"));
		Notification n = notices().getNotification(0);
		assertEquals("택배 알림 수신", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("도착", n.extras.getString(Notification.EXTRA_TEXT));

		Start.run(100);
		assertTrue(Start.top instanceof c2dmActivity);
		assertEquals("택배 알림 수신", text(Start.top, R.id.tvTitle));
		assertEquals("도착", text(Start.top, R.id.tvMsg));
		// Notification id 1 opens the history screen, while id 0 carries the title and text.
		assertEquals(c2dmListActivity.class.getName(), shadowOf(notices().getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());

		((c2dmActivity) Start.top).btnClick(Start.top.findViewById(R.id.btnControl));
		Start.run(100);
		assertTrue(Start.top instanceof c2dmListActivity);
		// Opening the history cancels notification 1; row 0 is the day header, so the message is
		// row 1.
		assertNull(notices().getNotification(1));
		assertEquals("택배가 도착하였습니다.", rows().get(1));
		((c2dmListActivity) Start.top).btnClick(Start.top.findViewById(R.id.btnControl));
		// The history's control button leads on to Login.
		assertTrue(until(() -> Start.top instanceof Login));
	}

	@Test
	public void intFormIsReadAndSwitchedOffTypeDoesNothing() {
		Start.launch();
		String list = Const.basePath + Const.pushListPath;
		// Int extras are read too: type 6 with result 2 is stored as a 5_1_ line and popped up
		// with its message.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("eventtype", 6).putExtra("eventresult", 2));
		assertTrue(new String(io.ReadFile(list)).matches("5_1_\\d+\n"));
		assertEquals("출차", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("msg"));

		// With push type 3 switched off, the same push changes neither the file nor the started
		// activities, and adds no notification to the one already there.
		SettingAction.setPushMenu(3, false);
		deliver(receive("3", "1"));
		assertTrue(new String(io.ReadFile(list)).matches("5_1_\\d+\n"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(1, notices().size());
	}

	@Test
	public void registrationKeepsTheIdWhereLoginLooksUnlessAnError() {
		Start.launch();
		String id = Const.basePath + "data/push_id.inf";
		// The id goes to data/push_id.inf under basePath; a registration carrying an error leaves
		// the stored id in place.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91-reg"));
		assertEquals("APA91-reg", new String(io.ReadFile(id)));
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "other").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("APA91-reg", new String(io.ReadFile(id)));
	}

	@Test
	public void bottomBar606OpensHistoryGroupedByDayAndClearEmptiesIt() {
		Start.launch();
		// The bookmark file puts a button with id 606 on Main's bottom bar.
		io.WriteFile(Const.basePath + Const.bookMarkPath, "100:606".getBytes());
		// Calendar months count from zero, so month 2 heads its rows as 03월; the second line is
		// one minute after the first and shares its day header.
		long d1 = new GregorianCalendar(2024, 2, 1, 9, 0).getTimeInMillis(), d2 = new GregorianCalendar(2024, 2, 2, 10, 30).getTimeInMillis();
		io.WriteFile(Const.basePath + Const.pushListPath, ("3_0_" + d1 + "\n5_0_" + (d1 + 60000) + "\n0_101_" + d2 + "\n").getBytes());
		((Login) Start.top).btnClick(Start.top.findViewById(R.id.ivExperience));
		assertTrue(until(() -> Start.top instanceof Main));
		Activity main = Start.top;

		main.findViewById(606).performClick();
		Start.run(100);
		assertTrue(Start.top instanceof c2dmListActivity);
		// Reached from Main, the history hides its control button.
		assertEquals(View.GONE, Start.top.findViewById(R.id.btnControl).getVisibility());
		assertEquals(Arrays.asList("2024년 03월 01일", "방문자 영상이 도착하였습니다.", "차량이 입차하였습니다.",
				"2024년 03월 02일", "가스 누출 감지가 해제되었습니다."), rows());

		((c2dmListActivity) Start.top).btnClick(Start.top.findViewById(R.id.btnClear));
		// Clear finishes the screen and deletes the push list file, so reopening shows no rows at
		// all, not even a header.
		assertTrue(Start.top.isFinishing());
		assertFalse(io.exists(Const.basePath + Const.pushListPath));
		main.findViewById(606).performClick();
		Start.run(100);
		assertEquals(0, rows().size());
	}

	@Test
	public void alarmResultsMapToTheirTextsAndResultZeroStaysInHistory() {
		Start.launch();
		deliver(receive("1", "102"));
		// Result 102 of type 1 maps to its own message, and result 0 maps to another.
		assertEquals("가스 누출 감지가 해제되었습니다.", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("msg"));
		deliver(receive("1", "0"));
		assertEquals("비상 알림이 도착하였습니다", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("msg"));
		// Building the history directly and setting Start.top lets rows() read it; both alarms
		// follow its first row.
		Start.top = Robolectric.buildActivity(c2dmListActivity.class).setup().get();
		assertEquals(Arrays.asList("가스 누출 감지가 해제되었습니다.", "비상 알림이 도착하였습니다"), rows().subList(1, rows().size()));
	}
}
