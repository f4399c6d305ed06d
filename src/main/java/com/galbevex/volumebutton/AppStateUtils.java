/*
 * Answers purchase and overlay questions for the rest of the app from two sources: the store
 * billing library for the one product ID, and the platform's API level together with the
 * draw-over-other-apps setting.
 */
package com.galbevex.volumebutton;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import billing.StoreBilling;

/**
 * Answers whether the app is bought and whether the overlay volume panel can be shown.
 */
public class AppStateUtils {
  /** The app's one product: the full version. */
  public static final String PRODUCT_ID = "full_version";

  public static boolean isPurchased(Context context) {
    return StoreBilling.isPurchased(context, PRODUCT_ID);
  }

  /** Overlay windows of the panel's kind need Android M or later. */
  public static boolean isVolumeViewSupported(Context context) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  /** The same rule SettingsActivity applies when the overlay permission screen returns. */
  public static boolean isVolumeViewPermitted(Context context) {
    // The SDK check comes first and short-circuits, so Settings.canDrawOverlays, which exists only
    // from API 23, is never called on older devices.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);
  }

  public static boolean canShowVolumeView(Context context) {
    return isVolumeViewSupported(context) && isVolumeViewPermitted(context);
  }

  public static int dpToPx(int dp, DisplayMetrics metrics) {
    // For 70 dp at density 2.0, applyDimension gives 140.0; Math.round turns a fractional result
    // such as 93.1 into 93.
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
  }
}
