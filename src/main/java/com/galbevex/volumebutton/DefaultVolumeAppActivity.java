/*
 * Opens the platform's volume panel and finishes in onCreate without setting a layout, so it never
 * shows a window of its own.
 */
package com.galbevex.volumebutton;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;

/**
 * Shows the system's own volume panel for the current stream and closes at once.
 */
public class DefaultVolumeAppActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    // ADJUST_SAME leaves the level unchanged, so the call only brings up the panel for whichever
    // stream the system picks.
    audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME,
        AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI);
    finish();
  }
}
