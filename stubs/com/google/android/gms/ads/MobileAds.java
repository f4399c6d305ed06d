package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for the ad service, which can't be reached here: there is nothing to set up. */
public class MobileAds {
  public static void initialize(Context context, String applicationId) {
  }
}
