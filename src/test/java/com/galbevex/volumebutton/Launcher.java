/*
 * Walks the launch path in a loop. Each pass builds the activity named by the current intent,
 * idles the main looper so posted work runs, draws the decor view into a bitmap, and then follows
 * whatever activity it started next. The walk ends when no activity is started, when the next one
 * belongs to another package, or after ten screens.
 */
package com.galbevex.volumebutton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app as the launcher does, follows each screen it opens, as the system
 * would, and saves every screen as a PNG under target/screens. Run it with
 * {@code mvn -q test -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
  @Test
  public void launch() throws Exception {
    Application application = RuntimeEnvironment.getApplication();
    Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
    File screens = new File("target/screens");
    screens.mkdirs();
    for (int screen = 1; intent != null && screen <= 10; screen++) {
      // The next screen's class comes from the intent's component name, so each intent that is
      // followed must name its component.
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(type, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      View window = activity.getWindow().getDecorView();
      File png = new File(screens, screen + "-" + type.getSimpleName() + ".png");
      // An activity that shows no layout can leave a zero-size decor view, and Bitmap.createBitmap
      // rejects a zero width or height, so such screens are only reported.
      if (window.getWidth() > 0 && window.getHeight() > 0) {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen + ": " + type.getSimpleName() + " -> " + png.getPath());
      } else {
        System.out.println("Screen " + screen + ": " + type.getSimpleName() + " (shows no window)");
      }
      intent = shadowOf(activity).getNextStartedActivity();
      // Intents for other packages, such as a store or email app, cannot be built here, so the
      // walk stops at them.
      if (intent != null && !application.getPackageName().equals(intent.getComponent().getPackageName())) {
        System.out.println("Leaves the app: " + intent);
        intent = null;
      }
    }
  }
}
