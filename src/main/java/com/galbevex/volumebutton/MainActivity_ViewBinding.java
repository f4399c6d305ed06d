/*
 * Assigns MainActivity's six volume seek-bar fields from the inflated view tree and routes clicks
 * on the settings and default views to openSetting and openDefaultApp, with rapid repeat clicks
 * debounced. The fields are filled in the constructor, so they are ready when ButterKnife.bind
 * returns. MainActivity's onCreate relies on this when it sets their maximums and listeners.
 * unbind nulls the fields and detaches both listeners.
 */
package com.galbevex.volumebutton;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewTextViewDefault;

  private View viewTextViewSetting;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.seekBarRing = Utils.findRequiredViewAsType(source, R.id.seekBarRing, "field 'seekBarRing'", SeekBar.class);
    target.seekBarNotification = Utils.findRequiredViewAsType(source, R.id.seekBarNotification, "field 'seekBarNotification'", SeekBar.class);
    target.seekBarMedia = Utils.findRequiredViewAsType(source, R.id.seekBarMedia, "field 'seekBarMedia'", SeekBar.class);
    target.seekBarAlarm = Utils.findRequiredViewAsType(source, R.id.seekBarAlarm, "field 'seekBarAlarm'", SeekBar.class);
    target.seekBarSystem = Utils.findRequiredViewAsType(source, R.id.seekBarSystem, "field 'seekBarSystem'", SeekBar.class);
    target.seekBarInCallVoice = Utils.findRequiredViewAsType(source, R.id.seekBarInCallVoice, "field 'seekBarInCallVoice'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.textViewSetting, "method 'openSetting'");
    viewTextViewSetting = view;
    // The listener holds the constructor's target parameter, so only setOnClickListener(null) in
    // unbind breaks the view's path to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewDefault, "method 'openDefaultApp'");
    viewTextViewDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDefaultApp(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field first turns any repeated unbind into an early
    // return.
    MainActivity target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.seekBarRing = null;
    target.seekBarNotification = null;
    target.seekBarMedia = null;
    target.seekBarAlarm = null;
    target.seekBarSystem = null;
    target.seekBarInCallVoice = null;

    viewTextViewSetting.setOnClickListener(null);
    viewTextViewSetting = null;
    viewTextViewDefault.setOnClickListener(null);
    viewTextViewDefault = null;
  }

}
