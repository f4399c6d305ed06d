/*
 * Runs a floating volume panel as a system overlay window, with one seek bar per audio stream:
 * ring, notification, media, alarm, system and in-call voice. onCreate inflates the panel, binds
 * its views, sizes each bar to its stream's maximum, hides streams not selected in preferences,
 * syncs the bars to current volumes and starts an auto-close timer. Dragging a bar sets that
 * stream's volume through the shared SeekBarListener, and changes under Settings.System resync
 * every bar through VolumeObserver. The panel closes through stopSelf on timeout, Back, the home
 * key or either button, after which onDestroy undoes the timer, the observer and the window.
 */
package com.galbevex.volumebutton;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class VolumeViewService extends Service {

    private WindowManager windowManager;
    @BindView(R.id.seekBarRing) SeekBar seekBarRing;
    @BindView(R.id.seekBarNotification) SeekBar seekBarNotification;
    @BindView(R.id.seekBarMedia) SeekBar seekBarMedia;
    @BindView(R.id.seekBarAlarm) SeekBar seekBarAlarm;
    @BindView(R.id.seekBarSystem) SeekBar seekBarSystem;
    @BindView(R.id.seekBarInCallVoice) SeekBar seekBarInCallVoice;
    private AudioManager audioManager;
    private SeekBarListener seekBarListener;
    private View overlayView;
    private VolumeObserver volumeObserver;
    FrameLayout rootLayout;
    private AutoStopTimer autoStopTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service that no client can bind to.
        return null;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and shows the panel again.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays; earlier
                // versions use TYPE_PHONE.
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;

            // The width is the screen width in pixels minus 80; for example, a 1080 px screen
            // gives a 1000 px panel. Without FLAG_NOT_FOCUSABLE the window can take key focus,
            // which is what lets rootLayout receive the Back key.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(screenWidth - 80, WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            // rootLayout becomes the window's root, so key presses reach it while it has focus;
            // Back stops the service, and onDestroy then removes the window.
            rootLayout = new FrameLayout(this){
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                        stopSelf();
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                }
                // Called by the framework with a reason when system dialogs are closed; @Keep
                // stops code shrinking from removing it, since no app code calls it.
                @Keep
                public void onCloseSystemDialogs(String reason) {
                    System.out.println("System dialog " + reason);
                    if ("homekey".equals(reason)) {
                        // Home pressed
                        stopSelf();
                    }
                }
            };
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflating with rootLayout as root attaches the layout to it and returns rootLayout
            // itself, so overlayView is the key-handling FrameLayout.
            overlayView = inflater.inflate(R.layout.activity_main,rootLayout);
            // Binding must happen before the seek bars below are used, because binding is what
            // assigns those fields.
            ButterKnife.bind(this, overlayView);
            windowManager.addView(overlayView, params);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            seekBarListener = new SeekBarListener();
            // The Handler is created on the thread running onCreate, so onChange and its seek-bar
            // updates also run on that thread.
            volumeObserver = new VolumeObserver(this,new Handler());

            // Each bar's max equals its stream's maximum index, so progress values are volume
            // indices, used unchanged in both directions.
            seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            seekBarNotification.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
            seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
            seekBarSystem.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
            seekBarInCallVoice.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));

            seekBarRing.setOnSeekBarChangeListener(seekBarListener);
            seekBarNotification.setOnSeekBarChangeListener(seekBarListener);
            seekBarMedia.setOnSeekBarChangeListener(seekBarListener);
            seekBarAlarm.setOnSeekBarChangeListener(seekBarListener);

            seekBarSystem.setOnSeekBarChangeListener(seekBarListener);
            seekBarInCallVoice.setOnSeekBarChangeListener(seekBarListener);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String screenTimeout = preferences.getString("prefScreenTimeout", getString(R.string.default_screen_tmeout));
            // When the key was never saved, every stream listed in the resource array counts as
            // selected.
            Set<String> selections = preferences.getStringSet("pref_volumeType", new HashSet<>(Arrays.asList(getResources().getStringArray(R.array.volumeStreamValues))));
            applyStreamVisibility(selections);
            // The timeout preference is a string parsed as milliseconds, so it must be numeric.
            autoStopTimer = new AutoStopTimer(Integer.parseInt(screenTimeout),1000);
            autoStopTimer.start();
            syncSeekBarsWithVolume();
            // Registering with descendants set to true means any change under Settings.System, not
            // only a volume change, triggers a resync of all six bars.
            getApplicationContext().getContentResolver().registerContentObserver(
                    android.provider.Settings.System.CONTENT_URI,
                    true,
                    volumeObserver);

        }catch (Exception e){

        }
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        try {
            autoStopTimer.cancel();
            getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
            if (overlayView != null) windowManager.removeView(overlayView);
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.textViewSetting)
    public void openSetting(View v) {
        Intent intent = new Intent(this, SettingsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context; stopSelf
        // then closes the panel through onDestroy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
    /**
     * Setting progress here also fires onProgressChanged, which writes the same level back to each
     * stream.
     */
    public void syncSeekBarsWithVolume() {
        seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        seekBarNotification.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        seekBarSystem.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
        seekBarInCallVoice.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }
    @OnClick(R.id.textViewDefault)
    public void openDefaultApp(View v) {
        Intent intent = new Intent(this, DefaultVolumeAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                Log.i("progress",progress+"");
                switch (seekBar.getId()){
                    case R.id.seekBarRing:
                        // Flags 0 change the volume without showing the system volume UI.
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
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing the timer while a bar is held keeps the panel open during a drag.
            autoStopTimer.cancel();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // start() restarts the full countdown, so with a 5000 ms timeout the panel closes 5 s
            // after the last release.
            autoStopTimer.start();
        }
    }
    class AutoStopTimer extends CountDownTimer {
        private long initialMillis;

        AutoStopTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.initialMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // A timeout of 0 finishes at once, and this check keeps that case from closing the
            // panel, so 0 means no auto-close.
            if (initialMillis > 0) {
                stopSelf();
            }
        }
    }
    class VolumeObserver extends ContentObserver {
        public VolumeObserver(Context context,Handler handler) {
            super(handler);
        }
        @Override
        public boolean deliverSelfNotifications() {
            // Returning false means changes this observer itself causes are not reported back to
            // it.
            return false;
        }
        @Override
        public void onChange(boolean selfChange) {
            syncSeekBarsWithVolume();
        }
    }

    public void applyStreamVisibility(Set<String> selections) {
        // A null set hides nothing. Codes "1" to "6" map to the ring, notification, media, alarm,
        // system and in-call voice rows. Rows are only ever hidden, never shown again, so this
        // relies on a freshly inflated panel.
        if (selections == null) return;
        if (!selections.contains("1")) {
            overlayView.findViewById(R.id.linearLayoutRing).setVisibility(View.GONE);
        }
        if (!selections.contains("2")) {
            overlayView.findViewById(R.id.linearLayoutNotification).setVisibility(View.GONE);
        }
        if (!selections.contains("3")) {
            overlayView.findViewById(R.id.linearLayoutMedia).setVisibility(View.GONE);
        }
        if (!selections.contains("4")) {
            overlayView.findViewById(R.id.linearLayoutAlarm).setVisibility(View.GONE);
        }
        if (!selections.contains("5")) {
            overlayView.findViewById(R.id.linearLayoutSystem).setVisibility(View.GONE);
        }
        if (!selections.contains("6")) {
            overlayView.findViewById(R.id.linearLayoutInCallVoice).setVisibility(View.GONE);
        }
    }
}
