/*
 * Drives a daily reminder through AlarmManager. scheduleNextAlarm sets a one-shot wake-up alarm
 * whose broadcast comes back to onReceive. onReceive posts the notification, bumps a counter and
 * schedules the next alarm, which keeps the chain going. Both schedule and cancel use the
 * PendingIntent built by alarmIntent, so cancelAlarm matches the alarm that was set. The
 * notification names a saved item when the APP_NOTIFY_DATA preference holds one, and tapping it
 * opens StartActivity with notify_open set.
 */
package com.lanvitro.ishow.alarmservice;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.lanvitro.ishow.app.StartActivity;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import model.CategoryItem;

/** The daily notification: scheduled at app start, posted when the alarm fires, then scheduled again. */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_ideas";
    /**
     * A fixed id, so each new notification replaces the previous one instead of stacking beside
     * it.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Separate request codes keep the alarm broadcast and the open-activity PendingIntents
     * distinct.
     */
    private static final int REQUEST_ALARM = 1002;
    private static final int REQUEST_OPEN = 1003;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A failure while notifying is only logged, so the next alarm below is still set. Without
        // this catch, one error would end the daily chain.
        try {
            postNotification(context);
            Utils.incrementNotificationCounter(context);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        scheduleNextAlarm(context);
    }

    /** Sets the alarm at a random daytime hour of the next day. */
    public void scheduleNextAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // If the computed time is not in the future, the alarm falls back to now plus
        // Constant.Repeat_Notification_Call, so it does not fire at once.
        long triggerAt = Utils.getFirestUpdateAlarmTime(1);
        if (triggerAt <= System.currentTimeMillis()) {
            triggerAt = System.currentTimeMillis() + Constant.Repeat_Notification_Call;
        }
        // set schedules a single alarm, so it repeats only because onReceive schedules the next
        // one. RTC_WAKEUP wakes the device at that wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent(context));
        // The trigger time is also stored as dd-MM-yyyy HH:mm text under REPEAT_TIME.
        Utils.setPref(context, "REPEAT_TIME", Utils.format(triggerAt, "dd-MM-yyyy HH:mm"));
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent(context));
        }
    }

    private PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // The same request code, target and FLAG_UPDATE_CURRENT give the same PendingIntent on
        // every call, which is what lets cancelAlarm find the alarm. FLAG_IMMUTABLE supplies the
        // explicit mutability flag that newer Android versions require.
        return PendingIntent.getBroadcast(context, REQUEST_ALARM, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void postNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist only from Android O. Creating one again with an existing id
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String text = context.getString(R.string.notification_text);
        String json = Utils.getPref(context, "APP_NOTIFY_DATA", "");
        if (json.length() > 0) {
            // Malformed JSON throws here and is caught in onReceive, so that day's notification is
            // not posted. An item without photoName keeps the default text.
            CategoryItem item = new Gson().fromJson(json, CategoryItem.class);
            if (item != null && item.photoName != null) {
                text = context.getString(R.string.notification_text_item, item.photoName);
            }
        }
        Intent open = new Intent(context, StartActivity.class);
        open.putExtra("notify_open", true);
        // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP reuses an
        // existing StartActivity and closes the activities above it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_OPEN, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Falls back to a system icon when the app info reports no icon, that is 0.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
