/*
 * Binds ChildrenModePwdActivity's password input, three labels and the forget-password link into
 * its fields, and routes link taps to click(); unbind clears them. Every id is required, so the
 * bound layout must contain all five views or construction throws.
 */
package com.torrono.cyapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendetor.lib.core.ui.editText.PwdEditText;

import com.torrono.cyapp.R;

public class ChildrenModePwdActivity_ViewBinding implements Unbinder {
  private ChildrenModePwdActivity target;

  /**
   * Held so unbind can remove the link's listener after the target fields are cleared.
   */
  private View tvPwdForgetView;

  @UiThread
  public ChildrenModePwdActivity_ViewBinding(ChildrenModePwdActivity target) {
    // Uses the activity's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildrenModePwdActivity_ViewBinding(final ChildrenModePwdActivity target, View source) {
    this.target = target;

    View view;
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", PwdEditText.class);
    target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'tvPwd'", TextView.class);
    target.tvPwdTips = Utils.findRequiredViewAsType(source, R.id.tv_pwd_tips, "field 'tvPwdTips'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pwd_forget, "field 'tvPwdForget' and method 'click'");
    target.tvPwdForget = Utils.castView(view, R.id.tv_pwd_forget, "field 'tvPwdForget'", TextView.class);
    tvPwdForgetView = view;
    // Debounced, so rapid repeated taps on the link call click() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildrenModePwdActivity target = this.target;
    // Rejects a repeat unbind; the target reference is cleared before the views so the check sees
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.tvPwd = null;
    target.tvPwdTips = null;
    target.tvTips = null;
    target.tvPwdForget = null;

    tvPwdForgetView.setOnClickListener(null);
    tvPwdForgetView = null;
  }
}
