/*
 * Checks the daily reminder end to end under Robolectric. It covers the alarm that is already
 * scheduled when the test begins, the notification its receiver posts from the stored notify data,
 * and the home screen that the notification's tap intent opens.
 */
package com.lanvitro.ishow.alarmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanvitro.ishow.app.StartActivity;
import com.lanvitro.ishow.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    @Test
    public void alarmSetAtAppStartPostsTheNotificationThatOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // No activity has been launched yet, so this alarm must already be set once the
        // Application exists; a null here means nothing was scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // Only the hour field is read, in the default time zone, so any time from 06:00 to 18:59
        // passes.
        assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 6 && at.get(Calendar.HOUR_OF_DAY) <= 18);
        // The PendingIntent's saved intent is what the system would deliver at trigger time, so it
        // can be handed to the receiver directly.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // The posted text is expected to carry the photoName from this JSON pref.
        Utils.setPref(app, "APP_NOTIFY_DATA", "{\"photoName\":\"look_7\"}");
        new AlarmReceiver().onReceive(app, fired);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("look_7"));
        // getNextScheduledAlarm took the first alarm off the shadow's list, so the one counted
        // here must have been set by onReceive.
        assertEquals(1, alarms.getScheduledAlarms().size()); // the next one

        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(StartActivity.class, open).setup();
        // Opening home through the notification's intent is expected to store 1 under
        // notification_open.
        assertEquals(1, Utils.getPref(app, "notification_open", 0));
    }
}
