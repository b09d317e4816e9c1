/*
 * Shows a popup with the push title and text passed in the "tlt" and "msg" extras, and posts a
 * notification that opens the push history list. Buttons either close the popup or open
 * c2dmListActivity and then close.
 */
package com.garvelin.android.homenet.c2dm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;

/**
 * Push 수신후 상태 표시 및 이동
 */
public class c2dmActivity extends Activity {

	private Handler exitHandler = new Handler();
	private Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 제목 없애기
		setContentView(R.layout.c2dm_popup);

		final String msg = getIntent().getStringExtra("msg");
		final String tlt = getIntent().getStringExtra("tlt");

		cm.NSLog("c2dmActivity msg" + msg);

		// The notification and both labels are set only when cm.isNull reports msg as non-empty;
		// otherwise the popup shows the layout's default content.
		if (!cm.isNull(msg)) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ic_launcher, msg, System.currentTimeMillis());
			notification.contentIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, c2dmListActivity.class), PendingIntent.FLAG_IMMUTABLE);
			
			// Id 1 is the id that c2dmListActivity cancels when it opens, so viewing the list
			// clears this notification.
			notificationManager.notify(1, notification);
			
			TextView tv = (TextView) findViewById(R.id.tvMsg);
			if (tv != null) {
				tv.setText(msg);
			}
			TextView ttl = (TextView) findViewById(R.id.tvTitle);
			if (ttl != null) {
				ttl.setText(tlt);
			}
		}
	}


	/**
	 * 버튼 클릭
	 */
	public void btnClick(View v) {
		if (v != null) {
			if (v.getId() == R.id.btnCancel || v.getId() == R.id.ivClose) {
				// Removes any pending exitRunnable first, so a delayed finish cannot fire after
				// the activity is already closing.
				exitHandler.removeCallbacks(exitRunnable);
				finish();
			} else if (v.getId() == R.id.btnControl) {
				// Same callback removal as the close branch, then hands off to the history list
				// before this popup finishes.
				exitHandler.removeCallbacks(exitRunnable);
				Intent intent	= new Intent(this, c2dmListActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
