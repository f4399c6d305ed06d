/*
 * Fills FloatingWidgetSizeActivity's image field and two seek-bar fields from the inflated view
 * tree, and routes clicks on the save view to save, with rapid repeat clicks debounced. The fields
 * are set in the constructor, so onCreate can use them as soon as binding returns. unbind undoes
 * both steps.
 */
package com.galbevex.volumebutton;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Assigns FloatingWidgetSizeActivity's bound views and wires the save button to save.
 */
public class FloatingWidgetSizeActivity_ViewBinding implements Unbinder {
  private FloatingWidgetSizeActivity target;

  private View viewSave;

  public FloatingWidgetSizeActivity_ViewBinding(final FloatingWidgetSizeActivity target,
      View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.seekBarSize, "field 'seekBarSize'", SeekBar.class);
    target.seekBarOpacity = Utils.findRequiredViewAsType(source, R.id.seekBarOpacity, "field 'seekBarOpacity'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so any later unbind call returns early.
    FloatingWidgetSizeActivity target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.image = null;
    target.seekBarSize = null;
    target.seekBarOpacity = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
  }

}
