/*
 * Connects the service to its inflated panel. The constructor assigns the six seek bar fields by
 * id with a type check, and it routes clicks on the settings and default-app text views to
 * openSetting and openDefaultApp. unbind removes both click listeners and drops the stored views
 * and target, and it throws if called twice; the seek bar fields on the service are left set.
 */
package com.galbevex.volumebutton;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VolumeViewService_ViewBinding implements Unbinder {
  private VolumeViewService target;

  private View viewTextViewSetting;

  private View viewTextViewDefault;

  public VolumeViewService_ViewBinding(final VolumeViewService target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when a view is missing or is not a
    // SeekBar, so the layout must provide all six.
    target.seekBarRing = Utils.findRequiredViewAsType(source, R.id.seekBarRing, "field 'seekBarRing'", SeekBar.class);
    target.seekBarNotification = Utils.findRequiredViewAsType(source, R.id.seekBarNotification, "field 'seekBarNotification'", SeekBar.class);
    target.seekBarMedia = Utils.findRequiredViewAsType(source, R.id.seekBarMedia, "field 'seekBarMedia'", SeekBar.class);
    target.seekBarAlarm = Utils.findRequiredViewAsType(source, R.id.seekBarAlarm, "field 'seekBarAlarm'", SeekBar.class);
    target.seekBarSystem = Utils.findRequiredViewAsType(source, R.id.seekBarSystem, "field 'seekBarSystem'", SeekBar.class);
    target.seekBarInCallVoice = Utils.findRequiredViewAsType(source, R.id.seekBarInCallVoice, "field 'seekBarInCallVoice'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.textViewSetting, "method 'openSetting'");
    viewTextViewSetting = view;
    // DebouncingOnClickListener drops rapid repeat clicks across all bound views, so a fast double
    // tap triggers the handler only once.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTextViewSetting.setOnClickListener(null);
    viewTextViewSetting = null;
    viewTextViewDefault.setOnClickListener(null);
    viewTextViewDefault = null;
  }
}
