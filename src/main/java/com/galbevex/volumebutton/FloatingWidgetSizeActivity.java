/*
 * Lets the user tune the floating button's size and opacity with two seek bars, previewing each
 * change on a sample image and storing both values only when save is pressed. One listener serves
 * both bars and keeps the latest progress of each in a field. save writes those fields to
 * PreferenceStore and then stops and starts FloatingViewService, whose onCreate reads the new
 * values.
 */
package com.galbevex.volumebutton;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class FloatingWidgetSizeActivity extends AppCompatActivity {
  private int sizeProgress;
  @BindView(R.id.image)
  ImageView image;
  @BindView(R.id.seekBarSize)
  SeekBar seekBarSize;
  @BindView(R.id.seekBarOpacity)
  SeekBar seekBarOpacity;
  private int opacityProgress;

  class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      try {
        Log.i("progress", progress + "");
        switch (seekBar.getId()) {
          case R.id.seekBarSize:
            // Progress is offset by 10 dp, so the 0..140 range gives 10..150 dp.
            // FloatingViewService adds the same 10, so the preview and the widget come out the
            // same size.
            int px = AppStateUtils.dpToPx((progress + 10), getResources().getDisplayMetrics());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(px, px);
            image.setLayoutParams(llp);
            sizeProgress = progress;
            break;


          case R.id.seekBarOpacity:
            // The 0..235 range plus 20 gives an alpha of 20..255 on the 0..255 scale, so the
            // preview never turns fully invisible; at 235 it is fully opaque.
            image.setAlpha(progress + 20);
            opacityProgress = progress;
            break;

          default:
            break;
        }

      } catch (Exception e) {
        // ignored
      }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_floating_widget_size);

    ButterKnife.bind(this);
    Window window = getWindow();
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    params.copyFrom(window.getAttributes());
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(params);

    // Listeners are attached before the stored progress is set, so a nonzero stored value fires
    // onProgressChanged and the preview opens at the saved size and opacity.
    SizeSeekBarListener sizeSeekListener = new SizeSeekBarListener();
    seekBarOpacity.setOnSeekBarChangeListener(sizeSeekListener);
    seekBarSize.setOnSeekBarChangeListener(sizeSeekListener);
    // Maximums come before setProgress, because a stored size above the default maximum of 100
    // would otherwise be clamped.
    seekBarOpacity.setMax(235);
    seekBarSize.setMax(140);
    sizeProgress = PreferenceStore.getSize(this);
    opacityProgress = PreferenceStore.getOpacity(this);
    seekBarSize.setProgress(sizeProgress);
    seekBarOpacity.setProgress(opacityProgress);
  }

  @OnClick(R.id.save)
  public void save(View v) {
    PreferenceStore.saveSize(this, sizeProgress);
    PreferenceStore.saveOpacity(this, opacityProgress);

    Intent service = new Intent(getApplicationContext(), FloatingViewService.class);
    stopService(service);
    startService(service);
    finish();
  }
}
