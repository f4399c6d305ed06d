/*
 * Swaps AudioManager's shadow for one that stores the flags of the last
 * adjustSuggestedStreamVolume call. It then checks that DefaultVolumeAppActivity asks for the
 * platform panel and finishes.
 */
package com.galbevex.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DefaultVolumeAppActivityTest.PanelRecordingAudioManager.class)
public class DefaultVolumeAppActivityTest {
  /** Records the flags of the request for the system's volume panel. */
  @Implements(AudioManager.class)
  public static class PanelRecordingAudioManager extends ShadowAudioManager {
    /**
     * Static because Robolectric creates the shadow instance and the test cannot reach it. The
     * test resets it to 0 before each use.
     */
    static int flags;

    @Implementation
    protected void adjustSuggestedStreamVolume(int direction, int suggestedStreamType, int flags) {
      PanelRecordingAudioManager.flags = flags;
    }
  }

  @Test
  public void showsTheSystemVolumePanelAndCloses() {
    PanelRecordingAudioManager.flags = 0;
    DefaultVolumeAppActivity activity = Robolectric.buildActivity(DefaultVolumeAppActivity.class).setup().get();
    // Masking with FLAG_SHOW_UI lets the activity pass other flags as well without failing the
    // test.
    assertEquals(AudioManager.FLAG_SHOW_UI, PanelRecordingAudioManager.flags & AudioManager.FLAG_SHOW_UI);
    assertTrue(activity.isFinishing());
  }
}
