/*
 * Binds the eight view fields of AnchorGoodAdapter.GoodViewHolder to views inside one row, and
 * clears them again on unbind. The constructor looks up each view by id in the given source view.
 * The lookup fails when an id is missing or its view has a different type. unbind sets every field
 * back to null and may be called once per binding.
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

public class AnchorGoodAdapter$GoodViewHolder_ViewBinding implements Unbinder {
  private AnchorGoodAdapter.GoodViewHolder target;

  @UiThread
  public AnchorGoodAdapter$GoodViewHolder_ViewBinding(AnchorGoodAdapter.GoodViewHolder target,
      View source) {
    this.target = target;

    // Each lookup passes the field name as its description, so a failing id can be traced to the
    // field that needed it.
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
    AnchorGoodAdapter.GoodViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind call fail.
    this.target = null;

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
