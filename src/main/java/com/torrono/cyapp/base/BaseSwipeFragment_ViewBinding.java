/*
 * Looks up BaseSwipeFragment's refresh layout and list by ID when constructed, failing if either
 * is missing or has another type, and nulls both fields again in unbind; no click handlers are
 * bound.
 */
package com.torrono.cyapp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.view.TxSlideRecyclerView;

public class BaseSwipeFragment_ViewBinding implements Unbinder {
  private BaseSwipeFragment target;

  @UiThread
  public BaseSwipeFragment_ViewBinding(BaseSwipeFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", TxSlideRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSwipeFragment target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
