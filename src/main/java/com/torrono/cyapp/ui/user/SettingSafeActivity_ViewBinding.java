/*
 * Binds SettingSafeActivity's two TextViews and the bind-phone row's click handler to views found
 * under a root view, and unbind undoes all three. The one-argument constructor uses the window's
 * decor view as that root. Unbind may run once; a second call throws because target is already
 * null.
 */
package com.torrono.cyapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class SettingSafeActivity_ViewBinding implements Unbinder {
  private SettingSafeActivity target;

  /**
   * Kept so unbind can detach the click listener it set on this view.
   */
  private View viewLayoutBindPhone;

  @UiThread
  public SettingSafeActivity_ViewBinding(SettingSafeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingSafeActivity_ViewBinding(final SettingSafeActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvWxtips = Utils.findRequiredViewAsType(source, R.id.tv_wxtips, "field 'tvWxtips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_bind_phone, "method 'onClickLay'");
    viewLayoutBindPhone = view;
    // DebouncingOnClickListener forwards the tap to onClickLay and drops rapid repeat taps that
    // come right after it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLay(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingSafeActivity target = this.target;
    // Clearing target first makes unbind one-shot, so a second call fails here instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.tvWxtips = null;

    viewLayoutBindPhone.setOnClickListener(null);
    viewLayoutBindPhone = null;
  }
}
