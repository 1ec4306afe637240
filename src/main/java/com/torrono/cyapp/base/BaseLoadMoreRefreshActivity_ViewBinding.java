/*
 * Connects BaseLoadMoreRefreshActivity's @BindView fields and its two @OnClick methods to views
 * found by id under a source view, and unbind() reverses all of it. Every lookup is required, so a
 * layout missing any of these ids, or holding a view of the wrong type, fails at bind time with
 * the quoted field or method name. Both click handlers go through ButterKnife's
 * DebouncingOnClickListener.
 */
package com.torrono.cyapp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BaseLoadMoreRefreshActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks the binding as already
   * released.
   */
  private BaseLoadMoreRefreshActivity target;

  /**
   * Kept so unbind() can detach the retry click listener from this view.
   */
  private View networkFailView;

  private View toLoginView;

  @UiThread
  public BaseLoadMoreRefreshActivity_ViewBinding(BaseLoadMoreRefreshActivity target) {
    // When no source view is given, the activity's whole window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseLoadMoreRefreshActivity_ViewBinding(final BaseLoadMoreRefreshActivity target,
      View source) {
    this.target = target;

    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // The network-failure view is looked up once and used both as the layNetworkFail field and as
    // the retry click target.
    view = Utils.findRequiredView(source, R.id.lay_network_fail, "field 'layNetworkFail' and method 'onClickRetry'");
    target.layNetworkFail = Utils.castView(view, R.id.lay_network_fail, "field 'layNetworkFail'", LinearLayout.class);
    networkFailView = view;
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
    target.lay = Utils.findRequiredViewAsType(source, R.id.lay_f, "field 'lay'", FrameLayout.class);
    // This view backs only a click handler, with no field, so it is held only in toLoginView.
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
    BaseLoadMoreRefreshActivity target = this.target;
    // Calling unbind() a second time throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a nested or repeated unbind() call hits the check
    // above.
    this.target = null;

    target.top = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.layNetworkFail = null;
    target.layNoData = null;
    target.ivNoData = null;
    target.tvNoData = null;
    target.layHasLogin = null;
    target.ivHasLogin = null;
    target.tvHasLogin = null;
    target.lay = null;

    // The listeners are removed so the views no longer hold references back to the activity
    // through their click handlers.
    networkFailView.setOnClickListener(null);
    networkFailView = null;
    toLoginView.setOnClickListener(null);
    toLoginView = null;
  }
}
