/*
 * Binds SysNoticeDetailActivity's title, time and content TextViews to required views under a root
 * view. The one-argument constructor uses the window's decor view as that root, and unbind nulls
 * the three fields once.
 */
package com.torrono.cyapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class SysNoticeDetailActivity_ViewBinding implements Unbinder {
  private SysNoticeDetailActivity target;

  @UiThread
  public SysNoticeDetailActivity_ViewBinding(SysNoticeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SysNoticeDetailActivity_ViewBinding(SysNoticeDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not a TextView, and the
    // quoted field name is used in that error.
    target.tit = Utils.findRequiredViewAsType(source, R.id.tit, "field 'tit'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SysNoticeDetailActivity target = this.target;
    // Nulling target before the fields makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tit = null;
    target.time = null;
    target.content = null;
  }
}
