/*
 * Tests MainActivity, the volume panel. The app is marked as bought before each test so the
 * purchase gate does not redirect it, and one test clears the flag to check the gate itself. Other
 * tests cover the six stream bars, which rows show, the auto-close timer read from
 * prefScreenTimeout, the Settings and Default buttons, and the update check, which reads its URL
 * from a system property that @After clears. Several tests build more than one activity to see the
 * effect of changed preferences.
 */
package com.galbevex.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import billing.StoreBilling;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

  @Before
  public void paid() {
    StoreBilling.setPurchased(AppStateUtils.PRODUCT_ID, true);
  }

  @After
  public void unpaid() {
    StoreBilling.setPurchased(AppStateUtils.PRODUCT_ID, false);
    // lets ButterKnife's click debouncing end before the next test
    shadowOf(Looper.getMainLooper()).idle();
    System.clearProperty(AppUpdaterUtils.URL_PROPERTY);
  }

  private MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Test
  public void eachBarSpansItsStreamShowsAndSetsItsVolume() {
    // The two arrays are paired by index: bar i must show and set stream i.
    int[] streams = {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_MUSIC,
        AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};
    int[] bars = {R.id.seekBarRing, R.id.seekBarNotification, R.id.seekBarMedia,
        R.id.seekBarAlarm, R.id.seekBarSystem, R.id.seekBarInCallVoice};
    for (int i = 0; i < streams.length; i++) {
      // Giving stream i volume i + 1 (ring 1 up to voice call 6) makes every bar's expected
      // progress different, so a bar that reads the wrong stream fails.
      audioManager.setStreamVolume(streams[i], i + 1, 0);
    }
    MainActivity activity = start();
    for (int i = 0; i < streams.length; i++) {
      SeekBar bar = activity.findViewById(bars[i]);
      assertEquals(audioManager.getStreamMaxVolume(streams[i]), bar.getMax());
      assertEquals(i + 1, bar.getProgress());
      // Moving a bar must write straight through to AudioManager.
      bar.setProgress(0);
      assertEquals(0, audioManager.getStreamVolume(streams[i]));
    }

    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    // Changing the volume alone does not reach the panel. The test also notifies the settings URI
    // the activity observes, then idles the looper so the observer's callback runs before the bar
    // is read.
    context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(5, ((SeekBar) activity.findViewById(R.id.seekBarMedia)).getProgress());
  }

  @Test
  public void onlyTheChosenStreamsShow() {
    MainActivity activity = start();
    // With pref_volumeType unset, Ring, Media and In-call voice are the rows expected to show.
    for (int row : new int[] {R.id.linearLayoutRing, R.id.linearLayoutMedia, R.id.linearLayoutInCallVoice}) {
      assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
    }

    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putStringSet("pref_volumeType", new HashSet<>(Arrays.asList("3", "4"))).commit();
    // A new activity picks up the stored set; with "3" and "4" stored, only the Media and Alarm
    // rows stay visible.
    activity = start();
    assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutRing).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutNotification).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutMedia).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutAlarm).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutSystem).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutInCallVoice).getVisibility());
  }

  @Test
  public void thePanelClosesAfterTheTimeoutUnlessABarIsHeldOrItIsNever() {
    setTimeout("3000");
    MainActivity activity = start();
    // With a 3000 ms timeout, 2900 ms leaves the panel open, and 200 ms more (3100 ms in all) must
    // close it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
    assertFalse(activity.isFinishing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertTrue(activity.isFinishing());

    activity = start();
    SeekBar bar = activity.findViewById(R.id.seekBarMedia);
    // Touching and moving a bar holds the panel open: ten seconds pass without a close.
    touch(bar, MotionEvent.ACTION_DOWN, 10);
    touch(bar, MotionEvent.ACTION_MOVE, 60);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertFalse(activity.isFinishing());
    // After the release the panel must close within 3100 ms, just over the 3000 ms timeout.
    touch(bar, MotionEvent.ACTION_UP, 60);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    assertTrue(activity.isFinishing());

    // "0" turns the timer off, so the panel stays open even after five minutes.
    setTimeout("0");
    activity = start();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    assertFalse(activity.isFinishing());
  }

  private void setTimeout(String millis) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefScreenTimeout", millis).commit();
  }

  private static void touch(View view, int action, float x) {
    long now = SystemClock.uptimeMillis();
    // Events land at the bar's vertical middle so they hit the track; only x varies.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
  }

  @Test
  public void settingsAndDefaultOpenTheirScreensAndClose() {
    MainActivity activity = start();
    activity.findViewById(R.id.textViewSetting).performClick();
    assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // Both buttons hand off to their screen and close the panel.
    assertTrue(activity.isFinishing());

    activity = start();
    activity.findViewById(R.id.textViewDefault).performClick();
    assertEquals(DefaultVolumeAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void anUnpaidUserIsSentToTheBuyScreen() {
    MainActivity activity = start();
    // Paid, as set in @Before: there is no redirect and the panel stays.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse(activity.isFinishing());

    StoreBilling.setPurchased(AppStateUtils.PRODUCT_ID, false);
    activity = start();
    assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aNewerVersionPostsAnUpdateNotificationThatOpensTheStore() throws Exception {
    // Port 0 lets the system pick a free port, which getAddress() reads back for the URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // A one-element array lets the handler lambda, which may only capture effectively final
    // variables, see the later change to 1.0.17.
    final String[] latest = {"1.0.100"};
    server.createContext("/latest.json", exchange -> {
      byte[] body = ("{\"latestVersion\": \"" + latest[0] + "\", \"latestVersionCode\": 100, "
          + "\"releaseNotes\": \"Fixes\", \"url\": \"https://store.example/app\"}").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    try {
      // Points the update check at the local server through the property AppUpdaterUtils defines.
      System.setProperty(AppUpdaterUtils.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/latest.json");
      ShadowLog.clear();
      start();
      // The check answers on another thread; awaitLog waits for MainActivity's "LOG" entry before
      // the notification is read.
      awaitLog("LOG");
      Notification notification = shadowOf(notificationManager).getNotification(100);
      // 1.0.100 is newer than the 1.0.17 the app reports, so notification 100 is posted and its
      // tap opens the store page for this package.
      assertEquals("Update 1.0.100 is Available.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      Intent store = shadowOf(notification.contentIntent).getSavedIntent();
      assertEquals("market://details?id=com.galbevex.volumebutton", store.getDataString());

      notificationManager.cancelAll();
      // This equals the app's version, so no notification may follow.
      latest[0] = "1.0.17";
      ShadowLog.clear();
      start();
      awaitLog("LOG");
      assertNull(shadowOf(notificationManager).getNotification(100));
    } finally {
      server.stop(0);
    }
    // With no URL property set, the check fails and only the error is logged; no notification
    // appears.
    System.clearProperty(AppUpdaterUtils.URL_PROPERTY);
    ShadowLog.clear();
    start();
    awaitLog("AppUpdater Error");
    assertNull(shadowOf(notificationManager).getNotification(100));
  }

  /** Runs the main thread until the update check has answered and MainActivity has logged it. */
  private static void awaitLog(String tag) throws InterruptedException {
    // Polls for up to 500 rounds of 10 ms, about five seconds, and idles the main looper each
    // round so callbacks posted from the worker thread run.
    for (int i = 0; i < 500 && ShadowLog.getLogsForTag(tag).isEmpty(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertFalse(ShadowLog.getLogsForTag(tag).isEmpty());
  }
}
