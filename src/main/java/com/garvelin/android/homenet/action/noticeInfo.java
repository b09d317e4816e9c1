/*
 * Decodes a single notice record from a fixed-layout byte buffer and adds it to the list behind an
 * adapter. The two parsers differ only in the size of the content field and where the date sits.
 * Both pass the fields to setItems, which marks the notice as new or read using a stored code
 * list. It then sorts the list, puts a TRANSPARENT filler row last and returns the list size.
 */
package com.garvelin.android.homenet.action;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.solteto.android.common.util.yDateTime;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.Const;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;

import java.util.ArrayList;
import java.util.Collections;

public class noticeInfo {

	public static int parserList(listAdapter adapter_, ArrayList<listItemVo> list, byte[] ret) {
		if (adapter_ == null || list == null || ret == null) {
			return 0;
		}
		int code = cm.byte2int(ret, 0);
		// Layout: the code int at offset 0 and a 40-byte writer at offset 4. Bytes 44 to 83 are
		// not read, the 100-byte title is at offset 84 and the content starts at offset 184.
		String writer = cm.byte2stringEUC(ret, 0 + 4, 40);
		String title = cm.byte2stringEUC(ret, 0 + 84, 100);
		String cnts = cm.byte2stringEUC(ret, 0 + 184, 200);
		String dateTime = cm.byte2stringEUC(ret, 0 + 384, 24);

		return setItems(adapter_, list, code, title, dateTime, cnts, writer);
	}

	public static int parserList_02(listAdapter adapter_, ArrayList<listItemVo> list, byte[] ret) {
		if (adapter_ == null || list == null || ret == null) {
			return 0;
		}

		int code = cm.byte2int(ret, 0);
		String writer = cm.byte2stringEUC(ret, 0 + 4, 40);
		String title = cm.byte2stringEUC(ret, 0 + 84, 100);
		// This layout has 400 bytes of content, so the date moves from offset 384 to 584.
		String cnts = cm.byte2stringEUC(ret, 0 + 184, 400);
		String dateTime = cm.byte2stringEUC(ret, 0 + 584, 24);

		return setItems(adapter_, list, code, title, dateTime, cnts, writer);
	}

	private static int setItems(listAdapter adapter_, ArrayList<listItemVo> list, int code,
			String title, String dateTime, String cnts, String writer) {

		for(int i=0;i<list.size();i++){
			if(list.get(i).getType() == listItemVo.TRANSPARENT){
				list.remove(i);
			}
		}

		// 읽은 공지 코드 목록 (':' 구분)
		byte[] readData = io.ReadFile(Const.basePath + Const.noticeItemPath);

		// The stored codes are wrapped in colons so that only a whole code matches. With the
		// stored text "12:7" the search text becomes ":12:7:", so code 12 counts as read and code
		// 2 does not.
		String readCodes = ":";

		if (readData != null) {
		    readCodes += new String(readData);
		}
		readCodes += ":";
		listItemVo vo_ = new listItemVo();
		vo_.setCode(code);
		vo_.setIndex("" + code);
		vo_.setTitle(title);
		vo_.setDate(yDateTime.getDateString(dateTime, "yyyy-MM-dd"));
		vo_.setDateEx(dateTime);
		vo_.setSubject(title);
		vo_.setCnts(cnts);
		vo_.setWriter(writer);
		vo_.setIcon(readCodes.indexOf(":" + code + ":") > -1 ? R.drawable.icon_notice : R.drawable.icon_notice_new);
		vo_.setNextType(listItemVo.DETAIL);
		vo_.setClick(true);
		list.add(vo_);

		if (list.size() > 0) {
			// The list is sorted using listItemVo's own ordering before the filler row goes back
			// on the end.
			Collections.sort(list);
			vo_ = new listItemVo();
			vo_.setType(listItemVo.TRANSPARENT);
			list.add(vo_);
		}

		adapter_.notifyDataSetChanged();
		// The returned count includes the filler row.
		return list.size();
	}
}
