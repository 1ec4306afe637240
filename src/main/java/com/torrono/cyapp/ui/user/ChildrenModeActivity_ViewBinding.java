/*
 * Wires ChildrenModeActivity's two text views and two buttons into its fields and routes button
 * clicks to onClickGo and onClickPwd; unbind reverses this. Every lookup is required and throws
 * when the id is absent, so the activity's layout must be set before binding. unbind may run only
 * once.
 */
package com.torrono.cyapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class ChildrenModeActivity_ViewBinding implements Unbinder {
  private ChildrenModeActivity target;

  /**
   * Kept only so unbind can detach the click listeners, because the button fields on the target
   * are cleared first.
   */
  private View btGoView;
  private View btPwdView;

  @UiThread
  public ChildrenModeActivity_ViewBinding(ChildrenModeActivity target) {
    // Looks views up from the window's decor view, i.e. the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildrenModeActivity_ViewBinding(final ChildrenModeActivity target, View source) {
    this.target = target;

    View view;
    target.tvC = Utils.findRequiredViewAsType(source, R.id.tv_c, "field 'tvC'", TextView.class);
    target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_go, "field 'btGo' and method 'onClickGo'");
    target.btGo = Utils.castView(view, R.id.bt_go, "field 'btGo'", Button.class);
    btGoView = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGo();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pwd, "field 'btPwd' and method 'onClickPwd'");
    target.btPwd = Utils.castView(view, R.id.bt_pwd, "field 'btPwd'", Button.class);
    btPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildrenModeActivity target = this.target;
    // A second unbind is a caller error; clearing target first is what makes the repeat
    // detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvC = null;
    target.tvMode = null;
    target.btGo = null;
    target.btPwd = null;

    btGoView.setOnClickListener(null);
    btGoView = null;
    btPwdView.setOnClickListener(null);
    btPwdView = null;
  }
}
