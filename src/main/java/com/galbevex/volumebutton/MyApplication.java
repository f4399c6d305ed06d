/*
 * Sets up process-wide services at app start: MultiDex in attachBaseContext, then Crashlytics
 * through Fabric and the default notification channel in onCreate.
 */
package com.galbevex.volumebutton;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

  public void createDefaultNotificationChannel() {
    // Notification channels exist only from Android 8.0 (API 26), so earlier versions skip this
    // step. Creating a channel whose ID already exists does not change its importance, so this can
    // run on every start.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String NOTIFICATION_CHANNEL_ID = this.getString(R.string.default_notification_channel_id);
      String channelName = this.getString(R.string.default_notification_channel_name);
      NotificationManager notificationManager = getSystemService(NotificationManager.class);

      NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

      notificationManager.createNotificationChannel(notificationChannel);
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Must run in attachBaseContext, before onCreate loads any classes that may sit in secondary
    // dex files.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
    createDefaultNotificationChannel();
  }

}
