/*
 * Checks BsLocalNotification scheduling through the AlarmManager shadow and the notifications
 * posted once an alarm's PendingIntent is sent. A fresh AppActivity is launched before each test;
 * tests that expect a notification first pause and stop it so the application reports background.
 * fire() schedules id 1 sixty seconds ahead, sends the first scheduled alarm and idles the main
 * looper before reading notification id 0.
 */
package org.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.brinolix.flowertycoon.R;

import java.util.Calendar;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.util.BsLocalNotification;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private Intent alarmIntent(ScheduledAlarm alarm) {
        // The saved intent is the broadcast the alarm's PendingIntent will send.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    // Schedules through the app, sends the alarm's own PendingIntent and returns what was posted.
    private Notification fire(String title, String message) throws Exception {
        BsLocalNotification.showLocalNotification(title, message, 60, 1, 0, false);
        // Index 0 holds because every call uses id 1, so a repeat call replaces the earlier alarm
        // rather than adding one.
        alarms().get(0).operation.send();
        // Runs queued main-thread work such as broadcast delivery; without it nothing would be
        // posted yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was posted under id 0, which the negative tests rely on.
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void showSchedulesOneShotAlarmAndSameIdReplacesIt() {
        long before = System.currentTimeMillis();
        BsLocalNotification.showLocalNotification("Old", "Old text", 3600, 7, 0, false);
        // Same id 7 as the line above, so this one replaces it and a single alarm carries the
        // second title.
        BsLocalNotification.showLocalNotification("Title", "Text", 3600, 7, 0, false);

        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // An interval of 0 means a one-shot alarm.
        assertEquals(0, alarm.interval);
        // The delay is in seconds: 3600 becomes 3600000 ms added to the clock, bounded by readings
        // taken before and after.
        assertTrue(alarm.triggerAtTime >= before + 3600000L);
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 3600000L);
        Intent intent = alarmIntent(alarm);
        assertEquals(BsLocalNotification.INTEN_ID, intent.getAction());
        assertEquals("Title", intent.getStringExtra("title"));
        assertEquals("Text", intent.getStringExtra("message"));
        assertEquals(0, intent.getIntExtra("repeatInterval", -1));
    }

    @Test
    public void absoluteTimeWithIntervalRepeats() {
        // With the last flag true, 1900000000 is read as epoch seconds, giving a trigger of
        // 1900000000000 ms; the 2592000 s repeat becomes 2592000000 ms, past the int range, hence
        // the long literals.
        BsLocalNotification.showLocalNotification("Title", "Text", 1900000000, 3, 2592000, true);

        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(1900000000000L, alarm.triggerAtTime);
        assertEquals(2592000000L, alarm.interval);
        // The intent keeps the repeat interval in seconds.
        assertEquals(2592000, alarmIntent(alarm).getIntExtra("repeatInterval", 0));
    }

    @Test
    public void cancelRemovesOnlyThatId() {
        BsLocalNotification.showLocalNotification("One", "Text", 60, 1, 0, false);
        BsLocalNotification.showLocalNotification("Two", "Text", 60, 2, 0, false);

        // Cancelling id 1 must leave the alarm for id 2 in place.
        BsLocalNotification.cancelLocalNotification(1);

        assertEquals(1, alarms().size());
        assertEquals("Two", alarmIntent(alarms().get(0)).getStringExtra("title"));
    }

    @Test
    public void firedAlarmPostsNotificationInBackground() throws Exception {
        // Pausing drops the resumed count to zero, so the app counts as background.
        controller.pause().stop();

        // The padded title is expected back trimmed.
        Notification notification = fire(" Title ", "Text");

        ShadowNotification shadow = shadowOf(notification);
        assertEquals("Title", shadow.getContentTitle());
        assertEquals("Text", shadow.getContentText());
        assertEquals("Text", shadow.getBigText());
        assertEquals(R.drawable.noti_small_icon, notification.getSmallIcon().getResId());
        Intent resume = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), resume.getComponent().getClassName());

        // The process was killed and the alarm starts it again: no activity has set the statics.
        AppActivity.g_activity = null;
        AppActivity.g_currentContext = null;
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Clears earlier notifications so the check below sees only what this second send posts.
        manager.cancelAll();
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The title shows a notification is posted even with both statics null.
        assertEquals("Title", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle());
    }

    @Test
    public void nothingPostedInForegroundOrForBlankText() throws Exception {
        // Still resumed, so the app is in the foreground and nothing is posted.
        assertNull(fire("Title", "Text"));

        controller.pause().stop();
        // A title of only spaces counts as blank after trimming.
        assertNull(fire("  ", "Text"));
        assertNull(fire("Title", ""));
    }

    @Test
    public void nightWindowIsKeptAndSuppressesItsHours() throws Exception {
        // Off by default with fresh preferences.
        assertFalse(BsLocalNotification.isEnableNightPush());
        controller.pause().stop();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // Start and end both equal the current hour, so the window covers now and suppresses the
        // post.
        BsLocalNotification.enableNightPush(true, hour, hour);
        assertTrue(BsLocalNotification.isEnableNightPush());
        // The window is kept in the LOCAL_CONFIG preferences.
        assertEquals(hour, activity.getSharedPreferences(AppActivity.LOCAL_CONFIG, 0).getInt("nightPushStartTime", -1));
        assertNull(fire("Title", "Text"));

        // A window that wraps past midnight and ends just before the current hour.
        BsLocalNotification.enableNightPush(true, hour + 1, hour - 1);
        // For example at hour 14 the window runs 15 through 13 across midnight, leaving 14 outside
        // it, so the post goes through.
        assertEquals("Title", shadowOf(fire("Title", "Text")).getContentTitle());
    }

    @Test
    public void notificationEnabledFollowsAppOps() {
        // The default app-ops mode allows posting.
        assertTrue(BsLocalNotification.isNotificationEnabled());

        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // Ignoring the post-notification op for this app's uid and package must make the check
        // report false.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_POST_NOTIFICATION, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_IGNORED);

        assertFalse(BsLocalNotification.isNotificationEnabled());
    }
}
