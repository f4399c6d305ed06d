/*
 * Wires three views in BuyActivity's layout, each found by ID, to the activity's buy, free and
 * contact handlers through debounced click listeners, and unbind detaches them again. Each lookup
 * needs its view to exist, so the constructor must run after the layout is set, and unbind should
 * run before the activity is dropped.
 */
package com.galbevex.volumebutton;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds BuyActivity's three click targets to its handler methods.
 */
public class BuyActivity_ViewBinding implements Unbinder {
  private BuyActivity target;

  private View viewTextViewBuy;

  private View viewTextViewFree;

  private View viewTextViewContactUs;

  public BuyActivity_ViewBinding(final BuyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.textViewBuy, "method 'textViewBuy'");
    viewTextViewBuy = view;
    // Each listener holds the constructor's target parameter, not the field, so only clearing the
    // listener in unbind stops the view from keeping the activity reachable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textViewBuy(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewfree, "method 'textViewFree'");
    viewTextViewFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textViewFree(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewContactUs, "method 'textViewContactUs'");
    viewTextViewContactUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textViewContactUs(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call returns early without touching the
    // view fields it nulled.
    if (target == null) {
      return;
    }
    target = null;

    viewTextViewBuy.setOnClickListener(null);
    viewTextViewBuy = null;
    viewTextViewFree.setOnClickListener(null);
    viewTextViewFree = null;
    viewTextViewContactUs.setOnClickListener(null);
    viewTextViewContactUs = null;
  }

}
