/*
 * Handles C2DM intents on a background worker thread. runIntentInService takes a shared partial
 * wake lock and redirects the broadcast intent to this service. onHandleIntent releases that lock
 * in a finally block, so each acquire pairs with one release. Registration intents save the
 * registration id to a file. Receive intents are decoded into a type and result and passed to
 * showMsg. showMsg checks the subscribed-type file, appends a history line that c2dmListActivity
 * reads, posts a notification and opens the c2dmActivity popup.
 */
package com.garvelin.android.homenet.c2dm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.solteto.android.common.util.cm;
import com.solteto.android.common.util.io;
import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.Const;

import java.util.Set;

/**
 * 푸시 수신후 처리
 */
public class c2dmIntentService extends IntentService {

    /**
     * Created lazily under LOCK on first use and then kept for the whole process; every acquire
     * below must be matched by the release in onHandleIntent.
     */
    private static PowerManager.WakeLock sWakeLock;
    private static final Object LOCK = c2dmIntentService.class;
    private static final String CHANNEL_ID = "garvelin";


    public c2dmIntentService() {
        super("c2dmIntentService");
    }

    /**
     * 인텐트 서비스 처리
     * @param context
     * @param intent
     */
    static void runIntentInService(Context context, Intent intent) {
        synchronized(LOCK) {
            if (sWakeLock == null) {
                PowerManager pow = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pow.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
            }
        }

        // Acquired before startService so the device stays awake until onHandleIntent has run; the
        // matching release is in that method's finally block.
        sWakeLock.acquire();
        // Retargets the received intent itself, so the service sees the original C2DM action and
        // extras.
        intent.setClassName(context, c2dmIntentService.class.getName());
        context.startService(intent);
    }

    @Override
    public final void onHandleIntent(Intent intent) {

        // Set here because the service can run without any activity having set basePath; every
        // file path below is built from it.
        Const.basePath = getFilesDir() + "/";

        try {
            String action = intent.getAction();
            // Only the registration and receive actions do any work; any other action goes
            // straight to the wake lock release.
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                String regid = intent.getStringExtra("registration_id");

                cm.NSLog("c2dmIntentService onHandleIntent regid="+ regid);
                cm.NSLog("c2dmIntentService onHandleIntent Const.basePath="+ Const.basePath);

                // The registration id is written to pushRegistIdPath only when neither an "error"
                // nor an "unregistered" extra is present and the id is non-empty.
                String error = intent.getStringExtra("error");
                if (error == null) {
                    error = intent.getStringExtra("unregistered");
                    if (error == null) {
                        if (!cm.isNull(regid)) {
                            io.WriteFile(Const.basePath + Const.pushRegistIdPath, regid.getBytes());
                        }
                    }
                }
            }
            else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                //get message
                final Bundle extras = intent.getExtras();

                if (extras != null) {
                    Set<String> keys = extras.keySet();
                    for (String key : keys) {
                        Object value = extras.get(key);
                        Log.e("c2dmDebug", "c2dmIntentService.onHandleIntent() key:" + key + ", value:" + (value != null ? value : "NULL"));
                    }
                }

                String eventtype 	 = intent.getStringExtra("eventtype"); 
                String eventresult	 = intent.getStringExtra("eventresult"); 

                cm.NSLog("com.google.android.c2dm.intent.RECEIVE   >>>>  "+ eventtype +":"+ eventresult);

                int type	= 0;
                int result	= 0;
                
                // The values can arrive as strings or as ints. If the string eventtype is empty,
                // both values are read as int extras with default 0; otherwise both are parsed
                // with cm.atoi. For example, "3" and "2" give type 3, result 2.
                if(cm.isNull(eventtype)){
                    type	= intent.getIntExtra("eventtype", 0);
                    result	= intent.getIntExtra("eventresult", 0);
                }else{
                    type	= cm.atoi(eventtype);
                    result	= cm.atoi(eventresult);
                }
                
                cm.NSLog(type + ":" + result);
                
                // Types 4 and 5 carry no meaningful result, so result is forced to 1; their
                // history rows then store result index 0.
                if (type == 4)
                {
                    result = 1;
                }
                else
                if (type == 5)
                {
                    result = 1;
                }
                showMsg(type, result);
            }
        }
        finally {
            // Release the power lock, so phone can get back to sleep.
            // The lock is reference counted by default, so multiple
            // messages are ok.
            synchronized(LOCK) {
                sWakeLock.release();
            }
        }
    }

    /**
     * showMsg()
     * 푸시 메시지 표시
     * @param type
     * @param result
     */
    private void showMsg(int type, int result) {
        cm.NSLog("c2dmIntentService.showMsg() type:" + type + ", result:" + result);
        
        // A type of 0, which is the default when eventtype is missing, is dropped here, as is any
        // negative result; nothing is logged to history or shown.
        if (type > 0 && result >= 0) {
            String push = "";
            byte[] bPush = io.ReadFile(Const.basePath + Const.pushItemPath);
            if (bPush != null) {
                push = new String(bPush);
            }

            // 수신할것들...
            String runService = ":" + (!io.exists(Const.basePath + Const.pushItemPath) ? ":1:2:3:4:5:6:7:8:9:10:" : push) + ":";

            cm.NSLog("c2dmIntentService showMsg sd="+ runService);
            
            if (runService.indexOf(":" + type + ":") != -1) {
                // Type and result are stored zero-based, because c2dmListActivity uses them
                // directly as pushMsgIds indexes. For example, type 3 result 2 becomes "2_1_<ms>",
                // and type 1 result 101 becomes "0_100_<ms>".
                String line = (type - 1) + "_" + (result - 1) + "_" + cm.getTimeStampMS(null) + "\n";

                io.WriteFile(Const.basePath + Const.pushListPath, line.getBytes(), true);

                String title = "";
                String msg = "";

                // The title comes from pushList row type-1. For type 1, results 1 to 4 use the
                // even columns 0, 2, 4, 6 of pushMsgIds[0], and 101 to 104 use the odd columns 1,
                // 3, 5, 7; c2dmListActivity repeats this mapping.
                if (type == 1) {
                    title = (String) Const.pushList[0][1];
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
                } else
                if (type == 2) {
                    title = (String) Const.pushList[1][1];
                    msg = "통화 알림이 도착하였습니다.";
                } else
                if (type == 3) {
                    title = (String) Const.pushList[2][1];
                    if (result == 1) {
                        msg = "도착";
                    } else
                    if (result == 2) {
                        msg = "수거";
                    } else {
                        msg = "택배 알림이 도착하였습니다.";
                    }
                } else
                if(type == 4) {
                    title = (String) Const.pushList[3][1];
                    msg = "방문자 영상이 도착하였습니다.";
                } else
                if(type == 5) {
                    title = (String) Const.pushList[4][1];
                    msg = "공지사항이 도착하였습니다.";
                } else
                if(type == 6) {
                    title = (String) Const.pushList[5][1];
                    if (result == 1) {
                        msg = "입차";
                    } else
                    if (result == 2) {
                        msg = "출차";
                    } else {
                        msg = "주차관제 알림이 도착하였습니다.";
                    }
                } else
                if(type == 7) {
                    title = (String) Const.pushList[6][1];
                    msg = "부가서비스 알림이 도착하였습니다.";
                } else {
                    title = "알림 수신";
                    msg = "알림이 도착하였습니다.";
                }

                cm.NSLog("c2dmIntentService showMsg msg="+msg);
                if (!cm.isNull(msg)) {

                    Intent i = new Intent(this, c2dmListActivity.class);
                    // Tapping the notification opens the history list.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

                    // From API 26 the builder must name a channel; the channel itself is created
                    // just before notify below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
                    }

                    mBuilder
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setTicker("코콤 홈매니져")
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setContentIntent(pendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                            .setCategory("msg")
                            .setAutoCancel(true);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Creating a channel that already exists leaves it unchanged, so calling
                        // this on every push is harmless.
                        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "기본 채널", NotificationManager.IMPORTANCE_HIGH);

                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // Id 0 is fixed, so each push replaces the previous service notification; it
                    // is separate from the id 1 that the popup posts.
                    notificationManager.notify(0, mBuilder.build());

                    Intent popup = new Intent(this, c2dmActivity.class);
                    // A service has no activity task of its own, so starting an activity from here
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    popup.putExtra("msg", msg);
                    popup.putExtra("tlt", title);
                    startActivity(popup);
                }
            }
        }
    }

}
