/*
 * Finds the two notification switches by id from a root view and assigns them to the activity's
 * fields. unbind clears both fields and throws if it is called a second time.
 */
package com.torrono.cyapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class SettingNoticeActivity_ViewBinding implements Unbinder {
  private SettingNoticeActivity target;

  @UiThread
  public SettingNoticeActivity_ViewBinding(SettingNoticeActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingNoticeActivity_ViewBinding(SettingNoticeActivity target, View source) {
    this.target = target;

    target.imSwitch = Utils.findRequiredViewAsType(source, R.id.im_switch, "field 'imSwitch'", Switch.class);
    target.commentSwitch = Utils.findRequiredViewAsType(source, R.id.comment_switch, "field 'commentSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingNoticeActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imSwitch = null;
    target.commentSwitch = null;
  }
}
