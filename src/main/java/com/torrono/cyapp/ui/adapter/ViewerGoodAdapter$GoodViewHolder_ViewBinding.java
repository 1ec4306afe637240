/*
 * Connects a GoodViewHolder to the eight views of its row layout by looking each one up by id in
 * the given source view, and releases them again in unbind. The constructor must run before the
 * holder's fields are read, and unbind can succeed only once per binding.
 */
package com.torrono.cyapp.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class ViewerGoodAdapter$GoodViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private ViewerGoodAdapter.GoodViewHolder target;

  @UiThread
  public ViewerGoodAdapter$GoodViewHolder_ViewBinding(ViewerGoodAdapter.GoodViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so a layout change shows up when the row is bound.
    target.lay = Utils.findRequiredViewAsType(source, R.id.lay, "field 'lay'", LinearLayout.class);
    target.itemIv = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'itemIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.des_tv, "field 'desTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.addBt = Utils.findRequiredViewAsType(source, R.id.add_bt, "field 'addBt'", Button.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewerGoodAdapter.GoodViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's references to the row views.
    target.lay = null;
    target.itemIv = null;
    target.titleTv = null;
    target.desTv = null;
    target.priceTv = null;
    target.addBt = null;
    target.tvMark = null;
    target.tvTop = null;
  }
}
