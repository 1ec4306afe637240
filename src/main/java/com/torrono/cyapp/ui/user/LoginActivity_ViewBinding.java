/*
 * Connects LoginActivity's fields and click handling to the views in its layout. Each view is
 * looked up by id and cast to the field's type, and a missing or mismatched view fails with the
 * description string. Clickable views get a DebouncingOnClickListener that suppresses rapid repeat
 * clicks and forwards to target.onClick. Each clickable view is kept in a field so unbind can
 * detach its listener. unbind clears everything once, and a second call throws
 * IllegalStateException.
 */
package com.torrono.cyapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private LoginActivity target;

  private View viewAuthCode;

  private View viewLogin;

  private View viewClear;

  private View viewWeixin;

  private View viewServe;

  private View viewPrivacy;

  private View viewPwdLogin;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and appears in the error if the view is
    // missing or of the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_authcode, "field 'tvAuthCode' and method 'onClick'");
    target.tvAuthCode = Utils.castView(view, R.id.tv_authcode, "field 'tvAuthCode'", TextView.class);
    viewAuthCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'editPhone'", EditText.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'editCode'", EditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view and the next three are only click sources with no activity field, so they exist
    // only in these view fields.
    view = Utils.findRequiredView(source, R.id.weixin, "method 'onClick'");
    viewWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_serve, "method 'onClick'");
    viewServe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pwd_login, "method 'onClick'");
    viewPwdLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a second unbind, because the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's countdown task checks tvAuthCode for null to cope with this clearing.
    target.tvAuthCode = null;
    target.editPhone = null;
    target.editCode = null;
    target.checkBox = null;
    target.login = null;
    target.ivClear = null;

    // Detaches each forwarding listener, so a later click cannot call onClick on an unbound
    // activity.
    viewAuthCode.setOnClickListener(null);
    viewAuthCode = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewWeixin.setOnClickListener(null);
    viewWeixin = null;
    viewServe.setOnClickListener(null);
    viewServe = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewPwdLogin.setOnClickListener(null);
    viewPwdLogin = null;
  }
}
