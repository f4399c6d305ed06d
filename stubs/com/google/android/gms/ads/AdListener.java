package com.google.android.gms.ads;

/** Plain stand-in for the ad service's listener. */
public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
