/*
 * Builds and posts one notification per call. Each call takes a new id from the static counter and
 * uses it both as the notification id and as the PendingIntent request code, so earlier
 * notifications are not replaced and their intents stay separate. The counter lives only as long
 * as the process, so ids start again at 1 after a restart.
 */
package com.allevel.logistics.refinedOil.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.allevel.logistics.R;

/**
 * Posts a notification that opens the given screen when tapped.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "refined_oil";
    private static int nextId = 1;

    public static void showNotification(Context context, String title, String content, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel again with the same id is allowed and updates its name to this
            // title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Post-increment: the first notification uses 1, the next one 2.
        int id = nextId++;
        // FLAG_IMMUTABLE is required when targeting Android 12 or later; FLAG_UPDATE_CURRENT
        // refreshes the extras if a request code comes up again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_message)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
