package io.fabric.sdk.android;

import android.content.Context;

/**
 * Plain stand-in for the crash-report service, which can't be reached here: it only remembers that
 * it was started and with which kits.
 */
public class Fabric {
  private static Object[] kits;

  public static void with(Context context, Object... startedKits) {
    kits = startedKits;
  }

  public static boolean isInitialized() {
    return kits != null;
  }
}
