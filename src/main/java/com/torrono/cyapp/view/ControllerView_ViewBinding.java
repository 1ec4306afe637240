/*
 * Finds each view of ControllerView's inflated layout by id and assigns it to the matching field
 * of the target, then sets all those fields back to null on unbind. ButterKnife.bind(this, view)
 * in ControllerView.init locates this class and passes the inflated root as source, so binding
 * must come after inflation. unbind works once; a second call throws.
 */
package com.torrono.cyapp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.torrono.cyapp.R;
import com.torrono.cyapp.view.autolinktextview.AutoLinkTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ControllerView_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses its null state to detect a repeated
   * call.
   */
  private ControllerView target;

  /**
   * Uses the target itself as the lookup root, which works for ControllerView because its layout
   * is inflated into the view itself.
   */
  @UiThread
  public ControllerView_ViewBinding(ControllerView target) {
    this(target, target);
  }

  /**
   * Every lookup is required: findRequiredViewAsType throws if source has no view with the id, or
   * if that view is not of the given class. The quoted field name appears in that error. Each id
   * listed here must therefore exist in the layout with a compatible type, or construction fails.
   */
  @UiThread
  public ControllerView_ViewBinding(ControllerView target, View source) {
    this.target = target;

    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.autoLinkTextView = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'autoLinkTextView'", AutoLinkTextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.ivFocus = Utils.findRequiredViewAsType(source, R.id.iv_focus, "field 'ivFocus'", ImageView.class);
    target.btFocus = Utils.findRequiredViewAsType(source, R.id.bt_focus, "field 'btFocus'", Button.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", IconFontTextView.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.lottie_anim, "field 'animationView'", LottieAnimationView.class);
    target.rlLike = Utils.findRequiredViewAsType(source, R.id.rl_like, "field 'rlLike'", RelativeLayout.class);
    target.tvLikecount = Utils.findRequiredViewAsType(source, R.id.tv_likecount, "field 'tvLikecount'", TextView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    target.tvCommentcount = Utils.findRequiredViewAsType(source, R.id.tv_commentcount, "field 'tvCommentcount'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.tvSharecount = Utils.findRequiredViewAsType(source, R.id.tv_sharecount, "field 'tvSharecount'", TextView.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    target.ivHeadAnim = Utils.findRequiredViewAsType(source, R.id.iv_head_anim, "field 'ivHeadAnim'", CircleImageView.class);
    target.rlRecord = Utils.findRequiredViewAsType(source, R.id.rl_record, "field 'rlRecord'", RelativeLayout.class);
    target.lay_operate = Utils.findRequiredViewAsType(source, R.id.lay_operate, "field 'lay_operate'", LinearLayout.class);
    target.goodsIv = Utils.findRequiredViewAsType(source, R.id.goods_iv, "field 'goodsIv'", ImageView.class);
    target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", TextView.class);
    target.liveStatus = Utils.findRequiredViewAsType(source, R.id.live_status, "field 'liveStatus'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControllerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNickname = null;
    target.autoLinkTextView = null;
    target.ivHead = null;
    target.ivFocus = null;
    target.btFocus = null;
    target.ivLike = null;
    target.animationView = null;
    target.rlLike = null;
    target.tvLikecount = null;
    target.ivComment = null;
    target.tvCommentcount = null;
    target.tvComment = null;
    target.ivShare = null;
    target.tvSharecount = null;
    target.ivRecord = null;
    target.ivHeadAnim = null;
    target.rlRecord = null;
    target.lay_operate = null;
    target.goodsIv = null;
    target.tvOriginal = null;
    target.liveStatus = null;
  }
}
