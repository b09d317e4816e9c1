/*
 * Robolectric tests of the List screens, driven from Main's goMenu and checked against the
 * server's JSON data and files under basePath. Helpers read rows straight from the list adapter,
 * build row views through it to click or flip their switches, and confirm the newest alert dialog.
 * Tests cover room lights, push switches, user modes and shortcuts, next/previous on Detail, and
 * the same lists in experience mode. Each test starts with toMain, signed in or in experience
 * mode.
 */
package com.garvelin.android.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;
import com.garvelin.android.homenet.widget.SlideSwitch;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solteto.android.common.util.io;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import host.Start;

public class ListTest extends HomenetTest {

	/** Main → Sub(menu) → List(sub), as the bottom bar goes, once the list shows rows. */
	private static List open(int menu, int sub) {
		Main.main.goMenu(menu, sub);
		return next(Start.top);
	}

	private static List next(Activity prev) {
		// The screen in hand is passed as prev, so the condition holds only once a different List
		// is on top and its adapter has rows.
		assertTrue(until(() -> Start.top != prev && Start.top instanceof List && rows((List) Start.top).size() > 0));
		return (List) Start.top;
	}

	private static ArrayList<listItemVo> rows(List l) {
		ArrayList<listItemVo> r = new ArrayList<>();
		// The adapter's items include footer rows (type -1) and rows with empty titles, so a count
		// here is every item, not just real entries.
		listAdapter a = (listAdapter) ((ListView) l.findViewById(R.id.lvList)).getAdapter();
		for (int i = 0; i < a.getCount(); i++) r.add((listItemVo) a.getItem(i));
		return r;
	}

	private static String titles(List l) {
		StringBuilder s = new StringBuilder();
		// Each title ends with '|', so a row with an empty title shows as '||': "조명1|조명2|조명3||" is
		// four rows.
		for (listItemVo r : rows(l)) s.append(r.getTitle()).append('|');
		return s.toString();
	}

	/** The row's view as the adapter builds it, with its listeners. */
	private static View view(List l, String title) {
		ArrayList<listItemVo> r = rows(l);
		for (int i = 0; i < r.size(); i++) {
			// Titles match by prefix and the first match wins; getView with no convertView builds
			// a fresh row view each call.
			if (r.get(i).getTitle().startsWith(title)) return ((ListView) l.findViewById(R.id.lvList)).getAdapter().getView(i, null, null);
		}
		throw new AssertionError(title + " not in " + titles(l));
	}

	private static void flip(List l, String title, boolean on) {
		((SlideSwitch) view(l, title).findViewById(R.id.ssSwitch)).setOnOff(on, true);
		Start.run(100);
	}

	private static void ok() {
		Start.run(100);
		// Runs the app before clicking OK on the newest alert dialog and again after, so the
		// dialog from the previous step is up and the click's work has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.run(100);
	}

	private JsonObject device(int type, String room) {
		for (JsonElement e : server.data.getAsJsonArray("devices")) {
			JsonObject d = e.getAsJsonObject();
			// Returns the first device in server.data with both the given type and room, or null
			// when none matches.
			if (d.get("type").getAsInt() == type && d.get("room").getAsString().equals(room)) return d;
		}
		return null;
	}

	private int unit(String room, int i) {
		// Reads the i-th units entry of the room's type-1 device under server's monitor, so it
		// cannot interleave with other code that synchronizes on server.
		synchronized (server) { return device(1, room).getAsJsonArray("units").get(i).getAsInt(); }
	}

	private static String file(String name) {
		byte[] b = io.ReadFile(Const.basePath + "/data/" + name);
		// Wrapping the content in colons lets contains(":1:") match a whole colon-separated entry
		// even at either end: "2:3" becomes ":2:3:". A missing file gives "", which contains no
		// entry.
		return b == null ? "" : ":" + new String(b) + ":";
	}

	@Test
	public void lightsOfARoomListedSwitchedAndAllOff() {
		toMain(false);
		List rooms = open(2, 1);
		assertEquals("전체|거실|안방|방1|", titles(rooms));
		view(rooms, "거실").performClick();
		List units = next(rooms);
		assertEquals("조명1|조명2|조명3||", titles(units));
		flip(units, "조명2", true);
		// Index 1 of 거실's units is the light flipped on just above.
		assertTrue(until(() -> unit("거실", 1) == 1));
		// Switching 전체 on and then off must leave every unit of all three rooms at 0.
		flip(rooms, "전체", true);
		flip(rooms, "전체", false);
		assertTrue(until(() -> unit("거실", 0) + unit("거실", 1) + unit("안방", 0) + unit("방1", 0) == 0));
	}

	@Test
	public void pushSwitchTurnedOffIsKeptInPushInf() {
		toMain(false);
		List l = open(6, 1);
		assertEquals(8, rows(l).size());
		flip(l, "비상 알림", false);
		// Turning 비상 알림 off drops entry 1 from push.inf while entry 2 stays.
		assertFalse(file("push.inf").contains(":1:"));
		assertTrue(file("push.inf").contains(":2:"));
	}

	@Test
	public void userModeMadeSavedAndRunFromTheSecurityScreen() {
		toMain(false);
		List modes = open(6, 2);
		view(modes, "새 모드 만들기").performClick();
		List mode = next(modes);
		view(mode, "이름").performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("취침");
		// Confirms the name 취침 typed into the dialog's text field.
		ok();
		flip(mode, "안방 조명1", true);
		view(mode, "저장").performClick();
		ok();
		// The saved mode is written to usermode.inf as its first entry, numbered 1 and named 취침.
		assertTrue(file("usermode.inf").startsWith(":1_취침="));

		Main.main.goMenu(1, 0);
		// The Sub screen must show 재실 as the current mode before the saved mode is run.
		assertTrue(until(() -> Start.top instanceof Sub && "재실".contentEquals(((TextView) Start.top.findViewById(R.id.tvCurrentMode)).getText())));
		// The first child of grid cell 5 runs the saved mode; after OK, its settings must reach
		// the server: 안방's light on, 거실's light off and 거실's type-2 device at state 0.
		GridView g = Start.top.findViewById(R.id.gvSubMenu);
		((ViewGroup) g.getAdapter().getView(5, null, g)).getChildAt(0).performClick();
		ok();
		assertTrue(until(() -> unit("안방", 0) == 1 && unit("거실", 0) == 0 && device(2, "거실").get("state").getAsInt() == 0));
	}

	@Test
	public void shortcutSwitchedOnShowsInBothBottomBars() {
		toMain(false);
		List l = open(6, 3);
		flip(l, "조명제어", true);
		// View id 201 is the shortcut's button: it must be on List at once, then on Sub and on
		// Main after each back press.
		assertTrue(l.findViewById(201) != null);
		l.onBackPressed();
		assertTrue(until(() -> Start.top instanceof Sub && Start.top.findViewById(201) != null));
		Start.top.onBackPressed();
		assertTrue(until(() -> Start.top instanceof Main && Start.top.findViewById(201) != null));
	}

	/** Detail's next/previous: neighbours of the same kind, the footer row not one of them, a copy of a row found. */
	@Test
	public void nextAndPreviousAtBothEndsSkipTheFooter() {
		toMain(false);
		List l = open(3, 2);
		// Three real rows plus the footer, whose type is -1.
		assertTrue(until(() -> rows(l).size() == 4));
		ArrayList<listItemVo> r = rows(l);
		assertEquals(-1, r.get(3).getType());
		// getNextPrev gives 1 for the first row, 10 for the last real row, 11 for the middle one
		// and 0 for an item not in the list. goNextPrev returns null past either end, so the
		// footer is never handed out.
		assertEquals(1, l.getNextPrev(r.get(0)));
		assertEquals(10, l.getNextPrev(r.get(2)));
		assertNull(l.goNextPrev(-1, r.get(0)));
		assertNull(l.goNextPrev(1, r.get(2)));
		Parcel p = Parcel.obtain();
		r.get(1).writeToParcel(p, 0);
		p.setDataPosition(0);
		// The parcel copy is a different object, yet it is found as row 1, and its next is the
		// very row 2 object.
		listItemVo copy = listItemVo.CREATOR.createFromParcel(p);
		assertEquals(11, l.getNextPrev(copy));
		assertSame(r.get(2), l.goNextPrev(1, copy));
		assertEquals(0, l.getNextPrev(new listItemVo()));
	}

	/** Without the socket: rooms and units, push switches, user mode rows (count -1: one unit, no number), shortcuts. */
	@Test
	public void experienceListsShowTheirRows() {
		toMain(true);
		List rooms = open(2, 1);
		// The titles are the failure message, so a mismatch shows what was listed.
		assertTrue(titles(rooms), titles(rooms).startsWith("전체|거실|"));
		view(rooms, "거실").performClick();
		assertEquals("조명1|조명2|조명3||", titles(next(rooms)));
		assertEquals(8, rows(open(6, 1)).size());
		List modes = open(6, 2);
		view(modes, "새 모드 만들기").performClick();
		assertTrue(titles(next(modes)).contains("|거실 조명|"));
		assertTrue(rows(open(6, 3)).size() > 10);
	}
}
