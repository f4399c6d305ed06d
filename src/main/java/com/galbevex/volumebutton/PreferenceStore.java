/*
 * Static get and save helpers for the widget's size, opacity and x/y position, plus an ad counter,
 * all kept in one SharedPreferences file. Getters fall back to fixed defaults when a key was never
 * saved: size 40, opacity 100, x 20 and y 100. shouldShowAd and resetAdsCounter share the
 * AdsCounter key, and only the reset turns shouldShowAd back to false once the limit is reached.
 */
package com.galbevex.volumebutton;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the private "COUNTER" file (MODE_PRIVATE). commit writes synchronously on the
 * calling thread.
 */
public class PreferenceStore {
    public static String PREFS_NAME="COUNTER";
    /**
     * The number of shouldShowAd calls after a reset at which it starts returning true; with 10,
     * calls one to nine return false and the tenth returns true.
     */
    public static int ADS_LIMIT = 10;
    String defaultTitle = "Notification";
    public static void saveSize(Context context, int size){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("size",size);
        editor.commit();
    }

    /**
     * Both coordinates go into one commit, so a reader never sees a new x paired with an old y.
     */
    public static void savePosition(Context context, int x, int y){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("x",x);
        editor.putInt("y",y);
        editor.commit();
    }

    // Counts one more event; true once the counter has reached the ads limit
    public static boolean shouldShowAd(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        int counter = settings.getInt("AdsCounter",0);
        counter = counter + 1;
        SharedPreferences.Editor editor = settings.edit();
        boolean shouldDisplay = false;
        // At the limit the incremented value is not stored, so the saved counter stays one below
        // the limit and every later call also returns true until resetAdsCounter writes 0. Example
        // with limit 10: stored 9 becomes 10, the call returns true, and 9 remains saved.
        if(counter >= ADS_LIMIT) {
            shouldDisplay = true;
        } else {
            editor.putInt("AdsCounter",counter);
            shouldDisplay = false;
        }
        editor.commit();
        return shouldDisplay;
    }

    public static void resetAdsCounter(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("AdsCounter",0);
        editor.commit();
    }


    public static void saveOpacity(Context context, int opacity){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("opacity",opacity);
        editor.commit();
    }
    public static int getSize(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        return settings.getInt("size",40);
    }
    public static int getOpacity(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        return settings.getInt("opacity",100);
    }
    public static int getX(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        return settings.getInt("x",20);
    }
    public static int getY(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        return settings.getInt("y",100);
    }
}
