/*
 * Turns one fixed-layout repair request response into a list row showing its category, status and
 * a date, keeping the separator row last.
 */
package com.garvelin.android.homenet.action;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.yDateTime;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;

import java.util.ArrayList;
import java.util.Iterator;

public class repairInfo {

	/**
	 * Reads a category int at 8, skips 800 bytes, then reads a status int at 816 and dates at 820
	 * and 844. Unlike the poll parsers, it always adds a row and does not sort.
	 */
	public static int parserList(listAdapter adapter, ArrayList<listItemVo> list, byte[] resp){
		if(adapter == null || list == null || resp == null) return 0;
		
		// drop the trailing separator line before adding new rows
		for(Iterator<listItemVo> it = list.iterator(); it.hasNext();){
			if(it.next().getType() == listItemVo.TRANSPARENT)
				it.remove();
		}
		
		int pos = 8;
		int tokey = cm.byte2int(resp, pos);
		pos += 4;

		pos += 800;
		int res = cm.byte2int(resp, pos);
		pos += 4;

		String startDate = cm.byte2stringEUC(resp, pos, 24);
		pos += 24;

		String endDate = cm.byte2stringEUC(resp, pos, 24);
		pos += 24;

		startDate = yDateTime.getDateString(startDate, "yyyy-MM-dd");
		endDate = yDateTime.getDateString(endDate, "yyyy-MM-dd");

		
		String typeName = "";
		// Categories outside 1 to 5 leave the name empty, so the title holds only the status in
		// parentheses.
		if (tokey == 4)            typeName = "전기";
		else if (tokey == 2)       typeName = "건축";
		else if (tokey == 3)       typeName = "토목";
		else if (tokey == 1)       typeName = "통신";
		else if (tokey == 5)       typeName = "기타";
		
		// Status 0 and 1 have their own labels; any other value is shown as completed.
		String title = typeName + "("+(res == 0 ? "접수 대기중" : (res == 1 ? "접수 완료" : "완료")) + ")";
		
		listItemVo entry = new listItemVo();
		// The code is the new row's index, because the separator was removed above.
		entry.setCode(list.size());
		entry.setTitle(title);
		// Status 2 shows the end date; every other status shows the start date.
		entry.setDate(res != 2 ? startDate : endDate);
		entry.setIcon(R.drawable.icon_as);
		
		list.add(entry);

		if (list.size() > 0) {
			listItemVo empty = new listItemVo();
			empty.setType(listItemVo.TRANSPARENT);
			list.add(empty);
		}

		adapter.notifyDataSetChanged();

		return list.size();
	}

}
