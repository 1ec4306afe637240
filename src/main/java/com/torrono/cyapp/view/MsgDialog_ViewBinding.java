/*
 * Connects MsgDialog to its inflated layout. The constructor looks up the four TextViews by id and
 * stores them in the dialog's fields, and routes clicks on the cancel and confirm views to
 * MsgDialog.onClick through ButterKnife's DebouncingOnClickListener, which drops a click that
 * arrives while a previous one is still being handled. unbind reverses all of this and may run
 * only once.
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

public class MsgDialog_ViewBinding implements Unbinder {
  private MsgDialog target;

  private View tvCancelView;

  private View tvConfirmView;

  @UiThread
  public MsgDialog_ViewBinding(final MsgDialog target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail with an exception naming the field when the layout has no view
    // with that id.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    // Kept here so unbind can detach the listener even after the dialog's own field is cleared.
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgDialog target = this.target;
    // A second unbind throws here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMsg = null;
    target.tvCancel = null;
    target.tvConfirm = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
