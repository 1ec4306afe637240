/*
 * Connects an UpdatePersonalActivity to the views of its layout. The constructor stores each
 * required widget in the activity's fields and attaches debounced click listeners, and unbind
 * undoes both. The head image and the choose-head label both call onClick(). The address,
 * birthday, sex, sign and lrjno rows all call onClickLay(v) with the tapped row, so the activity
 * must tell them apart by the view it receives. The constructor must run after the layout is set,
 * and unbind may be called only once per binding.
 */
package com.torrono.cyapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class UpdatePersonalActivity_ViewBinding implements Unbinder {
  private UpdatePersonalActivity target;

  /**
   * These references are kept only so unbind can detach each click listener; the activity never
   * sees them.
   */
  private View viewIvHead;

  private View viewTvChooseHead;

  private View viewLayoutAddress;

  private View viewLayoutBirthday;

  private View viewLayoutSex;

  private View viewLayoutSign;

  private View viewLayoutLrjno;

  @UiThread
  public UpdatePersonalActivity_ViewBinding(UpdatePersonalActivity target) {
    // Searches from the window's decor view, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePersonalActivity_ViewBinding(final UpdatePersonalActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the ivHead field and its click handler, which is why the message
    // names both uses.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    viewIvHead = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // them, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.edNickname = Utils.findRequiredViewAsType(source, R.id.ed_nickname, "field 'edNickname'", EditText.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvPersonalitySign = Utils.findRequiredViewAsType(source, R.id.tv_personality_sign, "field 'tvPersonalitySign'", TextView.class);
    target.tvLrjNo = Utils.findRequiredViewAsType(source, R.id.tv_lrjno, "field 'tvLrjNo'", TextView.class);
    // tv_choose_head has no field; it only shares onClick() with the head image.
    view = Utils.findRequiredView(source, R.id.tv_choose_head, "method 'onClick'");
    viewTvChooseHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_address, "method 'onClickLay'");
    viewLayoutAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_birthday, "method 'onClickLay'");
    viewLayoutBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sex, "method 'onClickLay'");
    viewLayoutSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sign, "method 'onClickLay'");
    viewLayoutSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_lrjno, "method 'onClickLay'");
    viewLayoutLrjno = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLay(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePersonalActivity target = this.target;
    // A second unbind throws rather than silently clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.edNickname = null;
    target.tvSex = null;
    target.tvBirthday = null;
    target.tvCity = null;
    target.tvPersonalitySign = null;
    target.tvLrjNo = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the activity.
    viewIvHead.setOnClickListener(null);
    viewIvHead = null;
    viewTvChooseHead.setOnClickListener(null);
    viewTvChooseHead = null;
    viewLayoutAddress.setOnClickListener(null);
    viewLayoutAddress = null;
    viewLayoutBirthday.setOnClickListener(null);
    viewLayoutBirthday = null;
    viewLayoutSex.setOnClickListener(null);
    viewLayoutSex = null;
    viewLayoutSign.setOnClickListener(null);
    viewLayoutSign = null;
    viewLayoutLrjno.setOnClickListener(null);
    viewLayoutLrjno = null;
  }
}
