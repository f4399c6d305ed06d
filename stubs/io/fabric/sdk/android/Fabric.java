package io.fabric.sdk.android;

import android.content.Context;

/**
 * Plain stand-in for the crash-report service, which can't be reached here: it only remembers that
 * it was started.
 */
public class Fabric {
  private static boolean initialized;

  /**
   * Returns void; real Fabric.with returns Fabric.
   */
  public static void with(Context context, Object... kits) {
    initialized = true;
  }

  public static boolean isInitialized() {
    return initialized;
  }
}
