/*
 * Posts the Notification carried in an alarm broadcast's KEY_CONTENT extra, under the id from the
 * NOTIFICATION_ID extra, or under 0 when that extra is absent.
 */
package com.privotra.prodigy3.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeeklyNotificationPublisher extends BroadcastReceiver {
    public static final String KEY_CONTENT = "KEY_CONTENT";
    public static final String NOTIFICATION_ID = "com.privotra.prodigy3.WeeklyNotificationPublisher";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // WeeklyAlertReceiver parcelled this notification into the intent when it set the alarm.
        Notification notification = intent.getParcelableExtra(KEY_CONTENT);
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
    }
}
