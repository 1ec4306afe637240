/*
 * Connects ToAuthActivity to its views. Construction finds the name label and the verification
 * button under a root view, stores the label in the activity's field, and sends button taps to
 * onViewClicked through a debouncing listener. unbind undoes both once.
 */
package com.torrono.cyapp.ui.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class ToAuthActivity_ViewBinding implements Unbinder {
  private ToAuthActivity target;

  private View toAuthBt;

  @UiThread
  public ToAuthActivity_ViewBinding(ToAuthActivity target) {
    // Searching from the window's decor view needs the activity's layout to be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToAuthActivity_ViewBinding(final ToAuthActivity target, View source) {
    this.target = target;

    View view;
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.to_auth_bt, "method 'onViewClicked'");
    toAuthBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ToAuthActivity target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;

    // Clearing the listener drops the anonymous listener's reference to the activity.
    toAuthBt.setOnClickListener(null);
    toAuthBt = null;
  }
}
