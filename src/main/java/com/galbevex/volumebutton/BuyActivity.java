/*
 * Purchase screen for an unpaid user. A successful purchase of PRODUCT_ID goes on to MainActivity,
 * and the free choice goes to DefaultVolumeAppActivity; both finish this screen so Back does not
 * return to it. Contact opens an email chooser and leaves the screen in place.
 */
package com.galbevex.volumebutton;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import billing.StoreBilling;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Offers the full version. Free carries on with the system volume panel.
 */
public class BuyActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_buy);
    // Binding must follow setContentView, since the @OnClick handlers attach to views of that
    // layout.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.textViewBuy)
  public void textViewBuy(View v) {
    if (StoreBilling.purchase(this, AppStateUtils.PRODUCT_ID)) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    } else {
      Toast.makeText(this, "Nothing was bought.", Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick(R.id.textViewfree)
  public void textViewFree(View v) {
    startActivity(new Intent(this, DefaultVolumeAppActivity.class));
    finish();
  }

  @OnClick(R.id.textViewContactUs)
  public void textViewContactUs(View v) {
    // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the address and the
    // app name as subject ride in extras.
    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    emailIntent.setData(Uri.parse("mailto:"));
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
    startActivity(Intent.createChooser(emailIntent, "Send Email Using..."));
  }
}
