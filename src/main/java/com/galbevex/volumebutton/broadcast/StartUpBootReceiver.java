/*
 * Reads two default-preference switches, both treated as off when unset, and restarts
 * FloatingViewService or reposts the volume notification for whichever is on.
 */
package com.galbevex.volumebutton.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galbevex.volumebutton.FloatingViewService;
import com.galbevex.volumebutton.NotificationHelper;

/**
 * Brings back the floating button and the volume notification when their settings are on. Runs on
 * boot, and from MainActivity with a null intent.
 */
public class StartUpBootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // The intent is never read, so the null intent MainActivity passes works the same as a boot
    // broadcast.
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    if (sharedPref.getBoolean("perform_floatingWidget", false)) {
      context.startService(new Intent(context, FloatingViewService.class));
    }
    if (sharedPref.getBoolean("perform_notification", false)) {
      new NotificationHelper(context).showVolumeNotification();
    }
  }
}
