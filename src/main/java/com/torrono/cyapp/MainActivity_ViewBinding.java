/*
 * Links MainActivity's annotated view fields and its click handler to views found under a root
 * view, and undoes the link in unbind. The one-argument constructor uses the window's decor view
 * as the root. Each of the three clickable views gets a debouncing listener that forwards to
 * onViewClicked; the views are kept so unbind can detach the listeners and release them along with
 * the activity's fields.
 */
package com.torrono.cyapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View channel1View;
  private View centerAddLayoutView;
  private View channel2View;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is used as the root, so every id must be found in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if an id is missing or its view is not of the stated type, so a layout change fails
    // here rather than later.
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", FrameLayout.class);
    target.img01 = Utils.findRequiredViewAsType(source, R.id.img01, "field 'img01'", ImageView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    target.img02 = Utils.findRequiredViewAsType(source, R.id.img02, "field 'img02'", ImageView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.channel1, "method 'onViewClicked'");
    // Kept only so unbind can clear this listener.
    channel1View = view;
    // A second click arriving before the main thread re-enables clicks is ignored, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.center_add_layout, "method 'onViewClicked'");
    centerAddLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.channel2, "method 'onViewClicked'");
    channel2View = view;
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
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling fields and listeners drops the references between views and the activity.
    target.contentPanel = null;
    target.img01 = null;
    target.textView1 = null;
    target.img02 = null;
    target.textView2 = null;

    channel1View.setOnClickListener(null);
    channel1View = null;
    centerAddLayoutView.setOnClickListener(null);
    centerAddLayoutView = null;
    channel2View.setOnClickListener(null);
    channel2View = null;
  }
}
