/*
 * Sends real broadcasts through the application and idles the main looper so the registered
 * receivers run, then checks their effects. These are the unlock counter in PreferenceStore with
 * its interstitial ad, and the boot path that restores the floating button and the volume
 * notification.
 */
package com.galbevex.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
  private final Application application = RuntimeEnvironment.getApplication();

  private void broadcast(String action) {
    application.sendBroadcast(new Intent(action));
    // Receivers run on the main looper, so idle() must follow each broadcast before results are
    // read.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private int adsCounter() {
    return application.getSharedPreferences(PreferenceStore.PREFS_NAME, 0).getInt("AdsCounter", 0);
  }

  @Test
  public void theTenthUnlockLoadsAndShowsAnAdAndTheCountStartsAgain() {
    // getShown() is a static list that outlives a single test, so it is cleared first.
    InterstitialAd.getShown().clear();
    // Each unlock below ADS_LIMIT only counts: after unlock n the stored counter is n and no ad is
    // shown.
    for (int unlock = 1; unlock < PreferenceStore.ADS_LIMIT; unlock++) {
      broadcast(Intent.ACTION_USER_PRESENT);
      assertEquals(unlock, adsCounter());
    }
    assertTrue(InterstitialAd.getShown().isEmpty());

    // The unlock that reaches ADS_LIMIT shows one ad with the app's interstitial unit and resets
    // the counter to 0; the next unlock counts 1 again without another ad.
    broadcast(Intent.ACTION_USER_PRESENT);
    assertEquals(1, InterstitialAd.getShown().size());
    assertEquals(application.getString(R.string.interstitialAdId), InterstitialAd.getShown().get(0).getAdUnitId());
    assertEquals(0, adsCounter());

    broadcast(Intent.ACTION_USER_PRESENT);
    assertEquals(1, adsCounter());
    assertEquals(1, InterstitialAd.getShown().size());
  }

  @Test
  public void bootAndThePanelBringBackTheButtonAndTheNotification() {
    NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
    // With both switches unset, boot starts nothing and posts no notification 123.
    broadcast(Intent.ACTION_BOOT_COMPLETED);
    assertNull(shadowOf(application).getNextStartedService());
    assertNull(shadowOf(notificationManager).getNotification(123));

    PreferenceManager.getDefaultSharedPreferences(application).edit()
        .putBoolean("perform_floatingWidget", true).putBoolean("perform_notification", true).commit();
    broadcast(Intent.ACTION_BOOT_COMPLETED);
    assertEquals(FloatingViewService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    assertNotNull(shadowOf(notificationManager).getNotification(123));

    notificationManager.cancelAll();
    // After cancelAll, building MainActivity must repost the notification and start the service
    // again, since it runs the same receiver.
    Robolectric.buildActivity(MainActivity.class).setup();
    assertEquals(FloatingViewService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    assertNotNull(shadowOf(notificationManager).getNotification(123));
  }
}
