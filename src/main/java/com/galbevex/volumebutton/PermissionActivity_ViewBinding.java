/*
 * Wires PermissionActivity's click handling so that both the OK text view and the root view call
 * target.textViewOk, which makes a tap anywhere on the screen act like OK. unbind detaches both
 * listeners and drops the references, and it throws if called a second time because target is
 * already null.
 */
package com.galbevex.volumebutton;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  private View viewTextViewOk;

  private View viewRootView;

  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.textViewOk, "method 'textViewOk'");
    viewTextViewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textViewOk(p0);
      }
    });
    // The description string only labels the error raised if rootView is missing; it names
    // textViewOk because that is the handler both views share.
    view = Utils.findRequiredView(source, R.id.rootView, "method 'textViewOk'");
    viewRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textViewOk(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTextViewOk.setOnClickListener(null);
    viewTextViewOk = null;
    viewRootView.setOnClickListener(null);
    viewRootView = null;
  }
}
