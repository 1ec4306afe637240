/*
 * Binds LrjUpdateActivity's input field and clear icon by id. The clear icon's clicks are routed
 * through a DebouncingOnClickListener to the activity's no-argument onClick. unbind clears the
 * fields and the listener, and a second call throws IllegalStateException.
 */
package com.torrono.cyapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class LrjUpdateActivity_ViewBinding implements Unbinder {
  private LrjUpdateActivity target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View viewClear;

  @UiThread
  public LrjUpdateActivity_ViewBinding(LrjUpdateActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LrjUpdateActivity_ViewBinding(final LrjUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.etLrjNo = Utils.findRequiredViewAsType(source, R.id.et_lrjno, "field 'etLrjNo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Forwards to the no-argument onClick, which empties the input field.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LrjUpdateActivity target = this.target;
    // target is null after the first unbind, so repeating the call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLrjNo = null;
    target.ivClear = null;

    // Detaches the listener, so a later click cannot reach the unbound activity.
    viewClear.setOnClickListener(null);
    viewClear = null;
  }
}
