/*
 * Binds HomeFragment's views: the pager and tab bar are looked up by id into the fragment's
 * fields, and the search icon is wired to onClickSearch. unbind clears those fields and the
 * listener, and it may run only once per binding.
 */
package com.torrono.cyapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.torrono.cyapp.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View ivSearchView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has a different type; the quoted text
    // names the field in that error.
    target.contentVp = Utils.findRequiredViewAsType(source, R.id.content_vp, "field 'contentVp'", ViewPager.class);
    target.topTl = Utils.findRequiredViewAsType(source, R.id.top_tl, "field 'topTl'", XTabLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClickSearch'");
    ivSearchView = view;
    // ButterKnife's debouncing listener drops a second click that arrives while the first is still
    // being handled, so a double tap opens search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A null target means unbind has already run; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentVp = null;
    target.topTl = null;

    // Removing the listener ends the icon's reference to the fragment, since the listener calls
    // target.
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
