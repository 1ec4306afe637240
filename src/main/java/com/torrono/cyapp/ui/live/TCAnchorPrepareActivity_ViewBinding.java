/*
 * Binds the views of TCAnchorPrepareActivity with ButterKnife helpers. The constructor looks up
 * each id, casts it into the activity's fields, and gives six views a DebouncingOnClickListener
 * that forwards to the activity's onViewClicked. unbind reverses this, nulling the fields and
 * detaching those listeners. The binding must be created after the activity's layout is set, and
 * unbind may run only once.
 */
package com.torrono.cyapp.ui.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Binds TCAnchorPrepareActivity's fields; clicks on back_iv, change_iv, beauty_iv, add_iv,
 * goods_layout and to_live_bt all go to onViewClicked.
 */
public class TCAnchorPrepareActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind sees null and throws.
   */
  private TCAnchorPrepareActivity target;

  /**
   * Each clickable view is held so that unbind can detach its listener. Views that only fill
   * fields are not kept.
   */
  private View addIvView;

  private View goodsLayoutView;

  private View backIvView;

  private View changeIvView;

  private View beautyIvView;

  private View toLiveBtView;

  @UiThread
  public TCAnchorPrepareActivity_ViewBinding(TCAnchorPrepareActivity target) {
    // Without an explicit root, lookups start at the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TCAnchorPrepareActivity_ViewBinding(final TCAnchorPrepareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method from the description, when the id is
    // absent from source.
    view = Utils.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onViewClicked'");
    target.addIv = Utils.castView(view, R.id.add_iv, "field 'addIv'", ImageView.class);
    addIvView = view;
    // The debouncing listener ignores a further click until the previous one has been handled, so
    // a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views get no click listener, so only the fields are set.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", TXCloudVideoView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.layMemberVisibility = Utils.findRequiredViewAsType(source, R.id.lay_member_visibility, "field 'layMemberVisibility'", LinearLayout.class);
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.title_et, "field 'titleEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.goods_layout, "field 'goodsLayout' and method 'onViewClicked'");
    target.goodsLayout = view;
    goodsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.goodsCountTv = Utils.findRequiredViewAsType(source, R.id.goods_count_tv, "field 'goodsCountTv'", TextView.class);
    // back_iv and the views after it have no field in the activity; only the click handler is
    // wired.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_iv, "method 'onViewClicked'");
    changeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.beauty_iv, "method 'onViewClicked'");
    beautyIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_live_bt, "method 'onViewClicked'");
    toLiveBtView = view;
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
    // Copies target to a local and clears the field first, so the binding already counts as
    // cleared while the rest runs.
    TCAnchorPrepareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addIv = null;
    target.videoView = null;
    target.checkBox = null;
    target.layMemberVisibility = null;
    target.titleEt = null;
    target.goodsLayout = null;
    target.goodsCountTv = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    addIvView.setOnClickListener(null);
    addIvView = null;
    goodsLayoutView.setOnClickListener(null);
    goodsLayoutView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    changeIvView.setOnClickListener(null);
    changeIvView = null;
    beautyIvView.setOnClickListener(null);
    beautyIvView = null;
    toLiveBtView.setOnClickListener(null);
    toLiveBtView = null;
  }
}
