/*
 * Generated-style ButterKnife binding for the profile screen of another user. The constructor
 * looks up each view by id in the given root, stores it in the activity's fields, and routes the
 * clicks of eight views to the activity's single onClick. Views that only take a click and have no
 * activity field are kept in this object's own fields. unbind must be called once, after the
 * constructor, to null the activity's view fields and detach those listeners.
 */
package com.torrono.cyapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.torrono.cyapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * ButterKnife binding for OthersInformationActivity (written by hand: the processor is not run).
 * Views in the layout are looked up by id, stored into the activity's fields, and their clicks are
 * routed to onClick.
 */
public class OthersInformationActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; nulled by unbind, which is also how a second unbind is detected.
   */
  private OthersInformationActivity target;

  /**
   * Kept only so unbind can remove the click listener it set, since that listener holds the
   * activity.
   */
  private View viewInterested;

  private View viewHead;

  private View viewFollow;

  private View viewFans;

  private View viewToFollow;

  private View viewMore;

  private View viewBack;

  private View viewIm;

  /**
   * Binds against the activity's window decor view, so the layout must already be set on the
   * window when this runs.
   */
  @UiThread
  public OthersInformationActivity_ViewBinding(OthersInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws IllegalStateException, naming the field or method in the
   * message, when the id is missing from source. castView and the AsType variants also throw if
   * the view is not of the stated class. One missing view therefore stops the whole binding.
   */
  @UiThread
  public OthersInformationActivity_ViewBinding(final OthersInformationActivity target, View source) {
    this.target = target;

    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    target.layInfo = Utils.findRequiredViewAsType(source, R.id.lay_info, "field 'layInfo'", LinearLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tvPlace'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
    target.tvGood = Utils.findRequiredViewAsType(source, R.id.tv_good, "field 'tvGood'", TextView.class);
    // This view is both a field and a click target, so it is found once, then cast and wired.
    view = Utils.findRequiredView(source, R.id.tv_to_follow, "field 'tvToFollow' and method 'onClick'");
    target.tvToFollow = Utils.castView(view, R.id.tv_to_follow, "field 'tvToFollow'", TextView.class);
    viewToFollow = view;
    // The debouncing listener drops a click that arrives while another debounced click is still
    // being handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound click goes to the same method, so the activity tells them apart by
        // v.getId().
        target.onClick(v);
      }
    });
    target.tvLrjNo = Utils.findRequiredViewAsType(source, R.id.tv_lrjno, "field 'tvLrjNo'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", XTabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.liveStatus = Utils.findRequiredViewAsType(source, R.id.live_status, "field 'liveStatus'", Button.class);
    target.layInterested = Utils.findRequiredViewAsType(source, R.id.lay_interested, "field 'layInterested'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_interested, "field 'ivInterested' and method 'onClick'");
    target.ivInterested = Utils.castView(view, R.id.iv_interested, "field 'ivInterested'", ImageView.class);
    viewInterested = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_im, "field 'ivIm' and method 'onClick'");
    target.ivIm = Utils.castView(view, R.id.iv_im, "field 'ivIm'", ImageView.class);
    viewIm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // lay_head, lay_follow, lay_fans, lay_more and iv_back have no activity field, so only the
    // local View field holds them for unbind.
    view = Utils.findRequiredView(source, R.id.lay_head, "method 'onClick'");
    viewHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_follow, "method 'onClick'");
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_fans, "method 'onClick'");
    viewFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_more, "method 'onClick'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and cleared before the work, so a second call fails fast
    // instead of touching views twice.
    OthersInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the views be collected even if the activity object
    // outlives its layout.
    target.appBarLayout = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.layInfo = null;
    target.ivHead = null;
    target.ivSex = null;
    target.tvNickname = null;
    target.tvSign = null;
    target.tvPlace = null;
    target.tvAge = null;
    target.tvFollow = null;
    target.tvFans = null;
    target.tvGood = null;
    target.tvToFollow = null;
    target.tvLrjNo = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.liveStatus = null;
    target.layInterested = null;
    target.ivInterested = null;
    target.ivIm = null;
    target.viewPager = null;

    // Listeners are removed because each anonymous listener captures the target. These fields are
    // set unconditionally in the constructor, so none is null here.
    viewToFollow.setOnClickListener(null);
    viewToFollow = null;
    viewInterested.setOnClickListener(null);
    viewInterested = null;
    viewIm.setOnClickListener(null);
    viewIm = null;
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewFans.setOnClickListener(null);
    viewFans = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
