/*
 * Hosts the settings screen. onCreate places SettingsFragment in the layout's fragment container,
 * then asks for the draw-over-other-apps permission when running on Android M or later without it.
 * The system settings page is started for result with request code 2084, and onActivityResult
 * closes this screen with a toast when that request returns without the permission.
 */
package com.galbevex.volumebutton;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class SettingsActivity extends AppCompatActivity {

    /** request to check draw over other apps **/
    private void requestOverlayPermission(final Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:"+context.getPackageName()));
                startActivityForResult(intent, 2084);
                // After a 1000 ms delay on this thread's looper, PermissionActivity is started as
                // well.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SettingsActivity.this,PermissionActivity.class));
                    }
                },1000);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2084) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(this)) {
                // Overlay permission was not granted
                Toast.makeText(this,"Draw over other app permission not available.",Toast.LENGTH_SHORT).show();
                finish();
            }
        }else {
            // Other request codes go to super so that fragment results still arrive.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SettingsFragments.SettingsFragment())
                .commit();
        requestOverlayPermission(this);
    }


}
