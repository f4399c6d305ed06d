/*
 * Builds and posts this app's notifications from the context passed to the constructor.
 * showVolumeNotification posts an ongoing notification under the fixed id 123, and its tap target
 * comes from getContentIntent; cancelVolumeNotification removes it by that same id.
 * showNotification posts a dismissible message under id 100 that opens the app's store page.
 * Because the two ids differ, the two notifications never replace one another, while calling the
 * same method again updates its existing notification in place.
 */
package com.galbevex.volumebutton;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    /**
     * Shared by show and cancel, so cancelVolumeNotification removes exactly the notification that
     * showVolumeNotification posted.
     */
    private final int notificationId = 123;
    private Context context;
    public NotificationHelper(Context context) {
        this.context = context;
    }

    public PendingIntent getContentIntent(Context context) {
        // When both AppStateUtils checks pass, tapping starts the volume overlay service directly;
        // otherwise it falls back to MainActivity. With request code 0 and flags 0, a matching
        // existing PendingIntent is reused rather than a new one being made.
        if (AppStateUtils.isVolumeViewSupported(context) && AppStateUtils.isVolumeViewPermitted(context)) {
            return PendingIntent.getService(context, 0,
                    new Intent(context, VolumeViewService.class), 0);
        }
        return PendingIntent.getActivity(context, 0, new Intent(context,
                MainActivity.class), 0);
    }
    public void showVolumeNotification() {
        String NOTIFICATION_CHANNEL_ID  = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notificationCompat.setSmallIcon(R.drawable.ic_stat_ic_notification);
        notificationCompat.setContentIntent(getContentIntent(context));
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        notificationCompat.setLargeIcon(iconBitmap);
        String title =  context.getString(R.string.app_name);
        notificationCompat.setContentTitle(title);
        String text = context.getString(R.string.change_volume);
        notificationCompat.setContentText(text);
        // Ongoing keeps the user from swiping it away, so it stays until cancelVolumeNotification
        // runs.
        notificationCompat.setOngoing(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationCompat.build());
    }

    public void showNotification(String text) {
        String NOTIFICATION_CHANNEL_ID  = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notificationCompat.setSmallIcon(R.drawable.ic_stat_ic_notification);
        String appPackageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent url = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent urlPI = PendingIntent.getActivity(context, 0, url, 0);
        notificationCompat.setContentIntent(urlPI);
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        notificationCompat.setLargeIcon(iconBitmap);
        String title =  context.getString(R.string.app_name);
        notificationCompat.setContentTitle(title);
        notificationCompat.setContentText(text);
        // Auto-cancel removes this message once the user taps it, unlike the ongoing volume
        // notification.
        notificationCompat.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(100, notificationCompat.build());
    }

    public void cancelVolumeNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }
}
