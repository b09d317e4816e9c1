/*
 * Builds the push-notification on/off list. It writes a value from the response into slot 2 of
 * each Const.pushList entry, so that shared array keeps the last values. Enabled codes come from a
 * file under Const.basePath, and only entries whose slot 2 is nonzero become rows.
 */
package com.garvelin.android.homenet.action;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.Const;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;

import java.util.ArrayList;
import java.util.Iterator;

public class pushSetting {
	
	public static void parserInfo(listAdapter adapter, ArrayList<listItemVo> list, byte[] resp){
		if(adapter == null || list == null || resp == null) return;
		
		// drop the trailing separator line before adding new rows
		for(Iterator<listItemVo> it = list.iterator(); it.hasNext();){
			if(it.next().getType() == listItemVo.TRANSPARENT)
				it.remove();
		}
		
		int pos = 0;
		
		// Entry i always reads offset 4*i, because pos advances even when an entry is skipped. A
		// response too short for an entry leaves that entry's old value.
		for(int i = 0 ; i < Const.pushList.length ; i++){
			if((pos + 4) <= resp.length && Const.pushList[i] != null && Const.pushList[i].length >= 3)
				Const.pushList[i][2] = cm.byte2int(resp, pos);
			pos += 4;
		}
		
		byte[] bPush = io.ReadFile(Const.basePath + Const.pushItemPath);
		String push = (bPush == null) ? "" : new String(bPush);
		// A missing file means codes 1 through 10 are on.
		if (!io.exists(Const.basePath + Const.pushItemPath)) push = ":1:2:3:4:5:6:7:8:9:10:";
		// Wrapping in colons lets every code be matched as ":code:". For file text "1:4", code 4
		// matches ":4:" and code 14 does not.
		push = ":" + push + ":";
		
		for(Object[] obj : Const.pushList){
			if(obj == null) continue;
			if((Integer)obj[2] == 0) continue;
			
			listItemVo entry = new listItemVo();
			entry.setCode((Integer)obj[0]);
			entry.setTitle((String)obj[1]);
			entry.setIcon(R.drawable.icon_push);
			boolean onOff = push.indexOf(":" + obj[0] + ":") != -1;
			entry.setOn(onOff);
			entry.setType(listItemVo.ONOFF);
			
			list.add(entry);
		}
		
		if(list.size() > 0){
			listItemVo empty = new listItemVo();
			empty.setType(listItemVo.TRANSPARENT);
	
			list.add(empty);
		}
		
		adapter.notifyDataSetChanged();
	}
}
