/*
 * Wires SearchAllFragment's view fields and its more-row click handler to an inflated view, and
 * releases them in unbind. The constructor has to run before the fragment touches those fields.
 */
package com.torrono.cyapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class SearchAllFragment_ViewBinding implements Unbinder {
  private SearchAllFragment target;

  private View layMoreView;

  @UiThread
  public SearchAllFragment_ViewBinding(final SearchAllFragment target, View source) {
    this.target = target;

    View view;
    target.layUser = Utils.findRequiredViewAsType(source, R.id.lay_user, "field 'layUser'", LinearLayout.class);
    target.rvUser = Utils.findRequiredViewAsType(source, R.id.rv_user, "field 'rvUser'", RecyclerView.class);
    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rvVideo'", RecyclerView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'tvVideo'", TextView.class);
    target.layNoData = Utils.findRequiredViewAsType(source, R.id.lay_no_data, "field 'layNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lay_more, "method 'onClickMore'");
    layMoreView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to onClickMore.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAllFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of quietly running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layUser = null;
    target.rvUser = null;
    target.rvVideo = null;
    target.tvVideo = null;
    target.layNoData = null;

    // Removing the listener drops the view's reference back to the fragment through the anonymous
    // handler.
    layMoreView.setOnClickListener(null);
    layMoreView = null;
  }
}
