/*
 * Stand-in for a crash-report service's client: not the real service, a plain stand-in that
 * writes what the app reports to the log so the app can run here.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	private static final String TAG = "Crashlytics";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void setUserIdentifier(String id) {
		Log.d(TAG, "user " + id);
	}

	public static void setUserEmail(String email) {
		Log.d(TAG, "email " + email);
	}
}
