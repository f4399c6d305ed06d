/*
 * Tests SettingsActivity and the preference fragment it hosts, opening it each time from
 * MainActivity's Settings button and tapping preferences through the fragment's screen as the list
 * would. Robolectric's overlay flag in ShadowSettings picks which branch runs. Without it, the
 * activity asks for the permission and explains why; with it, the notification opens
 * VolumeViewService instead of MainActivity. Other tests follow the floating-button switch, the
 * size and opacity screen, and the links to the store, email, sharing and a pinned shortcut, using
 * fake handlers installed in the package manager.
 */
package com.galbevex.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final NotificationManager notificationManager =
      (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

  /** Lets ButterKnife's click debouncing end before the next test. */
  @After
  public void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Settings as the panel's Settings button opens them. */
  private SettingsActivity open() {
    // Reusing the intent that the Settings tap started keeps the activity's launch exactly as the
    // panel makes it.
    MainActivity panel = Robolectric.buildActivity(MainActivity.class).setup().get();
    panel.findViewById(R.id.textViewSetting).performClick();
    return Robolectric.buildActivity(SettingsActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
  }

  private static SettingsFragments.SettingsFragment fragment(Activity activity) {
    return (SettingsFragments.SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
  }

  private static Preference find(Activity activity, String key) {
    return fragment(activity).findPreference(key);
  }

  /** A tap on the entry, as the settings list hands it on. */
  private static void click(Activity activity, String key) {
    // Preference.performClick(PreferenceScreen) is the call the screen makes on a row tap, so both
    // the click listeners and the checkbox toggle run.
    find(activity, key).performClick(fragment(activity).getPreferenceScreen());
  }

  @Test
  public void theOverlayPermissionIsAskedForWithItsExplanation() {
    ShadowSettings.setCanDrawOverlays(false);
    SettingsActivity activity = open();
    org.robolectric.shadows.ShadowActivity.IntentForResult request =
        shadowOf(activity).getNextStartedActivityForResult();
    // The request targets the system overlay screen for this package only, through a package: URI.
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
    assertEquals("package:com.galbevex.volumebutton", request.intent.getDataString());
    assertEquals(2084, request.requestCode);
    // The explanation screen starts only after a delay; one second of idling is enough for it to
    // launch.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    Intent explanation = shadowOf(activity).getNextStartedActivity();
    assertEquals(PermissionActivity.class.getName(), explanation.getComponent().getClassName());
    // Each pass builds a new PermissionActivity because the first tap finishes it; both the OK
    // text and the background dismiss it.
    for (int view : new int[] {R.id.textViewOk, R.id.rootView}) {
      PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, explanation).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      permission.findViewById(view).performClick();
      assertTrue(permission.isFinishing());
    }

    // A cancelled result while overlays are still refused shows the toast and closes settings.
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    assertEquals("Draw over other app permission not available.", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());

    activity = open();
    // Here the permission is granted before the result arrives, so settings must stay open.
    ShadowSettings.setCanDrawOverlays(true);
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    assertFalse(activity.isFinishing());
  }

  @Test
  public void theNotificationCheckboxPostsAndCancelsTheVolumeNotification() {
    ShadowSettings.setCanDrawOverlays(true);
    SettingsActivity activity = open();
    // The first tap turns the switch on and posts notification 123 on the app channel, marked
    // ongoing so the user cannot swipe it away.
    click(activity, "perform_notification");
    Notification notification = shadowOf(notificationManager).getNotification(123);
    assertEquals("Volume Button", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Tap to change the volume", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("volume_button", notification.getChannelId());
    assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    // With overlays allowed, tapping the notification starts VolumeViewService directly.
    assertTrue(shadowOf(notification.contentIntent).isServiceIntent());
    assertEquals(VolumeViewService.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

    // The second tap turns the switch off and cancels notification 123.
    click(activity, "perform_notification");
    assertNull(shadowOf(notificationManager).getNotification(123));

    // With overlays refused, the same switch posts a notification that opens MainActivity instead.
    ShadowSettings.setCanDrawOverlays(false);
    click(activity, "perform_notification");
    notification = shadowOf(notificationManager).getNotification(123);
    assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
    assertEquals(MainActivity.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void theFloatingWidgetCheckboxStartsAndStopsTheButton() {
    ShadowSettings.setCanDrawOverlays(true);
    SettingsActivity activity = open();
    Preference size = find(activity, "perform_widget_size");
    // The size entry stays disabled while the floating button is off.
    assertFalse(size.isEnabled());
    click(activity, "perform_floatingWidget");
    assertEquals(FloatingViewService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    assertTrue(size.isEnabled());

    // A freshly opened screen also shows the size entry enabled, so the state comes from the saved
    // switch and not only from the earlier tap.
    assertTrue(find(open(), "perform_widget_size").isEnabled());

    click(activity, "perform_floatingWidget");
    // Turning the switch off stops the service and disables the size entry again.
    assertEquals(FloatingViewService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    assertFalse(size.isEnabled());
  }

  @Test
  public void theWidgetSizeScreenPreviewsAndSavesSizeAndOpacity() {
    ShadowSettings.setCanDrawOverlays(true);
    // The saved size 60 and opacity 150 must be where the bars start.
    PreferenceStore.saveSize(context, 60);
    PreferenceStore.saveOpacity(context, 150);
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("perform_floatingWidget", true).commit();
    SettingsActivity settings = open();
    click(settings, "perform_widget_size");
    Intent intent = shadowOf(settings).getNextStartedActivity();
    assertEquals(FloatingWidgetSizeActivity.class.getName(), intent.getComponent().getClassName());

    FloatingWidgetSizeActivity activity = Robolectric.buildActivity(FloatingWidgetSizeActivity.class, intent).setup().get();
    SeekBar sizeBar = activity.findViewById(R.id.seekBarSize);
    SeekBar opacityBar = activity.findViewById(R.id.seekBarOpacity);
    ImageView preview = activity.findViewById(R.id.image);
    assertEquals(60, sizeBar.getProgress());
    assertEquals(150, opacityBar.getProgress());
    // The preview width is the size progress plus 10 dp: 60 gives 70 dp here, and 100 gives 110 dp
    // below.
    assertEquals(AppStateUtils.dpToPx(70, activity.getResources().getDisplayMetrics()), preview.getLayoutParams().width);
    // The preview alpha is the opacity progress plus 20 on the 0..255 scale: 150 gives 170, and 35
    // gives 55.
    assertEquals(170, preview.getImageAlpha());

    sizeBar.setProgress(100);
    opacityBar.setProgress(35);
    assertEquals(AppStateUtils.dpToPx(110, activity.getResources().getDisplayMetrics()), preview.getLayoutParams().width);
    assertEquals(55, preview.getImageAlpha());
    // Save stores both values, then stops and restarts FloatingViewService so the running button
    // picks them up, and closes the screen.
    activity.findViewById(R.id.save).performClick();
    assertEquals(100, PreferenceStore.getSize(context));
    assertEquals(35, PreferenceStore.getOpacity(context));
    assertEquals(FloatingViewService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    assertEquals(FloatingViewService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void theLinksOpenTheStoreMailShareAndShortcut() {
    ShadowSettings.setCanDrawOverlays(true);
    SettingsActivity activity = open();
    // checkActivities(true) makes startActivity throw when no activity handles the intent, and the
    // settings code turns that into the toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    for (String key : new String[] {"rateUs", "proApp"}) {
      click(activity, key);
      assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }
    // With only a web handler installed, more_app falls back to the publisher page on the web.
    installHandler("http");
    click(activity, "more_app");
    assertEquals("http://play.google.com/store/apps/developer?id=Example+Publisher",
        shadowOf(activity).getNextStartedActivity().getDataString());
    // Once a market handler exists, rate and pro both open this package's store page, and more_app
    // opens the publisher search.
    installHandler("market");
    for (String key : new String[] {"rateUs", "proApp"}) {
      click(activity, key);
      assertEquals("market://details?id=com.galbevex.volumebutton", shadowOf(activity).getNextStartedActivity().getDataString());
    }
    click(activity, "more_app");
    assertEquals("market://search?q=pub:Example+Publisher", shadowOf(activity).getNextStartedActivity().getDataString());

    activity = open();
    // Checking is turned off again because the installed handlers do not resolve the email and
    // share choosers below.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    click(activity, "email");
    Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("mailto:", email.getDataString());
    assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    // The email subject carries the app name and version name, and the same version name appears
    // as the app version summary.
    assertEquals("<Suggestion & Feedback> Volume Button 1.0.17", email.getStringExtra(Intent.EXTRA_SUBJECT));
    click(activity, "tell_friend");
    Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The shared text ends with the store link for this package.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.galbevex.volumebutton"));
    assertEquals("1.0.17", find(activity, "pref_app_version").getSummary());

    ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
    // Pinning is supported here, so the shortcut entry must pin a Volume shortcut that launches
    // DefaultVolumeAppActivity with ACTION_MAIN.
    shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
    click(activity, "shortcut_app");
    ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
    assertEquals("Volume", shortcut.getShortLabel().toString());
    assertEquals(Intent.ACTION_MAIN, shortcut.getIntent().getAction());
    assertEquals(DefaultVolumeAppActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
  }

  /**
   * Registers a made-up activity with a VIEW and DEFAULT filter for the scheme so intents with
   * that scheme resolve. CATEGORY_DEFAULT is needed because startActivity matches implicit intents
   * only against filters that carry it.
   */
  private void installHandler(String scheme) {
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme(scheme);
    ComponentName store = new ComponentName("handler.example", "handler.example." + scheme);
    shadowOf(context.getPackageManager()).addActivityIfNotPresent(store);
    shadowOf(context.getPackageManager()).addIntentFilterForActivity(store, filter);
  }
}
