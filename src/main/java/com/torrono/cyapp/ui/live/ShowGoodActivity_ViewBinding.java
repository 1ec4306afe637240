/*
 * Wires ShowGoodActivity's annotated fields and click handler to views found in the layout. Each
 * required view is looked up by id, cast to the field's type and stored, and the four clickable
 * views route taps through a debouncing listener to onViewClicked, which switches on the view id.
 * References to the clickable views are kept so unbind can detach their listeners and null the
 * activity's fields. Binding happens once, in the constructor, and unbind may be called only once.
 */
package com.torrono.cyapp.ui.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class ShowGoodActivity_ViewBinding implements Unbinder {
  private ShowGoodActivity target;

  /**
   * Kept only so unbind can remove the listener installed on this view.
   */
  private View finishBtView;

  private View clearIvView;

  private View addGoodsTvView;

  private View searchTvView;

  @UiThread
  public ShowGoodActivity_ViewBinding(ShowGoodActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowGoodActivity_ViewBinding(final ShowGoodActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout. The message names the field and method that
    // depend on it.
    view = Utils.findRequiredView(source, R.id.finish_bt, "field 'finishBt' and method 'onViewClicked'");
    target.finishBt = Utils.castView(view, R.id.finish_bt, "field 'finishBt'", Button.class);
    finishBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The search field has no click handler, so it is stored directly on the target without
    // keeping a view reference here.
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
    target.clearIv = Utils.castView(view, R.id.clear_iv, "field 'clearIv'", ImageView.class);
    clearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The add and search buttons only need click routing, so no activity field receives them.
    view = Utils.findRequiredView(source, R.id.add_goods_tv, "method 'onViewClicked'");
    addGoodsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tv, "method 'onViewClicked'");
    searchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowGoodActivity target = this.target;
    // A null target marks a finished unbind, so a second call fails instead of touching views
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishBt = null;
    target.searchEt = null;
    target.clearIv = null;

    finishBtView.setOnClickListener(null);
    finishBtView = null;
    clearIvView.setOnClickListener(null);
    clearIvView = null;
    addGoodsTvView.setOnClickListener(null);
    addGoodsTvView = null;
    searchTvView.setOnClickListener(null);
    searchTvView = null;
  }
}
