package com.garvelin.android.homenet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: every path is Const.basePath + "/data/…", so the app's files folder is set here
 * before Login reads /data/userinfo.inf.
 */
public class Intro extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Const.basePath = getFilesDir().getPath() + "/";
		startActivity(new Intent(this, Login.class));
		finish();
	}
}
