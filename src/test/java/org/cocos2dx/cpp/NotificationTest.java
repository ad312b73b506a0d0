/*
 * Checks under Robolectric that tapping a local notification reports its id to the native side
 * through NotificationManager.notificationEnterGame, both when the activity already exists and
 * when the tap starts it. It also checks that addNoticfy sets an alarm that posts the notification
 * and that cancelNoticfy removes alarms. NativeGame.calls is a static record of native calls, so
 * setUp empties it before each test. launch keeps the ActivityController so a test can later pause
 * the activity or hand it new intents.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        NativeGame.calls.clear();
    }

    private AppActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(AppActivity.class, intent).create().start().resume();
        return controller.get();
    }

    @Test
    public void launchAndEnterGameFromNotification() throws Exception {
        // A null intent is a plain launch; it must set _activity to this instance, mark it running
        // and report nothing to the native side.
        AppActivity activity = launch(null);
        assertTrue(AppActivity._activity == activity && activity.isRunning);
        assertEquals(Collections.emptyList(), NativeGame.calls);
        controller.pause();
        assertTrue(!activity.isRunning);

        // a tap sends the notification's own intent, which reaches the running activity
        GameNotification.doNotify(activity, activity.getPackageName(), "t", "First", "one", 41);
        GameNotification.doNotify(activity, activity.getPackageName(), "t", "Second", "two", 42);
        var notifications = shadowOf((android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // Tapping in the reverse of posting order, 42 then 41, shows that each tap carries its own
        // id and not that of the latest notification posted.
        for (int id : new int[] {42, 41}) {
            notifications.getNotification(id).contentIntent.send();
            // The activity the sent PendingIntent started is taken from the shadow and delivered
            // to the existing activity as a new intent, as a tap would be.
            controller.newIntent(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(Arrays.asList("NotificationManager.notificationEnterGame(42)", "NotificationManager.notificationEnterGame(41)"), NativeGame.calls);

        NativeGame.calls.clear();
        // A cold start whose intent carries the notification extras must report id 3 by the time
        // launch returns.
        launch(new Intent().putExtra("ForNotification", true).putExtra("NotificationId", 3));
        assertEquals(Collections.singletonList("NotificationManager.notificationEnterGame(3)"), NativeGame.calls);
    }

    @Test
    public void scheduledNotificationIsPostedAndCancelled() throws Exception {
        AppActivity activity = launch(null);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);

        NotificationManager.addNoticfy(5, "Lunch", "Customers wait", 60, 1, 3600, false, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(3600 * 1000L, alarm.getIntervalMs());
        // The window allows up to 5 s between scheduling and this check: an alarm set at 1,000,000
        // ms to fire at 1,060,000 ms and checked at 1,002,000 ms gives 58,000.
        long offset = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(offset > 55_000 && offset <= 60_000);

        // Sending the alarm's PendingIntent and idling the main looper must post notification 5
        // with the title and text given to addNoticfy.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        var notifications = shadowOf((android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getNotification(5);
        assertNotNull(notification);
        assertEquals("Lunch", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Customers wait", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Customers wait", notification.tickerText);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("ForNotification", false));
        assertEquals(5, tap.getIntExtra("NotificationId", 0));

        NotificationManager.addNoticfy(6, "Once", "Elapsed", 10, 0, 0, true, false);
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarms.peekNextScheduledAlarm().getType());
        NotificationManager.cancelNoticfy(5);
        NotificationManager.cancelNoticfy(6);
        // getNextScheduledAlarm already took alarm 5 off the shadow's list while
        // peekNextScheduledAlarm left alarm 6 on it, so an empty list shows that cancelNoticfy
        // removed alarm 6.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
