/*
 * Exercises FloatingViewService through Robolectric's window manager. The service adds its button
 * as an overlay view, which lastWindow reads back to check position, opacity and image size, and
 * touch feeds it synthetic gestures. Overlay permission is granted before each test and the
 * purchase flag is cleared after it, because a tap opens a different screen depending on that
 * flag.
 */
package com.galbevex.volumebutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import billing.StoreBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {
  private final Application application = RuntimeEnvironment.getApplication();

  @Before
  public void overlaysAllowed() {
    ShadowSettings.setCanDrawOverlays(true);
  }

  @After
  public void unpaid() {
    StoreBilling.setPurchased(AppStateUtils.PRODUCT_ID, false);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the button as the settings checkbox does; returns its overlay window's view. */
  private View start() {
    Intent intent = new Intent(application, FloatingViewService.class);
    // create() followed by startCommand mirrors the system starting the service; the button's view
    // must be in the window manager once these return.
    Robolectric.buildService(FloatingViewService.class, intent).create().startCommand(0, 1);
    return lastWindow();
  }

  private View lastWindow() {
    ShadowWindowManagerImpl windows = Shadow.extract(application.getSystemService(Context.WINDOW_SERVICE));
    // Taking the last added view picks the button of the most recently created service.
    return windows.getViews().get(windows.getViews().size() - 1);
  }

  private static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  @Test
  public void theButtonShowsWhatTheSizeScreenPreviewedAtTheSavedPlace() {
    // The saved place (30, 200) must reappear unchanged as the window's x and y.
    PreferenceStore.savePosition(application, 30, 200);
    FloatingWidgetSizeActivity sizes = Robolectric.buildActivity(FloatingWidgetSizeActivity.class).setup().get();
    ((SeekBar) sizes.findViewById(R.id.seekBarSize)).setProgress(100);
    ((SeekBar) sizes.findViewById(R.id.seekBarOpacity)).setProgress(35);
    ImageView preview = sizes.findViewById(R.id.image);
    sizes.findViewById(R.id.save).performClick();
    // Only create() is called, with the intent the size screen started, so the saved values must
    // already apply when the service is created.
    Robolectric.buildService(FloatingViewService.class, shadowOf(sizes).getNextStartedService()).create();
    View button = lastWindow();
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
    assertEquals(30, params.x);
    assertEquals(200, params.y);
    // The window alpha is a 0..1 float while ImageView alpha is 0..255; with opacity progress 35
    // the preview shows 55, so 55 / 255 ≈ 0.216.
    assertEquals(preview.getImageAlpha() / 255f, params.alpha, 0.001f);
    assertEquals(preview.getLayoutParams().width, button.findViewById(R.id.imageView).getLayoutParams().width);
  }

  @Test
  public void aDragMovesTheButtonAndSavesThePlace() {
    View button = start();
    View image = button.findViewById(R.id.imageView);
    touch(image, MotionEvent.ACTION_DOWN, 100, 100);
    touch(image, MotionEvent.ACTION_MOVE, 150, 180);
    touch(image, MotionEvent.ACTION_UP, 150, 180);
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
    // The drag moves 50 right and 80 down. The expected 70 and 180 follow from where the service
    // first places the button and how it maps that drag, so changing either changes these values.
    assertEquals(70, params.x);
    assertEquals(180, params.y);
    assertEquals(70, PreferenceStore.getX(application));
    assertEquals(180, PreferenceStore.getY(application));
    // A drag must not count as a tap: neither the volume service nor an activity may start.
    assertNull(shadowOf(application).getNextStartedService());
    assertNull(shadowOf(application).getNextStartedActivity());
  }

  @Test
  public void aTapWithinFivePixelsOpensTheOverlayPanelWhenPaidElseTheMainPanel() {
    View image = start().findViewById(R.id.imageView);
    touch(image, MotionEvent.ACTION_DOWN, 100, 100);
    // Moving 4 across and 3 up keeps the gesture inside the five-pixel range that the test name
    // treats as a tap.
    touch(image, MotionEvent.ACTION_MOVE, 104, 97);
    touch(image, MotionEvent.ACTION_UP, 104, 97);
    Intent main = shadowOf(application).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    // The start comes from a service context, which the platform allows only with
    // FLAG_ACTIVITY_NEW_TASK.
    assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    StoreBilling.setPurchased(AppStateUtils.PRODUCT_ID, true);
    touch(image, MotionEvent.ACTION_DOWN, 100, 100);
    touch(image, MotionEvent.ACTION_UP, 100, 100);
    // Once the app is paid, the same tap starts VolumeViewService instead of an activity.
    assertEquals(VolumeViewService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
  }
}
