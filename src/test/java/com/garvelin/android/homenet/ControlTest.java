/*
 * Checks control screens end to end. Each test reaches Main, opens a menu with goMenu, and uses
 * until to wait for a screen with no dialog showing. It then acts on bound views and reads the
 * test server's JSON in server.data to see what the app sent. popup, cell and dev find the room's
 * Popup, the Sub grid cell for a menu code and the server's device record. drag and tap imitate
 * the touches the wheel and slide switch respond to. The last test calls the status parsers
 * directly on built byte arrays.
 */
package com.garvelin.android.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvelin.android.homenet.action.control;
import com.garvelin.android.homenet.action.userMode;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;
import com.garvelin.android.homenet.vo.menuItemVo;
import com.garvelin.android.homenet.widget.SlideSwitch;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import host.Start;
import kankan.wheel.widget.WheelView;

/** Security modes, user modes, device popups and the intercom target, against the home server stand-in. */
public class ControlTest extends HomenetTest {

	@Test
	public void securityScreenShowsTheModeAndAConfirmedChangeToOutReachesTheServer() {
		// The server starts with only the second mode set, which Sub must show as 재실. After the
		// confirmed change only the first is set.
		server.data.add("modes", JsonParser.parseString("[0, 1, 0, 0, 0]"));
		toMain(false);
		Main.main.goMenu(1, 0);
		assertTrue(until(() -> Start.top instanceof Sub && "재실".equals(text(R.id.tvCurrentMode)) && idle()));
		// Cell 21 must come bound with its click flag off in this state.
		assertFalse(cell(21).isClick());
		cell(1).getIv().performClick();
		assertTrue(until(() -> "외출을 실행하시겠습니까?".equals(alert())));
		confirm();
		assertTrue(until(() -> "외출".equals(text(R.id.tvCurrentMode))));
		assertEquals("[1,0,0,0,0]", server.data.get("modes").toString());
	}

	@Test
	public void userModeRunsItsPowerCommandsOnePerReply() {
		toMain(false);
		userMode.item m = new userMode.item();
		m.setSubject("저녁");
		m.addCtrl(userMode.setCtrl(1, (byte) 0x10, (byte) 2), true);
		m.addCtrl(userMode.setCtrl(2, (byte) 0x20, (byte) 0), true);
		userMode.setInfo(m, false);
		Main.main.goMenu(1, 0);
		assertTrue(until(() -> Start.top instanceof Sub && !text(R.id.tvCurrentMode).isEmpty() && idle()));
		// Cell 31 runs the stored user mode; both its prompt and the resulting current mode read
		// 모드1.
		cell(31).getIv().performClick();
		assertTrue(until(() -> "모드1을 실행하시겠습니까?".equals(alert())));
		confirm();
		assertTrue(until(() -> "모드1".equals(text(R.id.tvCurrentMode))));
		// These read the server's device records after the mode finished, so they show the
		// commands the server applied, not what the screen drew.
		assertEquals("[0,1,0]", dev(1, "거실").get("units").toString());
		assertEquals("[0]", dev(3, "주방").get("units").toString());
		assertEquals(0, dev(2, "거실").get("state").getAsInt());
		assertEquals(1, dev(2, "안방").get("state").getAsInt());
		assertEquals(0, dev(7, "거실").get("state").getAsInt());
	}

	@Test
	public void thermostatPopupShowsTheServersStateAndSendsSwitchAndWheel() {
		toMain(false);
		Popup p = popup(2, "거실");
		assertEquals("23도", text(R.id.tvNowTemp));
		assertTrue(((SlideSwitch) p.findViewById(R.id.ssSwitch)).isOn);
		WheelView w = p.findViewById(R.id.wvSettemp);
		// The wheel opens at item 20, and two rows up sets 27 on the server, so the item index is
		// not the temperature itself.
		assertEquals(20, w.getCurrentItem());
		drag(w, 2);
		// idle() makes the wait also cover the end of the request's dialog before the switch is
		// tapped.
		assertTrue(until(() -> dev(2, "거실").get("set").getAsInt() == 27 && idle()));
		tap(p, R.id.ssSwitch);
		assertTrue(until(() -> dev(2, "거실").get("state").getAsInt() == 0 && p.findViewById(R.id.tableRow4).getVisibility() == View.GONE));
	}

	@Test
	public void airConditionerAndVentilationPopupsShowAndSendTheirCommands() {
		toMain(false);
		Popup p = popup(4, "거실");
		assertEquals("27도", text(R.id.tvNowTemp));
		// The air conditioner starts off, so tableRow4 stays hidden until the switch turns it on.
		assertEquals(View.GONE, p.findViewById(R.id.tableRow4).getVisibility());
		tap(p, R.id.ssSwitch);
		assertTrue(until(() -> dev(4, "거실").get("state").getAsInt() == 1 && p.findViewById(R.id.tableRow4).getVisibility() == View.VISIBLE));
		WheelView w = p.findViewById(R.id.wvSettemp);
		assertEquals(19, w.getCurrentItem());
		drag(w, 1);
		assertTrue(until(() -> dev(4, "거실").get("set").getAsInt() == 25));

		// Ventilation is grid cell 5, but its server record has type 7. Its airflow wheel opens at
		// item 1, and one row up gives flow 3.
		Popup v = popup(5, "거실");
		WheelView f = v.findViewById(R.id.wvAirflow);
		assertEquals(1, f.getCurrentItem());
		drag(f, 1);
		assertTrue(until(() -> dev(7, "거실").get("flow").getAsInt() == 3 && idle()));
		tap(v, R.id.ssSwitch);
		assertTrue(until(() -> dev(7, "거실").get("state").getAsInt() == 0 && !((SlideSwitch) v.findViewById(R.id.ssSwitch)).isOn));
	}

	@Test
	public void intercomTargetChosenInThePopupShowsOnDetailAndAnEmptyTargetAlerts() {
		Start.launch();
		((Login) Start.top).btnClick(Start.top.findViewById(R.id.ivExperience));
		assertTrue(until(() -> Start.top instanceof Main));
		Main.main.goMenu(5, 0);
		assertTrue(until(() -> Start.top instanceof Detail));
		Detail d = (Detail) Start.top;
		d.btnClick(d.findViewById(R.id.btnCallStart));
		assertTrue(until(() -> "연결할 대상을 선택해 주세요.".equals(alert())));
		String[][] shown = {{"세대 연결", "101동 1203호"}, {"전화 연결", "0212345678"}, {"관리실 연결", "관리실"}, {"경비실 연결", "경비실"}};
		for (int pos = 0; pos < shown.length; pos++) {
			// Each Popup is a new activity, so the wait compares against the screen that was on
			// top before the click.
			Activity last = Start.top;
			d.btnClick(d.findViewById(R.id.llCallInfo));
			assertTrue(until(() -> Start.top != last));
			Popup p = (Popup) Start.top;
			// Pressing ivUp pos times from the popup's starting type reaches target pos. pos 0
			// needs no press and gives 세대 연결, while pos 2 takes two presses to 관리실 연결. So every
			// popup opens at the first type, whatever was chosen before.
			for (int i = 0; i < pos; i++) p.findViewById(R.id.ssSelectType).findViewById(R.id.ivUp).performClick();
			if (pos == 0) {
				((EditText) p.findViewById(R.id.etHo)).setText("1203");
				p.btnClick(p.findViewById(R.id.btnControl));
				assertTrue(until(() -> "동을 입력해 주세요.".equals(alert())));
				// Without 동 the popup alerts and stays open; only the second press, with both
				// fields filled, closes it.
				assertFalse(p.isFinishing());
				((EditText) p.findViewById(R.id.etDone)).setText("101");
			}
			if (pos == 1) ((EditText) p.findViewById(R.id.etPhoneNumber)).setText("0212345678");
			p.btnClick(p.findViewById(R.id.btnControl));
			assertTrue(until(() -> Start.top == d));
			assertEquals(shown[pos][0], ((TextView) d.findViewById(R.id.tvCallType)).getText().toString());
			assertEquals(shown[pos][1], ((TextView) d.findViewById(R.id.tvNumber)).getText().toString());
		}
	}

	@Test
	public void statusParsersAnswerNoDeviceAndOtherKindReplies() {
		Activity a = Start.launch();
		// Both arrays start zeroed, and only bytes 11 and 12 are set. Byte 12 of none is rewritten
		// before each parser so the same buffer serves every call.
		byte[] none = new byte[32], other = new byte[32];
		none[11] = (byte) 0xff;
		none[12] = 0x10;
		other[12] = 2;
		assertEquals(-1, control.parserModeStatus(a, none));
		assertEquals(-2, control.parserModeStatus(a, other));

		// The list parser gets an empty adapter and row list, and neither reply may add a row to
		// them.
		ArrayList<listItemVo> rows = new ArrayList<listItemVo>();
		listAdapter ad = new listAdapter(a, rows);
		none[12] = 1;
		assertEquals(-1, control.parserAppStatus(1, ad, rows, none, null));
		assertEquals(0, control.parserAppStatus(1, ad, rows, other, null));
		assertEquals(0, rows.size());

		none[12] = 2;
		// This overload answers -1 to none and 0 to other for each type and code tried.
		assertEquals(-1, control.parserAppStatus(a, 2, 0, none));
		assertEquals(0, control.parserAppStatus(a, 4, 0, other));
		assertEquals(0, control.parserAppStatus(a, 2, 0x10, other));
	}


	/** Main → Sub 2 → List of the device type sub → the room's row → its Popup, once the stand-in's state shows. */
	private static Popup popup(int sub, String room) {
		Main.main.goMenu(2, 0);
		// The grid adapter must be set and no dialog showing before cell can bind a cell.
		assertTrue(until(() -> Start.top instanceof Sub && ((GridView) Start.top.findViewById(R.id.gvSubMenu)).getAdapter() != null && idle()));
		cell(sub).getIv().performClick();
		assertTrue(until(() -> Start.top instanceof List && ((ListView) Start.top.findViewById(R.id.lvList)).getCount() > 0));
		ListView lv = Start.top.findViewById(R.id.lvList);
		// Every row titled room is clicked, each through a freshly bound view. The wait then needs
		// a Popup on top with no dialog.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (room.equals(((listItemVo) lv.getAdapter().getItem(i)).getTitle())) lv.getAdapter().getView(i, null, lv).performClick();
		}
		assertTrue(until(() -> Start.top instanceof Popup && idle()));
		return (Popup) Start.top;
	}

	/** The Sub cell of the menu code, bound as the grid binds it. */
	private static menuItemVo cell(int code) {
		GridView gv = Start.top.findViewById(R.id.gvSubMenu);
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			// Cells are matched by item id, the menu code. The bound view is itself the
			// menuItemVo, so getIv and isClick reflect the grid's binding.
			if (gv.getAdapter().getItemId(i) == code) return (menuItemVo) gv.getAdapter().getView(i, null, gv);
		}
		throw new AssertionError("no cell " + code);
	}

	private JsonObject dev(int type, String room) {
		for (JsonElement e : server.data.getAsJsonArray("devices")) {
			JsonObject o = e.getAsJsonObject();
			// Returns the first record whose type and room match. It is looked up anew on each
			// call, so checks inside until see the latest server state.
			if (o.get("type").getAsInt() == type && o.get("room").getAsString().equals(room)) return o;
		}
		throw new AssertionError("no device " + type + " " + room);
	}

	private static String text(int id) {
		return ((TextView) Start.top.findViewById(id)).getText().toString();
	}

	private static boolean idle() {
		Dialog g = ShadowDialog.getLatestDialog();
		// The latest dialog of any kind, progress or alert, counts. idle holds when none was shown
		// or the last one is closed.
		return g == null || !g.isShowing();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void tap(Activity a, int id) {
		// The slide switch takes its click on its llSwitchBG child, not on the switch view.
		a.findViewById(id).findViewById(R.id.llSwitchBG).performClick();
	}

	/** A finger drag up by n rows of the wheel. */
	private static void drag(WheelView w, int n) {
		// A row is 18 sp times 1.6. At a scale of 1 that is 28.8 px, so n = 2 moves the finger
		// from 300 up to 228, two and a half rows. Down, move and up come 10 ms apart, with the up
		// at the moved position.
		float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, w.getResources().getDisplayMetrics()) * 1.6f, y = 300;
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - row * (n + 0.5f), 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - row * (n + 0.5f), 0));
	}
}
