/*
 * Connects PrePublisherActivity's annotated fields and click handler to the views in its layout.
 * The constructor looks up each id in the source view and stores it in the activity's field. Seven
 * clickable views get a listener that sends the click to onViewClicked, and the binding keeps its
 * own references to them. unbind later clears the fields and removes those listeners, and it can
 * run only once.
 */
package com.torrono.cyapp.ui.txvideo.videopublish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendetor.lib.core.ui.widget.RoundImageView;

import com.torrono.cyapp.R;

public class PrePublisherActivity_ViewBinding implements Unbinder {
  private PrePublisherActivity target;

  /**
   * Kept apart from the activity's fields because four of these views have no field there, yet
   * unbind must still detach their listeners.
   */
  private View saveLocalLayoutView;
  private View originalLayView;
  private View goodsLayoutView;
  private View locationLayoutView;
  private View draftsTvView;
  private View publishBtView;
  private View playIvView;

  @UiThread
  public PrePublisherActivity_ViewBinding(PrePublisherActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrePublisherActivity_ViewBinding(final PrePublisherActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type, so a layout
    // change fails here at bind time, not later as a null field.
    target.desEt = Utils.findRequiredViewAsType(source, R.id.des_et, "field 'desEt'", EditText.class);
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    target.localIv = Utils.findRequiredViewAsType(source, R.id.local_iv, "field 'localIv'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundImageView.class);
    target.originalIv = Utils.findRequiredViewAsType(source, R.id.original_iv, "field 'originalIv'", ImageView.class);
    target.goodsCountTv = Utils.findRequiredViewAsType(source, R.id.goods_count_tv, "field 'goodsCountTv'", TextView.class);
    View view;
    // The description string goes into the exception message when the view is missing, naming both
    // the field and the method that needed it.
    view = Utils.findRequiredView(source, R.id.save_local_layout, "field 'saveLocalLayout' and method 'onViewClicked'");
    target.saveLocalLayout = Utils.castView(view, R.id.save_local_layout, "field 'saveLocalLayout'", LinearLayout.class);
    saveLocalLayoutView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the first, so a fast double tap on publish runs toPublish once. All seven views share the
    // same onViewClicked, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.original_lay, "field 'originalLay' and method 'onViewClicked'");
    target.originalLay = Utils.castView(view, R.id.original_lay, "field 'originalLay'", LinearLayout.class);
    originalLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_layout, "field 'goodsLayout' and method 'onViewClicked'");
    target.goodsLayout = Utils.castView(view, R.id.goods_layout, "field 'goodsLayout'", LinearLayout.class);
    goodsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row and the next three are bound only for clicks and set no activity field.
    view = Utils.findRequiredView(source, R.id.location_layout, "method 'onViewClicked'");
    locationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drafts_tv, "method 'onViewClicked'");
    draftsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_bt, "method 'onViewClicked'");
    publishBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_iv, "method 'onViewClicked'");
    playIvView = view;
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
    PrePublisherActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the view fields so the activity no longer refers to the views; code that uses them
    // after unbind will throw a NullPointerException.
    target.desEt = null;
    target.numTv = null;
    target.locationTv = null;
    target.localIv = null;
    target.ivCover = null;
    target.originalIv = null;
    target.goodsCountTv = null;
    target.saveLocalLayout = null;
    target.originalLay = null;
    target.goodsLayout = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener, then the kept reference is dropped.
    saveLocalLayoutView.setOnClickListener(null);
    saveLocalLayoutView = null;
    originalLayView.setOnClickListener(null);
    originalLayView = null;
    goodsLayoutView.setOnClickListener(null);
    goodsLayoutView = null;
    locationLayoutView.setOnClickListener(null);
    locationLayoutView = null;
    draftsTvView.setOnClickListener(null);
    draftsTvView = null;
    publishBtView.setOnClickListener(null);
    publishBtView = null;
    playIvView.setOnClickListener(null);
    playIvView = null;
  }
}
