package com.google.android.gms.ads;

/** Plain stand-in for an ad request of the ad service. */
public class AdRequest {
  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
