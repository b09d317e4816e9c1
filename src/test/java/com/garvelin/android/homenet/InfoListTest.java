/*
 * Each test signs in or enters experience mode, then steps through screens with two helpers. open
 * calls goMenu on whatever screen is on top and waits for a new one; click binds a List row and
 * clicks it. Rows are read from the List's adapter as listItemVo. Results are checked on text
 * views, icons and drawables, or in server.data for votes and repair requests. Some tests change
 * server.data before signing in, or set Const.menuactive entries, to reach other reply shapes and
 * request modes.
 */
package com.garvelin.android.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvelin.android.homenet.vo.listItemVo;
import com.garvelin.android.homenet.widget.AutoFitTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solteto.android.garvelin.homenet.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Start;

/** Menu 3's information lists and menu 4's services: Main → Sub → List → Detail or Popup against the stand-in. */
public class InfoListTest extends HomenetTest {


	/** Main.goMenu(menu, sub) from the screen on show; waits for a new List with more than n rows, or a Detail. */
	private static void open(int menu, int sub, int n) {
		// The screen on top is kept so that reopening the same menu from a List waits for a new
		// List instead of passing at once.
		Activity before = Start.top;
		((SuperActivityEx) before).goMenu(menu, sub);
		// A Detail ends the wait whatever n is. The menu/sub text names the failing step.
		assertTrue(menu + "/" + sub, until(() -> Start.top != before && (Start.top instanceof Detail || Start.top instanceof List && rows().getCount() > n)));
	}

	private static ListAdapter rows() { return ((ListView) Start.top.findViewById(R.id.lvList)).getAdapter(); }
	private static listItemVo row(int i) { return (listItemVo) rows().getItem(i); }

	/** The titles of the shown rows (not the end markers), each followed by '|'. */
	private static String titles() {
		String s = "";
		// Only rows of type -1 are left out; 더보기 has another type and is listed.
		for (int i = 0; i < rows().getCount(); i++) if (row(i).getType() != -1) s += row(i).getTitle() + "|";
		return s;
	}

	/** Clicks row i and waits for the screen it opens. */
	private static void click(int i, Class<?> next) {
		ListView lv = Start.top.findViewById(R.id.lvList);
		lv.getAdapter().getView(i, null, lv).performClick();
		assertTrue(until(() -> next.isInstance(Start.top)));
	}

	private static String text(int id) { return ((TextView) Start.top.findViewById(id)).getText().toString(); }
	private static void press(int id) { Start.top.findViewById(id).performClick(); }
	private static void ok() { ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); }
	private static int votes(JsonObject poll, int item) { return poll.getAsJsonArray("items").get(item).getAsJsonObject().get("votes").getAsInt(); }
	private JsonObject poll(int i) { return server.data.getAsJsonArray("polls").get(i).getAsJsonObject(); }

	/** A horizontal fling of dx pixels over the activity. */
	private static void swipe(int dx) {
		// All three events share downTime t. With dx 300 the finger goes from 400 to 550 and then
		// 700 over 60 ms, and a positive dx acts like ivGoPrev below.
		long t = SystemClock.uptimeMillis();
		Start.top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		Start.top.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 400 + dx / 2, 300, 0));
		Start.top.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
	}

	@Test
	public void visitorsPageToTheLastAndShowThePhoto() {
		toMain(false);
		open(3, 1, 0);
		assertEquals("20240511141022.jpg|20240510093015.jpg|더보기|", titles());
		// Row 3 is not among the three titles, so it is a type -1 row. Clicking it yields a List
		// with the third name and no 더보기.
		click(3, List.class);
		assertTrue(until(() -> titles().equals("20240511141022.jpg|20240510093015.jpg|20240502180544.jpg|")));
		click(2, Popup.class);
		ViewGroup body = Start.top.findViewById(R.id.llBody);
		// The photo is the last child of llBody.
		ImageView photo = (ImageView) body.getChildAt(body.getChildCount() - 1);
		// The alert text, if any, becomes the failure message.
		assertTrue(alert(), until(() -> photo.getDrawable() instanceof BitmapDrawable));
	}

	@Test
	public void noticesOpenMoveByButtonsAndSwipesAndGetMarkedRead() {
		toMain(false);
		open(3, 2, 3);
		assertEquals("승강기 정기 점검 안내|단지 내 소독 실시|주차장 물청소 안내|", titles());
		click(1, Detail.class);
		assertTrue(until(() -> text(R.id.tvContents).startsWith("5월 10일")));
		press(R.id.ivGoPrev);
		assertTrue(text(R.id.tvContents).startsWith("5월 20일"));
		// ivGoPrev is hidden on the first notice, which is row 1's previous one.
		assertEquals(View.GONE, Start.top.findViewById(R.id.ivGoPrev).getVisibility());
		press(R.id.ivGoNext);
		assertTrue(text(R.id.tvContents).startsWith("5월 10일"));
		swipe(300);
		assertTrue(text(R.id.tvContents).startsWith("5월 20일"));
		swipe(-300);
		assertTrue(text(R.id.tvContents).startsWith("5월 10일"));
		open(3, 2, 3);
		// After reopening, rows 0 and 1, both viewed above, carry the read icon, while row 2,
		// never opened, keeps icon_notice_new.
		assertEquals(R.drawable.icon_notice, row(0).getIcon());
		assertEquals(R.drawable.icon_notice, row(1).getIcon());
		assertEquals(R.drawable.icon_notice_new, row(2).getIcon());
	}

	@Test
	public void carShowsItsPlaceAndPhoto() {
		toMain(false);
		open(3, 4, 2);
		assertEquals("12가3456|34나5678|", titles());
		click(1, Detail.class);
		assertTrue(until(() -> text(R.id.tvBodyCnts).equals("B2층 A7")));
		assertTrue(alert(), until(() -> Start.top.findViewById(R.id.ivBodyCntsImage).getBackground() instanceof BitmapDrawable));
	}

	@Test
	public void deliveriesListedWithTheirMessage() {
		toMain(false);
		open(3, 5, 3);
		assertEquals("택배 도착|우편 수거|퀵서비스 수거|", titles());
		click(0, Detail.class);
		assertTrue(until(() -> text(R.id.tvContents).startsWith("고객님의 택배가 도착했습니다.")));
		assertEquals("날짜 : 2024-05-14 15:20", text(R.id.tvBodyDate));
	}

	@Test
	public void feesByTheMonthlyListAndByTheThreeMonthTable() {
		toMain(false);
		open(3, 6, 3);
		assertEquals("132,000|167,500|191,100|", titles());
		click(1, Detail.class);
		assertTrue(until(() -> ((ViewGroup) Start.top.findViewById(R.id.tlTable)).getChildCount() == 3));
		assertEquals("수도 20,800 난방 45,100", cells(1));
		View behind = Start.top.findViewById(R.id.llContents);
		while (behind.getBackground() == null) behind = (View) behind.getParent();
		assertEquals(Color.WHITE, ((ColorDrawable) behind.getBackground()).getColor());
		// Setting the entry to 1 switches fees to the three-month table. open then meets it as a
		// Detail, so n is 0.
		Const.menuactive[2][6] = 1;
		open(3, 6, 0);
		assertTrue(until(() -> Start.top.findViewById(R.id.tlTable) != null && ((ViewGroup) Start.top.findViewById(R.id.tlTable)).getChildCount() == 5));
		assertEquals("전기 38,200 41,300 43,900", cells(1));
	}

	private static String cells(int r) {
		View v = ((ViewGroup) Start.top.findViewById(R.id.tlTable)).getChildAt(r);
		String s = "";
		// Joins the texts of four cells with spaces. trim drops only the ends, so an empty middle
		// cell would leave a double space.
		for (int id : new int[] {R.id.tvItem1, R.id.tvValue1, R.id.tvValue2, R.id.tvValue3}) s += " " + ((TextView) v.findViewById(id)).getText();
		return s.trim();
	}

	@Test
	public void pollOpenedAndVotedForTwoChoices() {
		toMain(false);
		open(3, 8, 2);
		assertEquals("단지 축제 프로그램 선택|동대표 선출 찬반 투표|", titles());
		// Row 0 here is the server's polls[1], whose votes are checked below.
		click(0, Detail.class);
		assertTrue(until(() -> Start.top.findViewById(R.id.llBodyVote01).getVisibility() == View.VISIBLE));
		assertTrue(text(R.id.tvBodyVote01).startsWith("올해 단지 축제"));
		press(R.id.checkBox1);
		press(R.id.checkBox3);
		press(R.id.btnApproval01);
		assertTrue(until(() -> "정상 처리되었습니다.".equals(alert())));
		// In the other-modes test this poll shows 찬20/반14. So checkBox1 and checkBox3 each added
		// one, to items 0 and 2, and item 1 stayed at 14.
		assertEquals(21, votes(poll(1), 0));
		assertEquals(14, votes(poll(1), 1));
		assertEquals(10, votes(poll(1), 2));
	}

	/** A poll choice's text view fits each text anew: one that no longer fits its width gets smaller. */
	@Test
	public void choiceTextShrinksWhenALongerTextFollows() {
		AutoFitTextView v = new AutoFitTextView(RuntimeEnvironment.getApplication());
		// Both layout params and a layout are given, so the view has its 20 by 10 size before the
		// first setText fits the text.
		v.setLayoutParams(new ViewGroup.LayoutParams(20, 10));
		v.layout(0, 0, 20, 10);
		v.setText("찬성");
		float fit = v.getTextSize();
		v.setText("찬성합니다, 그러나 시기를 늦추어야 합니다");
		assertTrue(v.getTextSize() < fit);
	}

	@Test
	public void repairsListedAndANewOneRequested() {
		toMain(false);
		open(3, 9, 3);
		assertEquals("보수신청 하기|전기(완료)|건축(접수 완료)|", titles());
		assertEquals("2024-04-05", row(1).getDate());
		click(0, Detail.class);
		assertTrue(until(() -> Start.top.findViewById(R.id.llBodyAs).getVisibility() == View.VISIBLE));
		press(R.id.btnElectronic);
		assertTrue(until(() -> alert() != null));
		ok();
		assertTrue(until(() -> "신청했습니다.".equals(alert())));
		// The count must exceed 4 while four titles show, so at least one end-marker row follows
		// the new request.
		open(3, 9, 4);
		assertEquals("보수신청 하기|전기(완료)|건축(접수 완료)|전기(접수 대기중)|", titles());
	}

	@Test
	public void serviceOpensItsFixedContents() {
		toMain(false);
		open(4, 3, 0);
		assertEquals("오늘의 날씨|", titles());
		click(0, Detail.class);
		assertTrue(until(() -> text(R.id.tvContents).contains("날씨 : 맑음")));
	}

	/** Notices 34 → 32, parking 250 → 251 → 252 → 253, polls 44 → 45 → 47 → 48 → 49 → 50. */
	@Test
	public void otherModesOfNoticesParkingAndPolls() {
		toMain(false);
		// Setting these three entries to 1 switches notices, parking and polls to their other
		// request chains.
		Const.menuactive[2][2] = Const.menuactive[2][4] = Const.menuactive[2][8] = 1;
		open(3, 2, 3);
		assertEquals("승강기 정기 점검 안내|단지 내 소독 실시|주차장 물청소 안내|", titles());
		open(3, 4, 2);
		assertEquals("12가3456|34나5678|", titles());
		click(0, Detail.class);
		assertTrue(until(() -> text(R.id.tvBodyCnts).equals("B1층 D1")));
		open(3, 4, 2);
		click(1, Detail.class);
		assertTrue(until(() -> text(R.id.tvBodyCnts).equals("B2층 A7")));
		open(3, 8, 2);
		// In this mode each title carries the for and against counts.
		assertEquals("단지 축제 프로그램 선택(찬20/반14)|동대표 선출 찬반 투표(찬12/반3)|", titles());
		click(1, Detail.class);
		assertTrue(until(() -> text(R.id.tvBodyVoteStatus).equals("찬성:12     반대:3")));
		press(R.id.btnApproval);
		assertTrue(until(() -> "정상 처리되었습니다.".equals(alert())));
		// The second row is polls[0]; its 찬 count goes from 12 to 13.
		assertEquals(13, votes(poll(0), 0));
	}

	/** A visitor picture the server lacks, a car without picture, a poll without subject. */
	@Test
	public void missingPicturesAndAPollWithoutSubject() {
		// The added name has no picture on the server, and row 2 then opens a Popup that can only
		// alert.
		server.data.getAsJsonArray("visitors").get(0).getAsJsonObject().getAsJsonArray("names").add("20240509120000.jpg");
		server.data.getAsJsonArray("cars").get(1).getAsJsonObject().addProperty("picture", "");
		// A poll holding only a code is put first, and it must not appear among the titles below.
		JsonArray polls = new JsonArray();
		polls.add(new JsonObject());
		polls.get(0).getAsJsonObject().addProperty("code", 3);
		polls.addAll(server.data.getAsJsonArray("polls"));
		server.data.add("polls", polls);
		toMain(false);
		open(3, 1, 0);
		click(2, Popup.class);
		assertTrue(until(() -> "이미지를 찾을 수 없습니다.\n잠시후에 다시 시도해주세요.".equals(alert())));
		open(3, 4, 2);
		click(1, Detail.class);
		assertTrue(until(() -> "등록된 정보가 없습니다.".equals(alert())));
		open(3, 8, 2);
		assertEquals("단지 축제 프로그램 선택|동대표 선출 찬반 투표|", titles());
	}

	@Test
	public void experienceModeShowsSampleRowsAndVoteDetails() {
		Start.launch();
		((Login) Start.top).btnClick(Start.top.findViewById(R.id.ivExperience));
		assertTrue(until(() -> Start.top instanceof Main));
		// Sub 9 needs more than one row. The loop ends on the polls List of sub 8.
		for (int s : new int[] {1, 2, 4, 5, 6, 9, 8}) open(3, s, s == 9 ? 1 : 0);
		Activity list = Start.top;
		String[] vote = {"2015년 우리아파트 동대표", "2015년 우리아파트 주민", "벼룩시장 개최"};
		for (int i = 0; i < 3; i++) {
			// click reads Start.top, so resetting it to the kept List lets each vote row be opened
			// without going back.
			Start.top = list;
			click(i, Detail.class);
			// The lambda cannot capture the changing loop counter, so it reads this final copy.
			final int n = i;
			assertTrue(until(() -> text(R.id.tvBodyVote01).startsWith(vote[n])));
		}
	}
}
