package com.garvelin.android.homenet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvelin.android.homenet.action.energyInfo;
import com.garvelin.android.homenet.socket.protocol;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import host.Start;

/** Energy 3/3: each metering type from Main through Detail against the stand-in, and the parsers. */
public class EnergyTest extends HomenetTest {

	/** Signs in (or enters experience mode when type is 0) and opens 에너지 from Main as Sub does. */
	private static void open(int type) {
		toMain(type == 0);
		if (type > 0) Const.menuactive[2][3] = type;
		List._list = null;
		((Main) Start.top).goMenu(3, 3);
	}

	/** Clicks row i of the energy List (0 now, 1 comparison) and waits for its Detail. */
	private static void row(int i) {
		assertTrue(until(() -> List._list != null && ((ListView) List._list.findViewById(R.id.lvList)).getAdapter().getCount() == 2));
		ListView lv = List._list.findViewById(R.id.lvList);
		Object was = Start.top;
		lv.getAdapter().getView(i, null, lv).performClick();
		assertTrue(until(() -> Start.top != was && Start.top instanceof Detail));
	}

	/** The table's kind rows, cells joined by spaces, a line each; "" before the reply. */
	private static String table() {
		ViewGroup t = Start.top.findViewById(R.id.tlTable);
		StringBuilder s = new StringBuilder();
		for (int i = 0; t != null && i < t.getChildCount(); i++) {
			ViewGroup r = (ViewGroup) t.getChildAt(i);
			if (r.findViewById(R.id.tvItem1) == null) continue;
			for (int j = 0; j < r.getChildCount(); j++) s.append(((TextView) r.getChildAt(j)).getText()).append(j + 1 < r.getChildCount() ? " " : "\n");
		}
		return s.toString();
	}

	private static String text(int id) {
		return ((TextView) Start.top.findViewById(id)).getText().toString();
	}

	/** Type 3 code 2 until the chain 400 → 401 ×4 → 414 → 415 → 416 → 417 shows target 400 at price. */
	private static void comparison(String price) {
		row(1);
		assertTrue(until(() -> Start.top.findViewById(R.id.tvTarget) != null && price.equals(text(R.id.tvTarget))));
		assertEquals("400", text(R.id.tvTargetSet));
	}

	@Test
	public void type1ShowsThreeMonthsOfEachMeteredKind() {
		open(1);
		assertTrue(until(() -> Start.top instanceof Detail && !table().isEmpty()));
		assertEquals("전기 331.5 340.2 356.2\n수도 27 31.6 30\n온수 4.8 4.2 5\n가스 25 33 58\n", table());
	}

	@Test
	public void type2ButtonsShowDayWeekMonthYear() {
		open(2);
		assertTrue(until(() -> Start.top instanceof Detail && !table().isEmpty()));
		assertEquals("전기 11.9\n수도 1\n온수 0.2\n가스 1.9\n", table());
		int[] ids = {R.id.btnWeek, R.id.btnMonth, R.id.btnYear};
		String[] first = {"전기 83.2", "전기 356.2", "전기 3987.4"};
		for (int i = 0; i < ids.length; i++) {
			Start.top.findViewById(ids[i]).performClick();
			assertTrue(table().startsWith(first[i] + "\n"));
		}
	}

	@Test
	public void type3ListsNowAndComparisonWithGraphValues() {
		// the site's electricity price (417) differs from the built-in 120 won
		server.data.getAsJsonObject("energy").getAsJsonArray("kinds").get(0).getAsJsonObject().addProperty("price", 110);
		open(3);
		row(0);
		assertTrue(until(() -> !table().isEmpty()));
		assertEquals("전기 356.2 ▲\n수도 30 ▽\n온수 5 ▲\n가스 58 ▲\n", table());
		comparison("44,000");
		assertEquals("400", text(R.id.tvY5));
		assertEquals(View.GONE, Start.top.findViewById(R.id.btnHit).getVisibility());
		// now, last month, same month last year, all homes: 356.2, 340.2, 349.6, 330.5; a bar's
		// height is the room above it, so the larger the value the lower the height
		int[] h = new int[4];
		int[] bars = {R.id.ivGraphBar1, R.id.ivGraphBar2, R.id.ivGraphBar3, R.id.ivGraphBar4};
		for (int i = 0; i < 4; i++) h[i] = Start.top.findViewById(bars[i]).getLayoutParams().height;
		assertTrue(h[0] < h[2] && h[2] < h[1] && h[1] < h[3]);
	}

	@Test
	public void targetPopupSendsTheValueAndDetailShowsItWithItsPrice() {
		open(3);
		comparison("48,000");
		Detail d = (Detail) Start.top;
		d.findViewById(R.id.btnSetTarget).performClick();
		assertTrue(until(() -> Start.top instanceof Popup));
		EditText et = Start.top.findViewById(R.id.etTargetVal);
		assertEquals("400", et.getText().toString());
		et.setText("350");
		Start.top.findViewById(R.id.btnControl).performClick();
		assertTrue(until(() -> Start.top == d));
		assertEquals("350", ((TextView) d.findViewById(R.id.tvTargetSet)).getText().toString());
		assertEquals("42,000", ((TextView) d.findViewById(R.id.tvTarget)).getText().toString());
	}

	/** At 15 o'clock local time the target's set time reads 15, not 03. */
	@Test
	public void targetIsSentWithTheTimeOnTheTwentyFourHourClock() {
		TimeZone tz = TimeZone.getDefault();
		int off = (15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(off > 12 ? off - 24 : off)));
		try {
			String sent = new String(protocol.makeRemoteSet(1, 350), 4, 13, StandardCharsets.US_ASCII);
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date()), sent);
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	@Test
	public void experienceShowsDetailSampleFigures() {
		open(0);
		row(1);
		assertTrue(until(() -> Start.top.findViewById(R.id.tvTarget) != null));
		assertEquals("30,000", text(R.id.tvTarget));
		assertEquals("400", text(R.id.tvTargetSet));
	}

	/** Little-endian reply: ints and doubles as given (Integer or Double), strings as 20 bytes. */
	private static byte[] reply(Object... f) {
		ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
		for (Object o : f) {
			if (o instanceof Integer) b.putInt((Integer) o);
			else if (o instanceof Double) b.putDouble((Double) o);
			else b.put(Arrays.copyOf(((String) o).getBytes(), 20));
		}
		return Arrays.copyOf(b.array(), b.position());
	}

	@Test
	public void parsersKeepUnmeteredKindsAndShortRepliesAsDashesAndRoundPrices() {
		// count 3 but one and a half records: kind 4 read, the cut record not
		energyInfo.parserInfo1(reply(3, 4, 1.0, 2.0, 3.0, 2, 5.0));
		assertArrayEquals(new String[] {"가스", "1", "2", "3"}, energyInfo.items1[3]);
		assertArrayEquals(new String[] {"수도", "-", "-", "-"}, energyInfo.items1[1]);
		// type 2: part 1 clears; a reply without a count or a part keeps what came, the latter ends with 4
		assertEquals(1, energyInfo.parserInfo2(reply(1, 1, 1, 2.5)));
		assertEquals(2, energyInfo.parserInfo2(reply(2)));
		assertEquals(4, energyInfo.parserInfo2(new byte[0]));
		assertArrayEquals(new String[] {"전기", "2.5", "-", "-", "-"}, energyInfo.items2[0]);
		// type 3: short 401 asks nothing
		assertEquals(0, energyInfo.parserInfo3_2(new byte[27]));
		energyInfo.parserInfo3_1(reply(1, "2020-01-00 00:00:00", 1, 2, 3.0, 3.0));
		assertArrayEquals(new String[] {"수도", "3", "▽"}, energyInfo.items3_1[1]);
		assertEquals("-", energyInfo.items3_1[0][1]);
		// nearest won: 1.005 m³ of gas at 900 won is 904.5 won
		assertEquals(905, energyInfo.getPrice(4, 1.005));
	}
}
