/*
 * Shows one seek bar for each of six audio streams and moves each stream's volume as its bar
 * moves. It also pulls the bars back in line when system settings change. onCreate scales the bars
 * to each stream's maximum, hides rows deselected in preferences, starts a countdown that closes
 * the screen after the configured timeout, checks for an update and sends users who have not
 * purchased to BuyActivity. Touching a bar pauses the countdown, and releasing it restarts the
 * countdown from the full timeout. The settings observer is registered only between onResume and
 * onPause.
 */
package com.galbevex.volumebutton;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galbevex.volumebutton.broadcast.StartUpBootReceiver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends AppCompatActivity {
  @BindView(R.id.seekBarRing)
  SeekBar seekBarRing;
  @BindView(R.id.seekBarNotification)
  SeekBar seekBarNotification;
  @BindView(R.id.seekBarMedia)
  SeekBar seekBarMedia;
  @BindView(R.id.seekBarAlarm)
  SeekBar seekBarAlarm;
  @BindView(R.id.seekBarSystem)
  SeekBar seekBarSystem;
  @BindView(R.id.seekBarInCallVoice)
  SeekBar seekBarInCallVoice;
  private ScreenTimeoutTimer screenTimer;
  private AudioManager audioManager;
  private VolumeSeekBarListener volumeSeekListener;
  private SettingsObserver volumeObserver;
  private PreferenceStore widgetPrefs;

  /**
   * Keys "1" to "6" map in order to the ring, notification, media, alarm, system and in-call rows,
   * and a key missing from the set hides its row. A null set leaves every row visible. This method
   * only hides rows and never shows them again.
   */
  public void setVisibleVolumeRows(Set<String> selection) {
    if (selection != null) {
      if (!selection.contains("1")) {
        findViewById(R.id.linearLayoutRing).setVisibility(View.GONE);
      }
      if (!selection.contains("2")) {
        findViewById(R.id.linearLayoutNotification).setVisibility(View.GONE);
      }
      if (!selection.contains("3")) {
        findViewById(R.id.linearLayoutMedia).setVisibility(View.GONE);
      }
      if (!selection.contains("4")) {
        findViewById(R.id.linearLayoutAlarm).setVisibility(View.GONE);
      }
      if (!selection.contains("5")) {
        findViewById(R.id.linearLayoutSystem).setVisibility(View.GONE);
      }
      if (!selection.contains("6")) {
        findViewById(R.id.linearLayoutInCallVoice).setVisibility(View.GONE);
      }
    }
  }

  public void initPlaceholder() {

  }

  /**
   * Runs last in onCreate. finish takes the volume screen off the back stack, so backing out of
   * the buy screen does not return to it.
   */
  public void redirectToBuyIfNotPurchased() {
    if (!AppStateUtils.isPurchased(this)) {
      Intent buyActivity = new Intent(this, BuyActivity.class);
      startActivity(buyActivity);
      finish();
    }
  }

  /**
   * VolumeSeekBarListener ignores fromUser, so each bar whose value changes here also writes the
   * level it just read back through setStreamVolume, which leaves that volume as it was.
   */
  public void syncSeekBarsWithVolume() {
    audioManager.getStreamVolume(AudioManager.STREAM_RING);
    seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));

    seekBarNotification.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
    seekBarSystem.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
    seekBarInCallVoice.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
  }

  /**
   * Only an available update leads to a notification, which carries the latest version string. A
   * failure, or no update, is only logged.
   */
  public void checkForUpdates() {
    AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this);

    appUpdaterUtils
        .withListener(new AppUpdaterUtils.UpdateListener() {
          @Override
          public void onSuccess(Update update, Boolean isUpdateAvailable) {
            Log.d("LOG", "Latest Version" + update.getLatestVersion());
            Log.d("LOG", "Latest Version Code" + update.getLatestVersionCode());
            Log.d("LOG", "Release notes" + update.getReleaseNotes());
            Log.d("LOG", "URL" + update.getUrlToDownload());
            Log.d("LOG", "Is update available?" + Boolean.toString(isUpdateAvailable));

            if (isUpdateAvailable) {
              NotificationHelper
                  notificationHelper = new NotificationHelper(getApplicationContext());
              notificationHelper.showNotification("Update " + update.getLatestVersion() + " is Available.");
            }
          }

          @Override
          public void onFailed(AppUpdaterError error) {
            Log.d("AppUpdater Error", "Something went wrong");
          }
        });
    appUpdaterUtils.start();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FirebaseMessaging.getInstance().subscribeToTopic("All");

    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    //screen always on..
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    Window window = getWindow();
    // With readAgain false, XML defaults are written only if they were never applied before. This
    // has to run before prefScreenTimeout and pref_volumeType are read below.
    PreferenceManager.setDefaultValues(this, R.xml.setting_preferences, false);
    params.copyFrom(window.getAttributes());
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(params);

    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

    volumeSeekListener = new VolumeSeekBarListener();
    volumeObserver = new SettingsObserver(this, new Handler());
    widgetPrefs = new PreferenceStore();

    // run the boot receiver's work once at startup
    StartUpBootReceiver startUpReceiver = new StartUpBootReceiver();
    startUpReceiver.onReceive(this, null);

    // Each bar's maximum is its stream's own maximum, so a bar's progress equals the stream's
    // volume index one to one. This is set before the listeners are attached and before
    // syncSeekBarsWithVolume.
    seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
    seekBarNotification.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
    seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
    seekBarSystem.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
    seekBarInCallVoice.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));

    seekBarRing.setOnSeekBarChangeListener(volumeSeekListener);
    seekBarNotification.setOnSeekBarChangeListener(volumeSeekListener);
    seekBarMedia.setOnSeekBarChangeListener(volumeSeekListener);
    seekBarAlarm.setOnSeekBarChangeListener(volumeSeekListener);
    seekBarSystem.setOnSeekBarChangeListener(volumeSeekListener);
    seekBarInCallVoice.setOnSeekBarChangeListener(volumeSeekListener);

    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    // The string is parsed below as the countdown length in milliseconds; a non-numeric value
    // makes Integer.parseInt throw.
    String screenTimeout = sharedPref.getString("prefScreenTimeout", this.getString(R.string.default_screen_tmeout));

    Set<String> volumeTypeSelection =
        sharedPref.getStringSet("pref_volumeType", new HashSet<>(Arrays.asList(getResources().getStringArray(R.array.volumeStreamValues))));
    setVisibleVolumeRows(volumeTypeSelection);

    // For example, a stored "30000" gives a 30-second countdown that ticks every second. A stored
    // "0" ends at once, but onFinish then skips finish.
    screenTimer = new ScreenTimeoutTimer(Integer.parseInt(screenTimeout), 1000);
    screenTimer.start();// start screentimout timmer
    syncSeekBarsWithVolume();
    checkForUpdates();
    initPlaceholder();
    redirectToBuyIfNotPurchased();
  }

  @Override
  protected void onPause() {
    super.onPause();
    //Unregister observer in onPause() and registering again in onResume()
    // If Activity A starts activity B. A's onPause will be called, but NOT onStop, since its still visible (part of)
    getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getApplicationContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);
  }

  //open Default Volume Activity
  @OnClick(R.id.textViewDefault)
  public void openDefaultApp(View v) {
    // Cancelled so the countdown cannot fire onFinish after this screen has handed over to
    // DefaultVolumeAppActivity.
    screenTimer.cancel();
    startActivity(new Intent(this, DefaultVolumeAppActivity.class));
    finish();
  }

  // Open Settings Activity
  @OnClick(R.id.textViewSetting)
  public void openSetting(View v) {
    screenTimer.cancel();
    // Calling finish before startActivity still opens the settings screen, since the activity only
    // winds down after this handler returns.
    finish();
    Intent settingsActivity = new Intent(this, SettingsActivity.class);
    startActivity(settingsActivity);
  }

  /**
   * timeout keeps the requested length because CountDownTimer offers no getter for it. onFinish
   * checks it so that a zero or negative timeout never closes the screen.
   */
  class ScreenTimeoutTimer extends CountDownTimer {
    private long timeout;

    ScreenTimeoutTimer(long screenTimeout, long countDownInterval) {
      super(screenTimeout, countDownInterval);
      timeout = screenTimeout;
    }

    @Override
    public void onFinish() {
      if (timeout > 0) {
        finish();
      }
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
  }

  /**
   * onChange runs on the Handler passed in, which onCreate creates on the main thread, so the seek
   * bars are updated on the UI thread.
   */
  class SettingsObserver extends ContentObserver {
    public SettingsObserver(Context context, Handler handler) {
      super(handler);
    }

    @Override
    public boolean deliverSelfNotifications() {
      // Returning false asks not to be told of changes this observer itself caused.
      return false;
    }

    @Override
    public void onChange(boolean selfChange) {
      syncSeekBarsWithVolume();
    }

  }

  class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      try {
        Log.i("progress", progress + "");
        switch (seekBar.getId()) {
          case R.id.seekBarRing:
            audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
            break;


          case R.id.seekBarNotification:
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
            break;


          case R.id.seekBarMedia:
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            break;


          case R.id.seekBarAlarm:
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
            break;


          case R.id.seekBarSystem:
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
            break;


          case R.id.seekBarInCallVoice:
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);

            break;

          default:
            break;
        }

      } catch (Exception e) {
        // ignored
      }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      // Cancelling on touch keeps the screen from closing mid-drag. Releasing calls start, which
      // restarts the countdown from the full timeout instead of resuming it.
      screenTimer.cancel();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      screenTimer.start();
    }
  }
}
