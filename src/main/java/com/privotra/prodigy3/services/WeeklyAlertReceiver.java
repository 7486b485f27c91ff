/*
 * Schedules three weekly repeating alarms that each post a fixed challenge reminder: Friday and
 * Saturday at 22:59, and Sunday at 21:59. onReceive runs on device boot or on its own ACTION
 * broadcast. It builds each notification with getNotification and hands it to
 * scheduleRepeatingNotification, which wraps it in a broadcast PendingIntent aimed at
 * WeeklyNotificationPublisher. The alarm manager then fires that publisher once a week, and the
 * publisher posts the notification it carries.
 */
package com.privotra.prodigy3.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.CalendarUtils;

import java.util.Calendar;

public class WeeklyAlertReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.privotra.prodigy3.services.WeeklyAlertReceiver";
    /**
     * One week in milliseconds, 604,800,000, which fits in int arithmetic before it is widened to
     * long.
     */
    private static final long INTERVAL = 7*24*3600*1000;
    private static final String TITLE = "Weekly Challenge";
    private static final String WEEKLY_NOTIFICATION_1_DAY = "1 day left before the weekly challenge ends. Compete now";
    private static final String WEEKLY_NOTIFICATION_2_DAY = "2 days left before the weekly challenge ends. Compete now";
    private static final String WEEKLY_NOTIFICATION_1_HOUR = "1 hour left before the weekly challenge ends. Compete now";

    /**
     * Each of the three PendingIntents gets its own request code so they stay apart; with one
     * shared code, each schedule call would replace the alarm set before it.
     */
    private static final int REQUEST_CODE_1 = 1;
    private static final int REQUEST_CODE_2 = 2;
    private static final int REQUEST_CODE_3 = 3;

    private static final int SCHEDULED_HOUR = 22;
    private static final int SCHEDULED_MINUTE = 59;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms set through AlarmManager are cleared when the device restarts, so the boot
        // broadcast schedules them again.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") || intent.getAction().equals(ACTION)) {
            Notification notification;
            Calendar scheduledTime = CalendarUtils.getNextWeekDay(Calendar.FRIDAY, SCHEDULED_HOUR, SCHEDULED_MINUTE);
            notification = getNotification(context, WEEKLY_NOTIFICATION_2_DAY);

            scheduleRepeatingNotification(context, notification, scheduledTime, INTERVAL, REQUEST_CODE_1);
            notification = getNotification(context, WEEKLY_NOTIFICATION_1_DAY);
            scheduledTime = CalendarUtils.getNextWeekDay(Calendar.SATURDAY, SCHEDULED_HOUR, SCHEDULED_MINUTE);

            scheduleRepeatingNotification(context, notification, scheduledTime, INTERVAL, REQUEST_CODE_2);
            notification = getNotification(context, WEEKLY_NOTIFICATION_1_HOUR);
            // This is one hour earlier than the other two days: 22 - 1 gives 21:59 on Sunday.
            scheduledTime = CalendarUtils.getNextWeekDay(Calendar.SUNDAY, SCHEDULED_HOUR - 1, SCHEDULED_MINUTE);

            scheduleRepeatingNotification(context, notification, scheduledTime, INTERVAL, REQUEST_CODE_3);
        }
    }

    private static void scheduleRepeatingNotification(Context context, Notification notification, Calendar scheduleTime, long interval, int requestCode) {
        Intent notificationIntent = new Intent(context, WeeklyNotificationPublisher.class);
        // All three reminders post under notification id 1, so a later one replaces an earlier one
        // that is still showing.
        notificationIntent.putExtra(WeeklyNotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(WeeklyNotificationPublisher.KEY_CONTENT, notification);
        // FLAG_UPDATE_CURRENT lets a repeat call with the same request code replace the extras.
        // Setting an alarm with an equal PendingIntent replaces the earlier alarm rather than
        // adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, scheduleTime.getTimeInMillis(), interval, pendingIntent);
    }

    private static Notification getNotification(Context context, String content) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(TITLE);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setSound(Uri.parse(String.format("%s://%s/%s/%s", ContentResolver.SCHEME_ANDROID_RESOURCE, context.getResources().getResourcePackageName(R.raw.siren), context.getResources().getResourceTypeName(R.raw.siren), context.getResources().getResourceEntryName(R.raw.siren))));
        return builder.build();
    }
}
