/*
 * Reads the push history file that c2dmIntentService.showMsg appends to and shows it as a list,
 * inserting a date header row whenever the day changes between lines. Opening it cancels
 * notification id 1 from the popup. Buttons clear the history, close the list, or launch Intro.
 */
package com.garvelin.android.homenet.c2dm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.Const;
import com.garvelin.android.homenet.Intro;
import com.garvelin.android.homenet.adapter.listAdapter;
import com.garvelin.android.homenet.vo.listItemVo;

import java.util.ArrayList;

/**
 * PUSH목록 리스트
 */
public class c2dmListActivity extends Activity {

	private ArrayList<listItemVo> items	= new ArrayList<listItemVo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 제목 없애기

		// The list can be opened from a notification in a fresh process, so basePath is set before
		// any file is read.
		Const.basePath = getFilesDir() + "/";
		cm.NSLog("basePath " + Const.basePath);
		
		setContentView(R.layout.c2dm_list_popup);
		
		
		// Callers can pass isHideAppBtn to hide the button that launches Intro.
		boolean isHideAppBtn	= getIntent().getBooleanExtra("isHideAppBtn", false);
		
		Button btnControl		= (Button) findViewById(R.id.btnControl);
		if (btnControl != null) {
			btnControl.setVisibility(isHideAppBtn ? View.GONE : View.VISIBLE);
		}


		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Only id 1 from c2dmActivity is cancelled; the id 0 notification posted by the service
		// stays.
		notificationManager.cancel(1);

		String history = "";
		byte[] bHistory = io.ReadFile(Const.basePath + Const.pushListPath);
		if (bHistory != null) {
			history = new String(bHistory);
		}
		
		String lastDate	= "";
		// A missing or empty file yields one empty line, which fails the field count check, so the
		// list is empty.
		String[] lines	= history.split("\n");
		for (String line : lines) {

			Log.d("cws","line : " +line);

			String[] fields = line.split("_");
			// Each line holds zero-based type, zero-based result and a millisecond timestamp,
			// separated by underscores.
			if (fields.length >= 3) {

				listItemVo item;

				int type = cm.atoi(fields[0]);
				int result = cm.atoi(fields[1]);
				
				String date 	 = cm.timeStamp2Format(fields[2], "yyyy년 MM월 dd일");
				String time = cm.timeStamp2Format(fields[2], "HH시mm분"); 
				
				// Rows with an unknown type index are dropped.
				if (type >= 0 && type < Const.pushMsgIds.length && (Const.pushMsgIds[type] != null)) {

					// A header is added only when the date differs from the previous row's date,
					// so each run of same-day lines shares one header.
					if (!lastDate.equals(date)) {
						item = new listItemVo();
						item.setCategory(date);
						item.setCategory(true);
						items.add(item);	
						lastDate	= date;
					}
					
					item = new listItemVo();
					
					if (type == 0)
					{
						// Adds back the 1 that showMsg subtracted, so the same switch as in
						// showMsg applies. For example, a stored 100 becomes 101, which maps to
						// column 1.
						result += 1;
						Log.d("cws","result : " +result);
						String msg = "";

						switch(result)
						{
							case 1:
								msg = getResources().getString(Const.pushMsgIds[0][0]);
								break;
							case 2:
								msg = getResources().getString(Const.pushMsgIds[0][2]);
								break;
							case 3:
								msg = getResources().getString(Const.pushMsgIds[0][4]);
								break;
							case 4:
								msg = getResources().getString(Const.pushMsgIds[0][6]);
								break;
							case 101:
								msg = getResources().getString(Const.pushMsgIds[0][1]);
								break;
							case 102:
								msg = getResources().getString(Const.pushMsgIds[0][3]);
								break;
							case 103:
								msg = getResources().getString(Const.pushMsgIds[0][5]);
								break;
							case 104:
								msg = getResources().getString(Const.pushMsgIds[0][7]);
								break;
							default:
								msg = "비상 알림이 도착하였습니다";
								break;
						}

						item.setTitle(msg);
					}
					else
					if (result >= 0 && result < Const.pushMsgIds[type].length) {
						item.setTitle(getResources().getString(Const.pushMsgIds[type][result]));
					}
					item.setDate(time);
					item.setIcon(R.drawable.icon_push);
					
					items.add(item);
				}
			}			
		}
		
		listAdapter adapter = new listAdapter(this, items, 1);
		adapter.setOnEventListener(null);
		
		ListView lv	= (ListView) findViewById(R.id.lvList);
		if (lv != null) {
			lv.setAdapter(adapter);
		}
	}
	
	
	/**
	 * btnClick()
	 * 버튼 클릭
	 */
	public void btnClick(View v) {
		if (v != null) {
			if (v.getId() == R.id.btnClear) {
				// Deletes the whole history file, so the next opening shows an empty list.
				io.deleteFile(Const.basePath + Const.pushListPath);
				finish();
			} else if (v.getId() == R.id.btnCancel) {
				finish();
			} else if (v.getId() == R.id.btnControl) {
				Intent intent	= new Intent(this, Intro.class);
				// Sets FLAG_ACTIVITY_NEW_TASK when launching Intro, then closes the list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		}
	}
}
