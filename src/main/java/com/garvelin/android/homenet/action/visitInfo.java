package com.garvelin.android.homenet.action;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.List;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;

import java.util.ArrayList;
import java.util.Iterator;

public class visitInfo {
	
	/**
	 * Returns 0 and leaves items untouched when any argument is null or the buffer is shorter than
	 * the 56-byte header.
	 */
	public static int parserList(listAdapter listAdapter, ArrayList<listItemVo> items, byte[] data) {
		if (listAdapter == null || items == null || data == null || data.length < 56) return 0;
		
		// Drops the type -1 marker row left by an earlier page so only one stays, at the end.
		for(Iterator<listItemVo> it = items.iterator(); it.hasNext();) {
			if (it.next().getType() == listItemVo.TRANSPARENT) {
				it.remove();
			}
		}
		
		/*
		before	4byte	int		(offset 0)  현재페이지 번호
		max		4byte	int		(offset 4)  List.maxPage
		list	4byte	int		(offset 8)  메시지 리스트 개수
		index	40byte	String	(offset 16) 다음 페이징 처리를 위한 인덱스
		msg		40byte	String	(offset 56) 메시지, 리스트 개수만큼 반복
		*/
		 
		
		int before = cm.byte2int(data,  0);
		List.maxPage =  cm.byte2int(data,  4);
		
		String nextIndex = cm.byte2stringEUC(data,  16, 20*2);
		
		int len = cm.byte2int(data,  8);
		int pos = 56;
		int maxLen = (data.length - pos) / 40;
		// The count is capped at what the buffer holds, e.g. 136 bytes give (136-56)/40 = 2
		// records.
		if (len > maxLen) len = maxLen;
		for(int i=0;i<len;i++) {
			String msg = cm.byte2stringEUC(data, pos, 40);
			pos += 40;
			
			listItemVo item = new listItemVo();
			// e.g. page 2, maxPage 10, record 3 gives code 13.
			item.setCode((before - 1) * List.maxPage + i);
			item.setTitle(msg);
			item.setIndex(nextIndex);
			item.setIcon(R.drawable.icon_visit);
			item.setNextType(listItemVo.POPUP);
			item.setClick(true);
			
			items.add(item);
		}
		
		// The marker row is added only when the list has rows.
		if (items.size() > 0) {
			listItemVo item = new listItemVo();
			item.setType(listItemVo.TRANSPARENT);
			items.add(item);
		}

		
		listAdapter.notifyDataSetChanged();
		
		return len;
	}
}
