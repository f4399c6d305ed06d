/*
 * Robolectric tests for VolumeViewService, the overlay panel that a tap on the volume notification
 * starts. Each test writes preferences first, since they decide which bars show and the close
 * timeout, then starts the service through start(). It reads back the newest window through the
 * shadow window manager and drives its seek bars, keys and clicks. It then checks stream volumes,
 * started activities and whether the service stopped itself. Posted work runs only when the main
 * looper is idled, so the tests idle after each step that posts.
 */
package com.galbevex.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class VolumeViewServiceTest {
  private final Application application = RuntimeEnvironment.getApplication();
  private final AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
  /**
   * The shadow records every view added through the window manager; panel() and the removal check
   * at the end read this list.
   */
  private final ShadowWindowManagerImpl windows = Shadow.extract(application.getSystemService(Context.WINDOW_SERVICE));

  @Before
  public void overlaysAllowed() {
    ShadowSettings.setCanDrawOverlays(true);
  }

  @After
  public void idle() {
    // Runs any main-looper work a test left pending, such as a close timer, so it cannot act after
    // the test ends.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private View panel() {
    // The last window added is the newest panel. Each start() adds one, so earlier panels that
    // were never removed stay lower in the list.
    return windows.getViews().get(windows.getViews().size() - 1);
  }

  /** The system tells each window's root that its dialogs are to close, and why. */
  private void closeSystemDialogs(String reason) {
    // Delivers the same close-system-dialogs call the system sends, with its reason string,
    // through the panel's view root.
    panel().getViewRootImpl().dispatchCloseSystemDialogs(reason);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the panel as a tap on the volume notification does. */
  private ServiceController<VolumeViewService> start() {
    // Reuses the intent saved in the notification's PendingIntent, so the service gets the same
    // action and extras as a real tap.
    Intent intent = shadowOf(new NotificationHelper(application).getContentIntent(application)).getSavedIntent();
    // The arguments are flags 0 and start id 1.
    return Robolectric.buildService(VolumeViewService.class, intent).create().startCommand(0, 1);
  }

  @Test
  public void theWindowShowsTheChosenBarsWhichSetTheirStreams() {
    // "3" and "4" are AudioManager.STREAM_MUSIC and STREAM_ALARM as strings. So only the media and
    // alarm rows should be visible, as asserted below.
    PreferenceManager.getDefaultSharedPreferences(application).edit()
        .putStringSet("pref_volumeType", new HashSet<>(Arrays.asList("3", "4"))).commit();
    // Set before start so that the bar's initial progress must come from the current volume, 4.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
    start();
    View panel = panel();
    SeekBar media = panel.findViewById(R.id.seekBarMedia);
    assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), media.getMax());
    assertEquals(4, media.getProgress());
    assertEquals(View.GONE, panel.findViewById(R.id.linearLayoutRing).getVisibility());
    assertEquals(View.VISIBLE, panel.findViewById(R.id.linearLayoutMedia).getVisibility());
    assertEquals(View.VISIBLE, panel.findViewById(R.id.linearLayoutAlarm).getVisibility());
    assertEquals(View.GONE, panel.findViewById(R.id.linearLayoutInCallVoice).getVisibility());

    // A change made from code passes fromUser as false. The next assertion therefore requires the
    // listener to write the stream on such a change too.
    media.setProgress(2);
    assertEquals(2, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
    // Setting the volume through the shadow sends no change notice. The test posts one on the
    // alarm volume setting's URI itself, then idles so the observer can update the bar.
    application.getContentResolver().notifyChange(Settings.System.getUriFor("volume_alarm"), null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(3, ((SeekBar) panel.findViewById(R.id.seekBarAlarm)).getProgress());
  }

  @Test
  public void backHomeTheTimerAndTheButtonsCloseThePanel() {
    VolumeViewService service = start().get();
    panel().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(shadowOf(service).isStoppedBySelf());

    service = start().get();
    // Only the "homekey" reason closes the panel; a null reason and "recentapps" must leave it
    // running.
    closeSystemDialogs(null);
    closeSystemDialogs("recentapps");
    assertFalse(shadowOf(service).isStoppedBySelf());
    closeSystemDialogs("homekey");
    assertTrue(shadowOf(service).isStoppedBySelf());

    // This is a 3000 ms timeout. After 2900 ms the service must still run, and after 200 more
    // (3100 in total) it must have stopped.
    PreferenceManager.getDefaultSharedPreferences(application).edit().putString("prefScreenTimeout", "3000").commit();
    service = start().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
    assertFalse(shadowOf(service).isStoppedBySelf());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertTrue(shadowOf(service).isStoppedBySelf());

    service = start().get();
    panel().findViewById(R.id.textViewSetting).performClick();
    Intent settings = shadowOf(application).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    // The flag is needed because the activity is started from a service rather than from an
    // activity.
    assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    assertTrue(shadowOf(service).isStoppedBySelf());

    // Drains the work posted by the previous panel before the next one starts.
    shadowOf(Looper.getMainLooper()).idle();
    ServiceController<VolumeViewService> controller = start();
    panel().findViewById(R.id.textViewDefault).performClick();
    assertEquals(DefaultVolumeAppActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    View panel = panel();
    // Destroying the service must remove its panel window, not just stop it.
    controller.destroy();
    assertFalse(windows.getViews().contains(panel));
  }
}
