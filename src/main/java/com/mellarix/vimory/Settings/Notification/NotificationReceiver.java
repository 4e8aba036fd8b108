/*
 * Receives the reminder broadcast, makes sure the reminder channel exists, and posts one
 * notification titled with the app's name whose tap opens HomeActivity. The notification is posted
 * only when notifications are enabled for the app, and every reminder reuses the same ID, so at
 * most one is shown at a time.
 */
package com.mellarix.vimory.Settings.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.Utils.UtilityClass;

/**
 * Posts the reminder notification when NotificationOperation's alarm fires; a tap opens the home
 * screen.
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Channel ID used both to create the channel and to build the notification; the two must match
     * for the post to land in this channel.
     */
    private static final String CHANNEL_ID = "reminder";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Channels exist only from Android 8.0; creating one whose ID already exists does not
        // duplicate it, so this runs safely on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        // NEW_TASK is needed because the activity is started from a receiver, not from an
        // activity.
        Intent homeIntent = new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent openHome = PendingIntent.getActivity(context, 0, homeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The small icon is the app's launcher icon taken from its ApplicationInfo.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(UtilityClass.getAppName(context))
                .setContentText("Turn your photos into a new memory today")
                .setContentIntent(openHome)
                .setAutoCancel(true);
        // Without the notification permission (Android 13+) nothing is posted.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // A fixed ID means a newer reminder replaces an unread one instead of stacking.
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        }
    }
}
