/*
 * Turns broadcasts carrying title and message extras into a status-bar notification. onReceive
 * makes sure AppActivity.g_currentContext is set, then hands the extras to sendNotification.
 * sendNotification drops blank text, checks the night-hours window stored in shared preferences,
 * and posts only when isAppForground reports the app is in the background. The shared static
 * context supplies preferences, resources and system services, so it must be set before
 * sendNotification or isAppForground runs.
 */
package org.cocos2dx.receiver;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.brinolix.flowertycoon.R;

import java.util.Calendar;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.MyApplication;
import org.cocos2dx.util.BsLocalNotification;

public class BsLocalNotificationReceiver extends BroadcastReceiver {
    static String TAG = "LocalNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing repeatInterval extra arrives as 0. Any exception, including a null title
            // or message, is only logged. When the alarm started a killed process, no activity has
            // set the context yet, so the receiver's own application context stands in.
            if (AppActivity.g_currentContext == null) AppActivity.g_currentContext = context.getApplicationContext();
            sendNotification(intent.getStringExtra("title"), intent.getStringExtra("message"), intent.getIntExtra("repeatInterval", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also callable directly; a failure at any step is logged rather than thrown, so a caller
     * cannot tell whether a notification was posted.
     */
    public static void sendNotification(String title, String msg, int repeatInterval) {
        try {
            String _title = title.trim();
            String _msg = msg.trim();
            // Whitespace-only text such as "  " trims to empty and posts nothing.
            if (!_title.isEmpty() && !_msg.isEmpty()) {
                Context ctx = AppActivity.g_currentContext;
                // Suppress notifications inside the configured night hours
                if (BsLocalNotification.isEnableNightPush()) {
                    SharedPreferences sharedPref = AppActivity.g_currentContext.getSharedPreferences(AppActivity.LOCAL_CONFIG, Context.MODE_PRIVATE);
                    // These defaults, start 22 and end 7, apply when the keys were never stored.
                    int startHour = sharedPref.getInt(BsLocalNotification.ENABLE_NIGHT_START_TIME, 22);
                    int endHour = sharedPref.getInt(BsLocalNotification.ENABLE_NIGHT_END_TIME, 7);
                    Calendar calendar = Calendar.getInstance();
                    int curHour = calendar.get(Calendar.HOUR_OF_DAY);
                    // Both bounds are inclusive: with 22 and 7, hour 23 or hour 7 returns early,
                    // while hour 8 posts.
                    if (curHour >= startHour || curHour <= endHour) {
                        return;
                    }
                }
                // While the app is in the foreground, no notification is built at all.
                if (!isAppForground()) {
                    // MAIN plus LAUNCHER match the intent a launcher uses, so tapping opens
                    // AppActivity as a normal launch would.
                    Intent resumeIntent = new Intent(ctx, AppActivity.class);
                    resumeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resumeIntent.setAction(Intent.ACTION_MAIN);
                    // FLAG_UPDATE_CURRENT reuses and updates an existing pending intent with request
                    // code 0.
                    PendingIntent resumeAppIntent = PendingIntent.getActivity(ctx, 0, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The channel id comes from a string resource; on Android 8 and later a
                    // channel with that id must already exist for the notification to appear.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, ctx.getString(R.string.default_notification_channel_id));
                    mBuilder.setContentTitle(_title);
                    mBuilder.setContentText(_msg);
                    mBuilder.setSmallIcon(R.drawable.noti_small_icon);
                    mBuilder.setTicker(_msg);
                    // Auto-cancel removes the notification once the user taps it.
                    mBuilder.setAutoCancel(true);
                    mBuilder.setLights(Color.BLUE, 1, 1);
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mBuilder.setContentIntent(resumeAppIntent);
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(_msg);
                    mBuilder.setStyle(bigTextStyle);
                    NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The fixed id 0 makes each new notification replace the previous one rather
                    // than stack.
                    mNotificationManager.notify(0, mBuilder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports foreground only when the application object is a MyApplication; any other
     * application class counts as background, so notifications still post. A null g_currentContext
     * throws here, and sendNotification's catch logs it.
     */
    public static boolean isAppForground() {
        Application application = (Application) AppActivity.g_currentContext.getApplicationContext();
        MyApplication myApplication = null;
        if (application instanceof MyApplication) {
            myApplication = (MyApplication) application;
        }
        if (myApplication != null) {
            return myApplication.isForeground();
        }
        return false;
    }
}
