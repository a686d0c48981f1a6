/*
 * Checks and opens the app's notification settings, registers the "chat" channel and posts
 * notifications on it. showNotification caches the NotificationManager in a static field on first
 * use. It also takes each notification id from a static counter that grows by one per call, so a
 * new post does not replace an earlier one. On API 26 and above, createNotificationChannel must
 * run before showNotification, because the builder always names the "chat" channel and the
 * platform drops posts to a channel that does not exist.
 */
package com.component.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationHelper {
    private static NotificationManager notificationManager;

    /**
     * Starts at 1 and is incremented after every showNotification call; the same value serves as
     * the notification id and the PendingIntent request code.
     */
    private static int NOTIFICATION_ID = 1;

    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Reports the user-level notification switch for the app through the support library,
        // which also covers API levels without a platform call for it.
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        return isOpened;

    }

    public static void openAppSettings(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above open the standard application details screen for this package. The else
        // branch instead targets the legacy settings activity by class name, with the package name
        // as an extra. Because SDK_INT is an int, the two conditions together cover every level.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        activity.startActivity(localIntent);
    }

    public static void createNotificationChannel(Context context) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel id "chat" must match the id given to NotificationCompat.Builder in
            // showNotification. Re-creating an existing channel with the same id keeps the user's
            // settings for it.
            NotificationChannel notificationChannel = new NotificationChannel("chat","聊天",NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void showNotification(Context context, String notificationTitle, String content, Intent intent) {
        if (notificationManager == null) {
            // Cached from the context passed on the first call; later calls reuse it whatever
            // context they pass.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder builder;

        // Both branches build the same notification, except that below API 26 an explicit grey
        // accent colour and a different small icon are set; the channel id has no effect on those
        // older versions.
        if(Build.VERSION.SDK_INT >=26) {
            builder = new NotificationCompat.Builder(context, "chat")
                    .setContentTitle(notificationTitle)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setNumber(1)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app))
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icon_notification_small);
        }else{
            builder = new NotificationCompat.Builder(context, "chat")
                    .setContentTitle(notificationTitle)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setNumber(1)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app))
                    .setAutoCancel(true)
                    .setColor(Color.parseColor("#ff666666"))
                    .setSmallIcon(R.drawable.icon_notification_logo);
        }

        // The notification id is used as request code, so intents that differ only in extras
        // get their own PendingIntent, and FLAG_UPDATE_CURRENT only refreshes that one's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();

        // Uses the current counter value, so this notification appears alongside earlier ones;
        // auto-cancel removes it when tapped.
        notificationManager.notify(NOTIFICATION_ID, notification);

        NOTIFICATION_ID++;
    }
}
