/*
 * Parses fixed-layout binary poll responses into list rows or vote detail screens, and reads the
 * user's checkbox choices back out. The list parsers share one pattern: strip the TRANSPARENT
 * separator row, decode fields at fixed byte offsets with cm helpers, append rows, re-add a
 * separator at the end and notify the adapter. parserView_02 recovers flags that parserList_02
 * packed into a row's appType and passes them to setView. setView fills up to eight yCheckBox
 * views, and selectedItems later reads those same views, so it depends on setView having set each
 * box's idx and max.
 */
package com.garvelin.android.homenet.action;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.yDateTime;
import com.solteto.android.garvelin.homenet.R;
import com.google.gson.Gson;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.model.cctv.CctvModel;
import com.garvelin.android.homenet.model.cctv.Entry;
import com.garvelin.android.homenet.vo.listItemVo;
import com.garvelin.android.homenet.widget.yCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class pollInfo {

	/**
	 * Decodes one poll summary: an int number at 0, a 100-byte subject at 4, 88 skipped bytes, the
	 * yes count at 192 and the no count at 196. It appends at most one row and returns the list
	 * size including the separator. For subject "A" with counts 3 and 1, the title becomes
	 * "A(찬3/반1)".
	 */
	public static int parserList(listAdapter adapter, ArrayList<listItemVo> list, byte[] resp){
		if(adapter == null || list == null || resp == null) return 0;
		
		// drop the trailing separator line before adding new rows
		for(Iterator<listItemVo> it = list.iterator(); it.hasNext();){
			// Removal goes through the iterator because removing from the list directly while
			// iterating it would throw ConcurrentModificationException.
			if(it.next().getType() == listItemVo.TRANSPARENT)
				it.remove();
		}
		
		int pos = 0;
		int num = cm.byte2int(resp, pos);
		pos += 4;

		String subject = cm.byte2stringEUC(resp, pos, 100);
		pos += 100;
        // These 88 bytes are skipped unread, which puts the vote counts at offset 192.
        pos += 88;

		int yVote = cm.byte2int(resp, pos);
		pos += 4;
		
		int nVote = cm.byte2int(resp, pos);
		pos += 4;
		
		// An empty subject adds nothing: the separator removed above is not restored and the
		// adapter is not notified, yet the size is still returned.
		if (!cm.isNull(subject)) {
			
			String index = num + "";
			String title = subject + "(찬" + yVote + "/반" + nVote + ")"; 

			listItemVo entry = new listItemVo();
			entry.setCode(num);
			entry.setIndex(index);
			entry.setTitle(title);
			entry.setSubject(subject);
			entry.setIcon(R.drawable.icon_vote);
			entry.setNextType(listItemVo.DETAIL);
			
			entry.setClick(true);
			
			list.add(entry);

			// Sorting uses listItemVo's own ordering and runs before the separator is appended, so
			// the separator ends up last.
			if (list.size() > 0) {
				Collections.sort(list);

				listItemVo empty = new listItemVo();
				empty.setType(listItemVo.TRANSPARENT);
				list.add(empty);
			}

			adapter.notifyDataSetChanged();
		}

		return list.size();
	}
	
	
	/**
	 * Reads an int, a 12-byte string and another int, none of which feed the rows, then treats
	 * every remaining byte as a JSON document whose entry array lists cameras. Each entry with a
	 * non-empty alias becomes a clickable row with the alias as title and the IP in cnts.
	 */
	public static int parserCCTVList(listAdapter adapter, ArrayList<listItemVo> list, byte[] resp){
		if(adapter == null || list == null || resp == null) return 0;
		
		// drop the trailing separator line before adding new rows
		for(Iterator<listItemVo> it = list.iterator(); it.hasNext();){
			if(it.next().getType() == listItemVo.TRANSPARENT)
				it.remove();
		}
		
		int pos = 0;
		int num = cm.byte2int(resp, pos);
		pos += 4;

		String subject = cm.byte2stringEUC(resp, pos, 12);
		pos += 12;

		int yVote = cm.byte2int(resp, pos);
		pos += 4;
		
		String jsonStr = cm.byte2stringEUC(resp, pos, resp.length - pos);
		
		try {
			JSONObject json = new JSONObject(jsonStr);
			Gson gson = new Gson();
			// The whole document is also mapped to CctvModel, but only its count and version are
			// used, and only for logging.
			CctvModel cctvModel = gson.fromJson(json.toString(), CctvModel.class);
			
			Log.d("cws","count : "+cctvModel.getCount());
			Log.d("cws","ver : "+cctvModel.getVer());
			JSONArray jarray = json.getJSONArray("entry");
			int len = jarray.length();
			int i = 0;
			for(i = 0 ; i < len ; i++){
				Entry eachEntry = gson.fromJson(jarray.get(i).toString(), Entry.class);
				if(!eachEntry.getAlias().equals("")){
					listItemVo entry = new listItemVo();
					// The code is the entry's position in the JSON array, not the row's position,
					// so skipped aliases leave gaps: with aliases "", "gate" and "lobby" the rows
					// get codes 1 and 2.
					entry.setCode(i);
					entry.setTitle(eachEntry.getAlias());
					entry.setSubject(eachEntry.getAlias());
					entry.setCnts(eachEntry.getIp());
					entry.setIcon(R.drawable.icon_cctv);
					entry.setNextType(listItemVo.DETAIL);
					entry.setClick(true);
					list.add(entry);	
				}
			}
			
		} catch (Exception e) {
			// Any parse failure ends the loop; rows added before it stay, and the separator and
			// notification below still run.
			e.printStackTrace();
		}
		
		// Unlike parserList, rows are not sorted, and the adapter is notified even when nothing
		// was added.
		if (list.size() > 0) {
			listItemVo empty = new listItemVo();
			empty.setType(listItemVo.TRANSPARENT);
			list.add(empty);
		}

		adapter.notifyDataSetChanged();

		return list.size();
	}

	/**
	 * Fills the single-choice vote detail screen from a response whose body starts at offset 104.
	 * The body holds 400-byte content, a 40-byte writer and two 24-byte dates, followed by the
	 * yes, no and own-vote ints. The vote buttons show only while the poll is running and myVote
	 * is zero or less.
	 */
	public static void parserView(Activity activity, byte[] resp){
		int pos = 104;
		
		String cnt = cm.byte2stringEUC(resp, pos, 400);
		pos += 400;

		String writer = cm.byte2stringEUC(resp, pos, 40);
		pos += 40;

		String startDate = cm.byte2stringEUC(resp, pos, 24);
		pos += 24;

		String endDate = cm.byte2stringEUC(resp, pos, 24);
		pos += 24;
		startDate = yDateTime.getDateString(startDate, "yyyy-MM-dd");
		endDate = yDateTime.getDateString(endDate, "yyyy-MM-dd");
		
		int yVote = cm.byte2int(resp, pos);
		pos += 4;
		
		int nVote = cm.byte2int(resp, pos);
		pos += 4;
		
		int myVote = cm.byte2int(resp, pos);
		pos += 4;
		
		// The cm.selectNumber result is cut to eight characters to match the eight-digit yyyyMMdd
		// form of today. Comparing the numbers then compares the dates, with both ends inclusive.
		String start = cm.selectNumber(startDate);
		if (start.length() > 8) start = start.substring(0, 8);
		String end = cm.selectNumber(endDate);
		if (end.length() > 8)   end   = end.substring(0, 8);
		int sn = cm.atoi(start);
		int en = cm.atoi(end);
		
		String today = yDateTime.getDateString("yyyyMMdd");
		int tn = cm.atoi(today);
		
		boolean running = (sn <= tn && en >= tn);
		
		// Each view is looked up and skipped when absent, so layouts lacking some of these views
		// still work.
		TextView textView = (TextView) activity.findViewById(R.id.tvBodyVote);
		if (textView != null) {
			textView.setText(cnt + "\n\n" + writer);
		}
		
		textView = (TextView) activity.findViewById(R.id.tvBodyVotePeriod);
		if (textView != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(running ? "투표가 진행 중 입니다." : "투표가 마감되었습니다.");
			sb.append("\n기간: ");
			sb.append(startDate).append(" ~ ").append(endDate);
			textView.setText(sb.toString());
		}
		
		textView = (TextView) activity.findViewById(R.id.tvBodyVoteStatus);
		if (textView != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("찬성:").append(yVote).append("     반대:").append(nVote);
			textView.setText(sb.toString());
		}

		LinearLayout ll = (LinearLayout) activity.findViewById(R.id.llBodyVote);
		if (ll != null)
			ll.setVisibility(View.VISIBLE);
		
		ll = (LinearLayout) activity.findViewById(R.id.llVoteBtn);
		if (ll != null)
			ll.setVisibility(running && myVote <= 0 ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * Decodes one multi-choice poll summary: the number at 0, a 100-byte subject at 4 and 40
	 * skipped bytes. Dates follow at 144 and 168, then the isVote, isVoted and tot ints at 192,
	 * 196 and 200. Like parserList, it appends at most one row, sorts, restores the separator and
	 * returns the list size.
	 */
	public static int parserList_02(listAdapter adapter, ArrayList<listItemVo> list, byte[] resp){
		if(adapter == null || list == null || resp == null) return 0;
		
		// drop the trailing separator line before adding new rows
		for(Iterator<listItemVo> it = list.iterator(); it.hasNext();){
			if(it.next().getType() == listItemVo.TRANSPARENT)
				it.remove();
		}
		
		int pos = 0;
		int num = cm.byte2int(resp, pos);
		pos += 4;
		
		String subject = cm.byte2stringEUC(resp, pos, 100);
		pos += 100;
		pos += 40;
		
		String startDate = cm.byte2stringEUC(resp, pos, 24);
		pos += 24;
		
		String endDate = cm.byte2stringEUC(resp, pos, 24);
		pos += 24;
		
		int isVote = cm.byte2int(resp, pos);
		pos += 4;
		
		int isVoted = cm.byte2int(resp, pos);
		pos += 4;
		
		int tot = cm.byte2int(resp, pos); //0:전체, 1: 우리동
		pos += 4;
		
		
		if (!cm.isNull(subject)) {
			
			// Any tot value other than 0 gets the second label.
			String target = (tot==0) ? "전체" : "우리동";
			String title = subject;
			String subTitle = "기간 : " + yDateTime.getDateString(startDate, "yyyy-MM-dd") + " ~ " +
			                              yDateTime.getDateString(endDate,   "yyyy-MM-dd");

			String start = cm.selectNumber(startDate);
			if (start.length() > 8) start = start.substring(0, 8);
			String end = cm.selectNumber(endDate);
			if (end.length() > 8)   end   = end.substring(0, 8);
			int sn = cm.atoi(start);
			int en = cm.atoi(end);
			
			String today = yDateTime.getDateString("yyyyMMdd");
			int tn = cm.atoi(today);
			
			boolean running = (sn <= tn && en >= tn);
			
			listItemVo entry = new listItemVo();
			// Packs both flags into one int for parserView_02: the tens digit is isVote, and the
			// units digit is 1 when isVoted is 0. With isVote 1 and isVoted 0 the value is 11.
			entry.setAppType((isVote * 10) + (isVoted == 0 ? 1 : 0));
			entry.setCode(num);
			entry.setTitle(title);
			entry.setSubTitle(subTitle);
			entry.setTarget(target);
			entry.setSubject(subject);
			// Only isVoted 1 selects icon_vote. The row is marked votable only when isVoted is not
			// 1 and isVote is 0.
			entry.setIcon(isVoted == 1 ? R.drawable.icon_vote : R.drawable.icon_vote_p);
			entry.setVote(isVoted != 1 && isVote == 0);
			entry.setRunning(running);
			entry.setNextType(listItemVo.DETAIL);
			entry.setClick(true);
			
			list.add(entry);

			if (list.size() > 0) {
				Collections.sort(list);

				listItemVo empty = new listItemVo();
				empty.setType(listItemVo.TRANSPARENT);
				list.add(empty);
			}

			adapter.notifyDataSetChanged();
		}

		return list.size();

	}

	
	/**
	 * Fills the multi-choice detail screen from the response and from the list row it was opened
	 * from. The response holds a 1200-byte title at 104 and a 40-byte writer, followed by an item
	 * count, a selection limit and the item records.
	 */
	public static void parserView_02(Activity activity, byte[] resp, listItemVo row){
		if(activity == null || row == null || resp == null) return;
		
		// Unpacks the appType built in parserList_02: a units digit of 1 sets isVote, and the tens
		// digit becomes kind. The value 11 gives isVote true and kind 1.
		boolean isVote = (row.getAppType() % 10) == 1;
		int kind = row.getAppType() / 10;
		
		int pos = 104;
		
		String title = cm.byte2stringEUC(resp, pos, 1200);
		pos += 1200;
		
		String writer = cm.byte2stringEUC(resp, pos, 40);
		pos += 40;
		
		
		// Logs the eight header bytes, which hold the item count and the selection limit, as hex
		// before they are decoded.
		String hex = "";
		for (int i=0; i<8; i++) {
			hex += String.format(", 0x%02x", resp[pos + i] & 0xff);
		}
		cm.NSLog("writer " + hex);
		
		int itemCount = cm.byte2int(resp, pos);
		int selectLimit = cm.byte2int(resp, pos+4);
		
		pos += 8;
		List<String> listItems = new ArrayList<String>();
		List<Integer> listCodes = new ArrayList<Integer>();
		if (itemCount > 0) {
			for (int i=0; i<itemCount; i++) {
				// Each item record is 68 bytes: a 4-byte code, a 60-byte name, then a 4-byte vote
				// count. The loop stops when fewer than 68 bytes remain, so a short response
				// yields fewer items than itemCount.
				if (resp.length < pos + 64 + 4) break;
				
				int code  = cm.byte2int(resp, pos);      pos += 4;
				String nm = cm.byte2stringEUC(resp, pos, 60);
				int votes = cm.byte2int(resp, pos+60);
				pos += 64;

				// While voting is open an item shows only its number and name; otherwise its vote
				// count is appended with thousands separators.
				if (isVote)
					listItems.add(String.format("%d. %s", code, nm));
				else
					listItems.add(String.format("%d. %s : %s표", code, nm, cm.addComma(votes)));
				listCodes.add(code);
			}
		}
		
		
		// kind is passed as checked, and selectLimit as maxCheck.
		setView(activity, isVote, kind, title, "투표 " + row.getSubTitle(), selectLimit, listItems.toArray(new String[listItems.size()]), listCodes.toArray(new Integer[listCodes.size()]), row.getTarget(), writer, row.isRunning());
	}
	
	
	/**
	 * The eight checkbox views that setView fills and selectedItems reads, in display order; items
	 * past the eighth get no checkbox.
	 */
	private static int[] checkBoxIds = new int[] {
		R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, 
		R.id.checkBox5, R.id.checkBox6, R.id.checkBox7, R.id.checkBox8,
	};
	
	
	/**
	 * Returns the idx values of visible checked boxes joined by commas, or an empty string when
	 * fewer boxes are checked than required. The required number is the max of the last box found,
	 * and setView gives every box the same max. With max 2 and boxes holding idx 2 and 5 checked,
	 * the result is "2,5"; with only one checked it is empty.
	 */
	public static String selectedItems(Activity activity) {
		if (activity == null) return "";
		
		String ret   = "";
		int checked  = 0;
		int maxCheck = 0;
	
		for (int i=0; i<checkBoxIds.length; i++) {
			yCheckBox cb = (yCheckBox)  activity.findViewById(checkBoxIds[i]);
			
			if (cb == null) continue;
			
			maxCheck = cb.max;
			
			if (cb.getVisibility() == View.VISIBLE && cb.isChecked()) {
				ret += "," + cb.idx;
				checked++;
			}
		}
		
		// Strips the leading comma added before the first idx.
		if (!cm.isNull(ret)) ret = ret.substring(1);		
		return checked < maxCheck ? "" : ret;
	}
	
	
	/**
	 * Shows the detail text and configures the checkboxes. Here checked is the kind passed by
	 * parserView_02. When it is above zero, or isVote is false, the instruction text and the
	 * approve button are hidden and tvApprovalDesc is shown instead. The approve button also needs
	 * running to be true.
	 */
	public static void setView(final Activity activity, boolean isVote, int checked, String title, String period, final int maxCheck, String[] items, Integer[] codes, String target, String writer, boolean running){
		if(activity == null) return;
		
		TextView textView = (TextView) activity.findViewById(R.id.tvBodyVote01);
		if (textView != null)
			textView.setText(title);
		
		textView = (TextView) activity.findViewById(R.id.tvBodyVotePeriod01);
		if (textView != null)
			textView.setText(period);

		textView = (TextView) activity.findViewById(R.id.tvBodyVoteStatus01);
		if (textView != null) {
			StringBuilder sb = new StringBuilder();
			// A limit of 1 omits the count and leaves only the bare instruction.
			if (maxCheck > 1)
				sb.append(maxCheck).append("개의 ");
			sb.append("항목을 선택하세요.");
			
			textView.setText(sb.toString());
			if (!isVote || checked > 0)
				textView.setVisibility(View.GONE);
		}
		
		LinearLayout ll = (LinearLayout) activity.findViewById(R.id.llBodyVote01);
		if (ll != null)
			ll.setVisibility(View.VISIBLE);
		
		Button button = (Button) activity.findViewById(R.id.btnApproval01);
		if (button != null) {
			button.setVisibility(running && isVote && checked <= 0 ? View.VISIBLE : View.GONE);
		}
		
		textView = (TextView) activity.findViewById(R.id.tvApprovalDesc);
		if (textView != null) {
			textView.setText(isVote ? (checked > 0 ? "투표 하셨습니다." : "" ) : "투표가 마감 되었습니다.");
			textView.setVisibility(!isVote || checked > 0 ? View.VISIBLE : View.GONE);
		}

		// The writer block is hidden first and shown again only when a target or a writer is
		// present.
		ll = (LinearLayout) activity.findViewById(R.id.llBodyWriter);
		if (ll != null)
			ll.setVisibility(View.GONE);
		
		if (!cm.isNull(target) || !cm.isNull(writer)) {
			if (!cm.isNull(target)) {
				textView = (TextView) activity.findViewById(R.id.tvBodyWriter);
				if (textView != null)
					textView.setText("대상 : " + target);
			}
			if (!cm.isNull(writer)) {
				textView = (TextView) activity.findViewById(R.id.tvBodyDate);
				if (textView != null)
					textView.setText("글쓴이 : " + writer);
			}
			if (ll != null)
				ll.setVisibility(View.VISIBLE);
		}
		
		// All boxes share one listener instance, so cur counts checks across the whole group. A
		// check beyond max is undone and an alert is shown, leaving cur unchanged.
		yCheckBox.onChangeListener listener = new yCheckBox.onChangeListener() {

			private int max = maxCheck;
			private int cur = 0;
			
			@Override
			public void onChange(yCheckBox cb, boolean isChecked) {
				if (cb == null) return;
				
				if (isChecked) {
					if (max <= cur) {
						cb.setChecked(false);
						
						cm.alertUIThread(cb.getContext(), "선택 가능 갯수는 " + max + "개입니다.", null, null);
					}
					else {
						cur++;
					}
				} else {
					cur--;
				}
				
				// Keeps cur from going negative when more unchecks arrive than counted checks.
				if (cur < 0) cur = 0;
			}
		};
		
		
		int maxTextSize = 0;
		for (final String item : items) {
			if (maxTextSize < item.length()) 
				maxTextSize = item.length(); 
		}
		
		
		for (int i=0; i<pollInfo.checkBoxIds.length; i++) {
			yCheckBox cb = (yCheckBox)  activity.findViewById(pollInfo.checkBoxIds[i]);
			
			if (cb == null) continue;
			
            // Uses the same condition as the approve button: running, isVote true and checked at
            // most zero.
            cb.setCheckBoxVisible(running && isVote && checked <= 0);
			
			if (items != null && i < items.length) {
				cb.setText(items[i]);
				cb.setVisibility(View.VISIBLE);
				cb.setOnChangeListener(listener);
				cm.NSLog("cb Text size : " + cb.getTextSize());

				// Falls back to the box position when no code is supplied for it.
				if (codes != null && i < codes.length) {
					cb.idx = codes[i];
				}
				else {
					cb.idx = i;
				}
			}
			else {
				cb.setVisibility(View.GONE);
				cb.setOnChangeListener(null);
			}
			
			// Every box found gets max, hidden ones included, and selectedItems reads max from
			// them.
			cb.max = maxCheck;
		}
			
		
		// once laid out, shrink all visible items to the smallest text size
		new Handler().postDelayed(new Runnable() {
			// new Handler() binds to the calling thread's Looper, so setView must be called on a
			// thread that has one, such as the UI thread.
			@Override
			public void run() {
				// If no box is visible this start value is never replaced, but the second loop
				// then changes nothing.
				float minFontSize = 9999.0F;
				for (int i=0; i<pollInfo.checkBoxIds.length; i++) {
					yCheckBox cb = (yCheckBox)  activity.findViewById(pollInfo.checkBoxIds[i]);
					
					if (cb == null) continue;
					
					if (cb.getVisibility() == View.VISIBLE) {
						cm.NSLog("cb Text size2 : " + cb.getTextSize());
						if (minFontSize > cb.getTextSize()) {
							minFontSize = cb.getTextSize(); 
						}
					}
				}
				cm.NSLog("cb Text min size : " + minFontSize);
				
				for (int i=0; i<pollInfo.checkBoxIds.length; i++) {
					yCheckBox cb = (yCheckBox)  activity.findViewById(pollInfo.checkBoxIds[i]);
					
					if (cb == null) continue;
					
					if (cb.getVisibility() == View.VISIBLE) {
						cb.setTextSize(minFontSize);
						cm.NSLog("cb Text size3 : " + cb.getTextSize());
					}
				}
			}
		}, 300);
	}
}
