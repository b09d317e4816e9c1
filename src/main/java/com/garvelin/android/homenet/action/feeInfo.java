/*
 * Decodes management-fee replies and shows them either in a TableLayout on the activity or as rows
 * of a list adapter. The static fields hold state shared across calls. items holds the table rows
 * as four text cells each, cnt counts which column parserInfo fills next, and sView caches the
 * inflated row views. parserInfo and parserDetail_02 both fill items and then call setTable.
 * setTable inflates the rows on its first successful call and afterwards only rewrites their value
 * texts.
 */
package com.garvelin.android.homenet.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;

import java.util.ArrayList;

public class feeInfo {

	public static String[][] items = null;
	public static int cnt = 0;
	public static View[] sView = null;

	public static void parserInfo(Activity act_, byte[] ret) {
		// The 24-byte date text at offset 8 is only logged.
		String date = cm.byte2stringEUC(ret, 8, 24);
		cm.NSLog("-----------------------" + date);
		// At the start of a cycle, five rows are built: common fee, electricity, water, heating
		// and other. Each row has the name in cell 0 and "-" in cells 1 to 3.
		if (cnt == 0) {
			String[] name_ = {"공용관리비", "전기", "수도", "난방", "기타"};
			items = new String[name_.length][];
			for (int i = 0; i < items.length; i++) {
				items[i] = new String[4];
				items[i][0] = name_[i];
				for (int j = 1; j < items[i].length; j++) {
					items[i][j] = "-";
				}
			}

			cnt = 1;
		}

		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				// Each reply carries one int per row, starting at offset 32 and spaced 4 bytes
				// apart (32, 36, 40, 44 and 48). The values are formatted with thousands
				// separators into the current column.
				items[i][cnt] = cm.addComma(cm.byte2int(ret, (i * 4 + 32)));
			}
		}

		cnt++;

		// It takes three replies to fill the table. The first starts at cnt 0, initialises the
		// rows and fills column 1. The second fills column 2. The third fills column 3 and brings
		// cnt to 4, which resets it to 0 and renders the table.
		if (cnt >= 4) {
			cnt = 0;
			setTable(act_);
		}
	}

	public static void setTable(Activity act_) {
		if(items == null){
			return;
		}
		// Rows are inflated only once. The last row uses a separate layout, and all rows are
		// appended to the activity's tlTable.
		if (sView == null) {
			if(act_ == null){
				return;
			}
			sView = new View[items.length];

			LayoutInflater vi = (LayoutInflater) act_
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TableLayout tlTable = (TableLayout) act_
					.findViewById(R.id.tlTable);
			for (int i = 0; i < items.length; i++) {
				if (i == (items.length-1)) {
					sView[i] = vi.inflate(R.layout.table_last_row, null);
				} else {
					sView[i] =vi.inflate(R.layout.table_row, null);
				}
				if (items[i] != null && items[i].length >= 4) {
					TextView tvItem1 = (TextView) sView[i].findViewById(R.id.tvItem1);
					tvItem1.setText(items[i][0]);
					tvItem1.setTextColor(Color.BLACK);
					tvItem1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tvItem1.setTypeface(null, Typeface.BOLD);

					TextView tvValue1 = (TextView) sView[i].findViewById(R.id.tvValue1);
					tvValue1.setText(items[i][1]);
					tvValue1.setTextColor(0xff111111);
					tvValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

					TextView tvValue2 = (TextView) sView[i].findViewById(R.id.tvValue2);
					tvValue2.setText(items[i][2]);
					tvValue2.setTextColor(Color.BLACK);
					tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tvValue2.setTypeface(null, Typeface.BOLD);

					TextView tvValue3 = (TextView) sView[i].findViewById(R.id.tvValue3);
					tvValue3.setText(items[i][3]);
					tvValue3.setTextColor(0xff111111);
					tvValue3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				}
				tlTable.addView(sView[i]);
			}
		} else {
			// On later calls only cells 1 to 3 are rewritten; the name cell keeps its first text.
			// Rows beyond the number of cached views are not shown.
			for (int i = 0; i < sView.length; i++) {
				if (i >= items.length) {
					break;
				}
				if (items[i] != null && items[i].length >= 4) {
					TextView tvValue1 = (TextView) sView[i].findViewById(R.id.tvValue1);
					tvValue1.setText(items[i][1]);
					TextView tvValue2 = (TextView) sView[i].findViewById(R.id.tvValue2);
					tvValue2.setText(items[i][2]);
					TextView tvValue3 = (TextView) sView[i].findViewById(R.id.tvValue3);
					tvValue3.setText(items[i][3]);
				}
			}
		}
	}

	/**
	 * Each reply starts with a 4-byte record count. Each record is a 24-byte EUC name followed by
	 * a 4-byte fee.
	 */
	public static void parserInfo_02(listAdapter adapter_, ArrayList<listItemVo> list, byte[] ret){
		if (adapter_ == null || list == null || ret == null) {
			return;
		}

		for(int i=0;i<list.size();i++){
			if(list.get(i).getType() == listItemVo.TRANSPARENT){
				list.remove(i);
			}
		}

		int offset = 0;

		int srvCnt = cm.byte2int(ret, offset);
		offset += 4;
		if( srvCnt > 0 ){
			for(int i=0;i<srvCnt;i++){
				// A record that would run past the buffer end is skipped without advancing the
				// offset. With a count of 2, the buffer needs at least 60 bytes for both records.
				if(ret.length >= (offset+24+4)){
					String srvName = cm.byte2stringEUC(ret, offset, 24);
					offset += 24;
					int fee = cm.byte2int(ret, offset);
					offset += 4;

					listItemVo vo_ = new listItemVo();
					vo_.setType(listItemVo.NEWSKIN);
					vo_.setSubject(srvName + " 관리비 내역");
					vo_.setIndex(srvName);
					vo_.setDate(srvName);
					vo_.setTitle(cm.addComma(fee));
					vo_.setNextType(listItemVo.DETAIL);
					vo_.setOtherSkin(R.layout.listitem_table_row);
					vo_.setClick(true);
					list.add(vo_);
				}
			}
			// The filler row is added back only when the reply reports at least one record.
			if (list.size() > 0) {
				listItemVo vo_ = new listItemVo();
				vo_.setType(listItemVo.TRANSPARENT);
				list.add(vo_);
			}
		}

		adapter_.notifyDataSetChanged();
	}

	public static void parserDetail_02(Activity act_, byte[] ret){
		if(ret == null){
			return;
		}
		// The record count sits at offset 24 and records start at offset 28. Each record is 48
		// bytes: 4 unread bytes, a 40-byte EUC name and a 4-byte fee. The loop stops at the first
		// record that does not fit in the buffer.
		int cnt = cm.byte2int(ret, 24);
		String[] items_ = null;
		int offset = 28;
		int idx = 0;
		ArrayList<String[]> tmp = new ArrayList<String[]>();
		for(int i=0;i<cnt;i++){
			if(ret.length<(offset+48)){
				break;
			}
			offset += 4;
			String name = cm.byte2stringEUC(ret, offset, 40);
			offset += 40;
			int fee = cm.byte2int(ret, offset);
			offset += 4;

			// Records are laid out two per table row, with even-indexed records in cells 0 and 1
			// and odd-indexed records in cells 2 and 3. A finished row is stored when the next
			// even record starts. For example, three records give one full row plus a row with "-"
			// in cells 2 and 3.
			if( i % 2 == 0){
				if( items_ != null ){
					tmp.add(items_);
				}
				items_ = new String[4];
				items_[0] = "-";
				items_[1] = "-";
				items_[2] = "-";
				items_[3] = "-";
			}

			items_[(i%2 == 0 ? 0 : 2)] = name;
			items_[(i%2 == 0 ? 1 : 3)] = cm.addComma(fee);
		}

		if(items_ != null){
			if(!"-".equals(items_[0]) && !"-".equals(items_[1])){
				tmp.add(items_);
			}
		}

		// This replaces the whole shared table; the static cnt used by parserInfo is not reset
		// here.
		items = new String[tmp.size()][];
		idx = 0;

		for( String[] o : tmp ){
			items[idx++] = o;
		}

		setTable(act_);
	}
}
