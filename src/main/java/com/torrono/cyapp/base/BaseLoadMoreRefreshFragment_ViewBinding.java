/*
 * Looks up the views of BaseLoadMoreRefreshFragment's layout by ID, stores them in its fields and
 * wires the retry and go-to-login clicks to onClickRetry and onClickToLogin. The constructor does
 * every lookup and fails at once if a required view is missing or has another type. unbind
 * reverses this, nulling each field and removing both listeners. Once unbind has run, the
 * fragment's view fields are null, which is the state its checks for late answers guard against.
 */
package com.torrono.cyapp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class BaseLoadMoreRefreshFragment_ViewBinding implements Unbinder {
  private BaseLoadMoreRefreshFragment target;

  /**
   * Kept so unbind can remove the retry listener.
   */
  private View networkFailView;

  private View toLoginView;

  @UiThread
  public BaseLoadMoreRefreshFragment_ViewBinding(final BaseLoadMoreRefreshFragment target,
      View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    // Looked up once, then used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.lay_network_fail, "field 'layNetworkFail' and method 'onClickRetry'");
    target.layNetworkFail = Utils.castView(view, R.id.lay_network_fail, "field 'layNetworkFail'", LinearLayout.class);
    networkFailView = view;
    // The debouncing listener drops repeated clicks that come too close together before
    // onClickRetry runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetry();
      }
    });
    target.layNoData = Utils.findRequiredViewAsType(source, R.id.lay_no_data, "field 'layNoData'", LinearLayout.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.layHasLogin = Utils.findRequiredViewAsType(source, R.id.lay_has_login, "field 'layHasLogin'", LinearLayout.class);
    target.ivHasLogin = Utils.findRequiredViewAsType(source, R.id.iv_has_login, "field 'ivHasLogin'", ImageView.class);
    target.tvHasLogin = Utils.findRequiredViewAsType(source, R.id.tv_has_login, "field 'tvHasLogin'", TextView.class);
    // Only a click handler is bound for this view; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.tv_has_login_tologin, "method 'onClickToLogin'");
    toLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseLoadMoreRefreshFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.layNetworkFail = null;
    target.layNoData = null;
    target.ivNoData = null;
    target.tvNoData = null;
    target.layHasLogin = null;
    target.ivHasLogin = null;
    target.tvHasLogin = null;

    networkFailView.setOnClickListener(null);
    networkFailView = null;
    toLoginView.setOnClickListener(null);
    toLoginView = null;
  }
}
