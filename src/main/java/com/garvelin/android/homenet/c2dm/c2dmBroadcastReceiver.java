/*
 * Forwards each push broadcast to c2dmIntentService, which takes a wake lock and starts the
 * service. It then marks the broadcast result as OK.
 */
package com.garvelin.android.homenet.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* 푸시 수신에 리스너
*/
public class c2dmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        c2dmIntentService.runIntentInService(context, intent);
        setResult(Activity.RESULT_OK, null, null);
    }
}
