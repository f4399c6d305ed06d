package com.galbevex.volumebutton;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Draws the persistent floating button over other apps. Its position, size and opacity are read
 * only in onCreate, so a settings change takes effect only after the service is stopped and
 * started again.
 */
public class FloatingViewService extends Service {
  private WindowManager windowManager;
  private View floatingView;

  @Override
  public IBinder onBind(Intent intent) {
    // Not used
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    try {
//inflate layout_floating_widget.xml
      floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

      //Overlay window type depends on the API level
      int LAYOUT_FLAG;
      // On Android O and later, TYPE_APPLICATION_OVERLAY is the only overlay type allowed for
      // apps. Older releases use TYPE_PHONE.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      } else {
        LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
      }

      // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath the button.
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.WRAP_CONTENT,
          LAYOUT_FLAG,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.TRANSLUCENT);

      //Specify the view position
      params.gravity = Gravity.TOP | Gravity.LEFT;

      // With TOP|LEFT gravity, x and y are offsets from the top-left corner. The saved position
      // and the drag arithmetic below both assume this.
      params.x = PreferenceStore.getX(getApplicationContext());
      params.y = PreferenceStore.getY(getApplicationContext());

      // Window alpha is a fraction: the same opacity + 20 out of 255 as the size preview.
      params.alpha = (PreferenceStore.getOpacity(getApplicationContext()) + 20) / 255f;
      //initialize the Window Manager object
      windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

      //Add the view to the window
      windowManager.addView(floatingView, params);

      ImageView imageView = floatingView.findViewById(R.id.imageView);

      DisplayMetrics metrics = getResources().getDisplayMetrics();
      // The stored size is offset by 10 dp, as in the size preview. A saved 0 gives 10 dp and the
      // maximum 140 gives 150 dp.
      int px = AppStateUtils.dpToPx((PreferenceStore.getSize(getApplicationContext()) + 10), metrics);
      FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(px, px);
      /**
       * Drag event for the marker View
       */
      imageView.setLayoutParams(llp);
      imageView.setOnTouchListener(new View.OnTouchListener() {
        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;
        private long touchTime;
        private boolean dragged = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {

            // Returning true here is what makes the later MOVE and UP events arrive.
            case MotionEvent.ACTION_DOWN:

              //remember the initial position.
              initialX = params.x;
              initialY = params.y;

              //get the touch location
              initialTouchX = event.getRawX();
              initialTouchY = event.getRawY();

              touchTime = System.nanoTime();
              dragged = false;
              return true;

            case MotionEvent.ACTION_UP:
              // a short tap without dragging counts as a click
              if (System.nanoTime() - touchTime < 1000000000 && !dragged) {
                startVolumeOrMainActivity();
              }

              // The position is saved on every UP, taps included.
              PreferenceStore.savePosition(getApplicationContext(), params.x, params.y);
              return false;

            case MotionEvent.ACTION_MOVE:
              //Calculate the X and Y coordinates of the view.
              int touchX = (int) event.getRawX();
              int touchY = (int) event.getRawY();

              // Comparing squares against 25 marks a drag once either axis moves more than 5 px.
              // After that, dragged stays true until the next DOWN.
              if (Math.pow(initialTouchX - touchX, 2) > Math.pow(5, 2) || Math.pow(initialTouchY - touchY, 2) > Math.pow(5, 2)) {
                dragged = true;
              }

              // The offset is taken from the DOWN position, not from the previous MOVE, so
              // rounding does not add up over a long drag.
              params.x = initialX + (int) (event.getRawX() - initialTouchX);
              params.y = initialY + (int) (event.getRawY() - initialTouchY);

              //Update the layout with new X & Y coordinate
              windowManager.updateViewLayout(floatingView, params);
              return true;
          }
          return false;
        }
      });
    } catch (Exception e) {
      // Without its window, for example when overlay permission is missing, the service has
      // nothing to show.
      stopSelf();
    }
  }

  /**
   * The volume overlay opens only when both checks pass. Otherwise the main screen opens.
   */
  public void startVolumeOrMainActivity() {
    if (AppStateUtils.canShowVolumeView(getApplicationContext()) && AppStateUtils.isPurchased(getApplicationContext())) {
      startService(new Intent(FloatingViewService.this, VolumeViewService.class));
    } else {
      Intent intent = new Intent(FloatingViewService.this, MainActivity.class);
      // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      //Remove the marker View after widget close
      if (floatingView != null) {
        // removeView throws if the view was never added, for example when addView failed in
        // onCreate. The catch absorbs that.
        windowManager.removeView(floatingView);
      }

    } catch (Exception e) {
    }

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    // START_STICKY asks the system to recreate the service after it is killed, so the button
    // reappears.
    return START_STICKY;
  }
}
