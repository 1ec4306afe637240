/*
 * Binds AgreementDialog to its inflated view by assigning the message TextView and giving the
 * cancel and confirm buttons debounced listeners that both forward to AgreementDialog.onClick.
 * unbind reverses this exactly once, and a second call throws.
 */
package com.torrono.cyapp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class AgreementDialog_ViewBinding implements Unbinder {
  private AgreementDialog target;

  private View cancelView;
  private View confirmView;

  @UiThread
  public AgreementDialog_ViewBinding(AgreementDialog target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is missing from the layout; the description string
    // is used only in that error message.
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    // The button views are kept only so that unbind can detach their listeners.
    cancelView = view;
    // Butterknife's DebouncingOnClickListener ignores further clicks until it re-enables itself on
    // a later main-thread pass, so a double tap cannot fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementDialog target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly instead of silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsg = null;

    // Removing the listeners drops the views' references to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
