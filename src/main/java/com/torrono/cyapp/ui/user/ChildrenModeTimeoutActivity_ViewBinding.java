/*
 * Binds ChildrenModeTimeoutActivity's password input, labels and forget-password link, sending
 * link taps to click(); unbind undoes it. All five ids are looked up as required, so a layout
 * missing any of them throws at bind time.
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

public class ChildrenModeTimeoutActivity_ViewBinding implements Unbinder {
  private ChildrenModeTimeoutActivity target;

  /**
   * Retained solely for detaching the listener in unbind.
   */
  private View tvPwdForgetView;

  @UiThread
  public ChildrenModeTimeoutActivity_ViewBinding(ChildrenModeTimeoutActivity target) {
    // Delegates with the decor view as the search root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildrenModeTimeoutActivity_ViewBinding(final ChildrenModeTimeoutActivity target,
      View source) {
    this.target = target;

    View view;
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", PwdEditText.class);
    target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'tvPwd'", TextView.class);
    target.tvPwdTips = Utils.findRequiredViewAsType(source, R.id.tv_pwd_tips, "field 'tvPwdTips'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pwd_forget, "field 'tvPwdForget' and method 'click'");
    target.tvPwdForget = Utils.castView(view, R.id.tv_pwd_forget, "field 'tvPwdForget'", TextView.class);
    tvPwdForgetView = view;
    // Taps arriving before the previous one has been handled are dropped, so click() runs once per
    // burst.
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
    ChildrenModeTimeoutActivity target = this.target;
    // Calling unbind twice throws; nulling target first marks this binder as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.tvPwd = null;
    target.tvPwdTips = null;
    target.tvTips = null;
    target.tvPwdForget = null;

    // Removing the listener stops the view from holding the anonymous listener that references the
    // activity.
    tvPwdForgetView.setOnClickListener(null);
    tvPwdForgetView = null;
  }
}
