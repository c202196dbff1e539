/*
 * Makes sure the channel exists on Android 8.0 and later, then builds a notification on it with
 * the title and the full message as expandable text and posts it under an id taken from the clock.
 */
package com.dorviria.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorviria.ajimumpung.R;

/**
 * Posts a plain text notification.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "default";
    private static final String CHANNEL_NAME = "Notifikasi";

    /**
     * Every call posts a notification of its own.
     */
    public static void showNotification(Context context, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 a notification is only shown on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // A channel id that already exists is not added again, so creating it on every call
            // does no harm.
            notificationManager.createNotificationChannel(channel);
        }

        // BigTextStyle shows the whole message when expanded; setContentText is the one-line
        // collapsed text.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_logo_white)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true);

        // The id is the current time in milliseconds cut to an int; notify replaces only a shown
        // notification with the same id, which gives each call its own.
        notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }
}
