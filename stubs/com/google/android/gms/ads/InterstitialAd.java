package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for a full-screen ad of the ad service, which can't be reached here. A load
 * completes later on the main thread, as a real one does, and show only records the ad as shown.
 */
public class InterstitialAd {
  private static final List<InterstitialAd> shown = new ArrayList<>();
  private String adUnitId;
  private AdListener adListener;
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /**
   * Every load succeeds here. A real ad can fail and call onAdFailedToLoad.
   */
  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> {
      loaded = true;
      if (adListener != null) {
        adListener.onAdLoaded();
      }
    });
  }

  public void show() {
    if (loaded) {
      shown.add(this);
    }
  }

  /** The ads shown so far, oldest first. */
  public static List<InterstitialAd> getShown() {
    return shown;
  }
}
