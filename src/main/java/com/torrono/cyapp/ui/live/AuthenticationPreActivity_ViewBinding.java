/*
 * Connects AuthenticationPreActivity's annotated fields to views found by id under a root view.
 * Clicks on to_auth_bt, ty_tv and tv_agreement all go to onViewClicked, which switches on the view
 * id. unbind undoes both steps.
 */
package com.torrono.cyapp.ui.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class AuthenticationPreActivity_ViewBinding implements Unbinder {
  private AuthenticationPreActivity target;

  private View toAuthBtView;

  private View tyTvView;

  private View tvAgreementView;

  @UiThread
  public AuthenticationPreActivity_ViewBinding(AuthenticationPreActivity target) {
    // Uses the window's decor view as root, which requires the activity's layout to be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationPreActivity_ViewBinding(final AuthenticationPreActivity target,
      View source) {
    this.target = target;

    View view;
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.idcardEt = Utils.findRequiredViewAsType(source, R.id.idcard_et, "field 'idcardEt'", EditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    // to_auth_bt is both a field and a click target, so one lookup serves both, and the view is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.to_auth_bt, "field 'toAuthBt' and method 'onViewClicked'");
    target.toAuthBt = Utils.castView(view, R.id.to_auth_bt, "field 'toAuthBt'", Button.class);
    toAuthBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ty_tv and tv_agreement only have click handlers; they are stored here, not on the activity.
    view = Utils.findRequiredView(source, R.id.ty_tv, "method 'onViewClicked'");
    tyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationPreActivity target = this.target;
    // unbind may run only once; a later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.idcardEt = null;
    target.checkBox = null;
    target.toAuthBt = null;

    // Each kept view loses its listener so it no longer references the released activity.
    toAuthBtView.setOnClickListener(null);
    toAuthBtView = null;
    tyTvView.setOnClickListener(null);
    tyTvView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
  }
}
