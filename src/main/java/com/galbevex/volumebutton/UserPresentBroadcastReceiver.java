package com.galbevex.volumebutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class UserPresentBroadcastReceiver extends BroadcastReceiver {
    /**
     * Loads a fresh interstitial on every call. The ad counter is reset only inside the listener's
     * onAdLoaded(), not on a failed load, so the counter stays at the limit and the next unlock tries
     * again. Exceptions are dropped.
     */
    public void showInterstitialAd(String interstitialId, final Context context) {
        try {
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitialAd.show();
                    PreferenceStore.resetAdsCounter(context);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }catch (Exception e) {

        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        MobileAds.initialize(context, context.getString(R.string.app_id));
        try {
            String action = intent.getAction();
            // Every ACTION_USER_PRESENT counts toward the ad limit in PreferenceStore.
            if(action.equals(Intent.ACTION_USER_PRESENT)){
                if(PreferenceStore.shouldShowAd(context)) {
                    showInterstitialAd(context.getString(R.string.interstitialAdId), context);
                }
            }else if(action.equals(Intent.ACTION_SHUTDOWN)){

            }
        } catch (Exception e) {

        }
    }
}
