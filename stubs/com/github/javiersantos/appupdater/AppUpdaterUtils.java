package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Small replacement for the app updater library. It reads the latest release from the JSON
 * document at the URL in the system property "appupdater.json.url", for example
 * {"latestVersion": "1.0.18", "latestVersionCode": 18, "releaseNotes": "...", "url": "https://..."},
 * compares that version with the installed versionName part by part, and answers the listener on
 * the main thread. With no URL set, or none reachable, it answers onFailed.
 */
public class AppUpdaterUtils {
  public static final String URL_PROPERTY = "appupdater.json.url";
  private final Context context;
  private UpdateListener listener;

  public AppUpdaterUtils(Context context) {
    this.context = context;
  }

  public AppUpdaterUtils withListener(UpdateListener listener) {
    this.listener = listener;
    return this;
  }

  public void start() {
    final Handler mainThread = new Handler(Looper.getMainLooper());
    // This stub takes the update document's URL from a system property. The public library is told
    // its source through builder calls such as setUpdateFrom and setUpdateJSON instead.
    final String address = System.getProperty(URL_PROPERTY);
    new Thread(() -> {
      try {
        if (address == null) {
          throw new IOException("no update URL is set");
        }
        JSONObject json;
        try (InputStream in = new URL(address).openStream()) {
          json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Update update = new Update(json.getString("latestVersion"), json.optInt("latestVersionCode"),
            json.optString("releaseNotes"), new URL(json.getString("url")));
        String installed = context.getPackageManager()
            .getPackageInfo(context.getPackageName(), 0).versionName;
        boolean available = compareVersions(update.getLatestVersion(), installed) > 0;
        mainThread.post(() -> listener.onSuccess(update, available));
      } catch (IOException e) {
        mainThread.post(() -> listener.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE));
      } catch (JSONException | NumberFormatException | PackageManager.NameNotFoundException e) {
        mainThread.post(() -> listener.onFailed(AppUpdaterError.JSON_ERROR));
      }
    }).start();
  }

  /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
  static int compareVersions(String a, String b) {
    String[] left = a.split("\\.");
    String[] right = b.split("\\.");
    for (int i = 0; i < Math.max(left.length, right.length); i++) {
      int l = i < left.length ? Integer.parseInt(left[i].trim()) : 0;
      int r = i < right.length ? Integer.parseInt(right[i].trim()) : 0;
      if (l != r) {
        return Integer.compare(l, r);
      }
    }
    return 0;
  }

  public interface UpdateListener {
    void onSuccess(Update update, Boolean isUpdateAvailable);

    void onFailed(AppUpdaterError error);
  }
}
