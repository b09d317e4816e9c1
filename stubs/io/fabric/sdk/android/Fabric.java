/*
 * Stand-in for a crash-report service's start-up: not the real service, a plain stand-in; the
 * reports go to the log (see Crashlytics), so there is nothing to start.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
	public static void with(Context context, Crashlytics kit) {
	}
}
