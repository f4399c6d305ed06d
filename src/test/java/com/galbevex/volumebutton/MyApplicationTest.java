/*
 * Checks what the application class does at start-up. Robolectric creates the manifest's
 * application, which must have made the default notification channel with its name from resources
 * and initialised Fabric crash reporting.
 */
package com.galbevex.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
  @Test
  public void theApplicationMakesTheChannelAndStartsCrashReporting() {
    Application application = RuntimeEnvironment.getApplication();
    // Fails if the manifest names another Application class, since the channel checks depend on
    // MyApplication having run.
    assertTrue(application instanceof MyApplication);
    NotificationChannel channel = application.getSystemService(NotificationManager.class)
        .getNotificationChannel(application.getString(R.string.default_notification_channel_id));
    assertEquals(application.getString(R.string.default_notification_channel_name), channel.getName().toString());
    assertTrue(Fabric.isInitialized());
  }
}
