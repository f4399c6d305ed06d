/*
 * Shows the permission screen and keeps the display awake until the user taps OK, which only
 * closes the activity; it requests no permission itself.
 */
package com.galbevex.volumebutton;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class PermissionActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.permission_screen);
    ButterKnife.bind(this);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }


  @OnClick(R.id.textViewOk)
  public void textViewOk(View v) {
    finish();
  }
}
