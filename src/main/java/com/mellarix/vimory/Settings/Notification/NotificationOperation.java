/*
 * Turns a repeating three-day reminder on or off through AlarmManager and writes the on/off state
 * to its own preferences file. Scheduling and cancelling both rebuild the same broadcast
 * PendingIntent, which is what lets cancel find the alarm that schedule set.
 */
package com.mellarix.vimory.Settings.Notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mellarix.vimory.Utils.SharedPrefs;

/**
 * Schedules and cancels the repeating reminder that NotificationReceiver posts. Whether the
 * reminders run is kept under "notification_started" in getSharedPrefs.
 */
public class NotificationOperation {
    private static final long REMINDER_INTERVAL_MS = 3 * AlarmManager.INTERVAL_DAY;
    private final Context context;

    public NotificationOperation(Context context) {
        // The application context is kept so this object does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static SharedPrefs getSharedPrefs(Context context) {
        // Each call builds a new wrapper over the same preferences file.
        return new SharedPrefs(context, "notification_prefs");
    }

    public void scheduleNotifications() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device, and the inexact repeat lets the system batch it;
        // the first reminder is due about three days after scheduling.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + REMINDER_INTERVAL_MS,
                REMINDER_INTERVAL_MS, getReminderIntent());
        getSharedPrefs(context).putBoolean("notification_started", true);
    }

    public void cancelNotifications() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getReminderIntent());
        getSharedPrefs(context).putBoolean("notification_started", false);
    }

    /**
     * Request code 0 and an identical Intent each time make the PendingIntents equal, so
     * FLAG_UPDATE_CURRENT reuses the existing one and cancel matches it.
     */
    private PendingIntent getReminderIntent() {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
