/*
 * Base activity that hides the window title, turns off transition animation on resume and keeps
 * one progress dialog in a static field shared by every instance. showProgressDialog posts to the
 * UI thread and replaces any open dialog. onDestroy dismisses that dialog and passes the root
 * layout to cm.removeAllView before the superclass teardown.
 */
package com.garvelin.android.homenet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solteto.android.common.util.cm;
import com.solteto.android.garvelin.homenet.R;

public class SuperActivity extends Activity {

	public Context context = null;

	/**
	 * Static, so a dialog opened by one activity is dismissed by whichever instance next calls
	 * closeProgressDialog or shows a new one.
	 */
	private static ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		context = this;
	}

	@Override
	protected void onDestroy() {
		closeProgressDialog();

		cm.removeAllView((ViewGroup) findViewById(R.id.rootLayout));

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void btnClick(View v) {
	}

	@Override
	protected void onResume() {
		overridePendingTransition(0, 0);
		super.onResume();
	}

	public void showProgressDialog(final String msg)
	{
		// In experience mode nothing is shown, and any dialog already open stays until closed.
		if (!Login.isExperience)
		{
			runOnUiThread(new Runnable() {
				public void run() {
					// Runs on the UI thread, so the dismiss of the old dialog and the show of the
					// new one cannot interleave with other UI work.
					closeProgressDialog();
					progressDialog = null;
					progressDialog = ProgressDialog.show(context, "", msg, true, false, null);
				}
			});
		}
	}
	public void closeProgressDialog()
	{
		if (progressDialog != null)
		{	
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
