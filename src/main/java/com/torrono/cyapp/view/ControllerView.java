/*
 * Overlay drawn over a video that shows the author's avatar, nickname, linked description and the
 * like, comment and share counts, and passes taps on those controls to one
 * OnVideoControllerListener. The constructor inflates the layout and binds the child views. After
 * that, setVideoData fills those views from a VideoModel and computes the tolive flag and the
 * visibility of the focus button. The avatar branch of onClick and the like method both read the
 * stored model and flag, so setVideoData must run before either is used. The like method toggles
 * the like icon's colour and plays the Lottie animation based on the model's vid value.
 */
package com.torrono.cyapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.OnVideoControllerListener;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.utils.AutoLinkHerfManager;
import com.torrono.cyapp.utils.NumUtils;
import com.torrono.cyapp.view.autolinktextview.AutoLinkTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ControllerView extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_content)
    AutoLinkTextView autoLinkTextView;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.iv_focus)
    ImageView ivFocus;
    @BindView(R.id.bt_focus)
    Button btFocus;

    @BindView(R.id.lottie_anim)
    LottieAnimationView animationView;

    @BindView(R.id.rl_like)
    RelativeLayout rlLike;
    @BindView(R.id.tv_likecount)
    TextView tvLikecount;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.tv_commentcount)
    TextView tvCommentcount;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_sharecount)
    TextView tvSharecount;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_head_anim)
    CircleImageView ivHeadAnim;
    @BindView(R.id.rl_record)
    RelativeLayout rlRecord;
    @BindView(R.id.lay_operate)
    LinearLayout lay_operate;
    @BindView(R.id.iv_like)
    IconFontTextView ivLike;
    @BindView(R.id.goods_iv)
    ImageView goodsIv;
    @BindView(R.id.tv_original)
    TextView tvOriginal;
    @BindView(R.id.live_status)
    Button liveStatus;

    /**
     * Model from the last setVideoData call, read later by like() and by the avatar branch of
     * onClick.
     */
    private VideoModel videoData;
    private Context mContext;
    /**
     * Computed in setVideoData: true when the room id is not blank and either agentShow is not 2
     * or the current user's isAgent is "2". It drives the liveStatus visibility and is passed to
     * onHeadClick.
     */
    private boolean tolive;
    private OnVideoControllerListener listener;

    /**
     * Read once at construction; setVideoData compares its id with the video's uid to hide the
     * focus button on the user's own videos.
     */
    private UserInfo userInfo;

    /**
     * Two-argument constructor, so the view can be declared in XML layouts.
     */
    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        userInfo = AppPreference.getUser();
        init();
    }

    private void init() {
        // Inflating with this as the root puts the layout's children directly inside this
        // RelativeLayout. ButterKnife.bind must come next, because the listener calls below use
        // the bound fields.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_controller, this);
        ButterKnife.bind(this, view);
        ivHead.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        ivFocus.setOnClickListener(this);
        btFocus.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        goodsIv.setOnClickListener(this);
    }

    /**
     * Refreshes every bound view from data and recomputes tolive. data's getters are called
     * without a null check. hideFocus forces the focus button invisible whatever the follow state
     * is.
     */
    public void setVideoData(VideoModel data, boolean hideFocus) {
        // Children mode uses INVISIBLE, so the comment entry and the operate row keep their space
        // in the layout.
        if (AppPreference.isChildrenModeOpen()) {
            tvComment.setVisibility(INVISIBLE);
            lay_operate.setVisibility(INVISIBLE);
        }
        this.videoData = data;
        ImageLoader.display(mContext, data.getHeadPic(), ivHead, R.mipmap.bjzl_touxiang);
        tvNickname.setText(data.getNickName());
        AutoLinkHerfManager.setContent(data.getDesc(), autoLinkTextView);
        ImageLoader.display(mContext, data.getHeadPic(), ivHeadAnim);
        tvLikecount.setText(NumUtils.numberFilter(data.getGoodCount()));
        tvCommentcount.setText(NumUtils.numberFilter(data.getCommentCount()));
        tvSharecount.setText(NumUtils.numberFilter(data.getShareCount()));
        // Loads the like.json animation from assets; it only plays when like() is called.
        animationView.setAnimation("like.json");

        // A positive vid counts as the liked state, the same test like() uses, so the icon starts
        // in the highlight colour; 0 or less shows white.
        if (data.getVid() > 0) {
            ivLike.setTextColor(getResources().getColor(R.color.color_FF0041));
        } else {
            ivLike.setTextColor(getResources().getColor(R.color.white));
        }
        //设置关注
        if (hideFocus) {
            btFocus.setVisibility(INVISIBLE);
        } else {
            if (AppPreference.isChildrenModeOpen()) {
                btFocus.setVisibility(INVISIBLE);
            } else {
                // fid > 0, or the video's uid equal to the stored user's id, hides the button. For
                // example, fid 0 with uid 7 and user id 3 shows it.
                btFocus.setVisibility(data.getFid() > 0 || userInfo.getId() == data.getUid() ? INVISIBLE : VISIBLE);
            }
        }
        // Only original value 2 shows the label. Any other value uses GONE, so the label takes no
        // space.
        if (data.getOriginal() == 2) {
            tvOriginal.setVisibility(View.VISIBLE);
        } else {
            tvOriginal.setVisibility(View.GONE);
        }

        // Example: roomId "r1" with agentShow 1 gives true; with agentShow 2 it is true only if
        // the user's isAgent is "2"; a blank roomId always gives false. This branch reads the user
        // fresh from AppPreference, not the cached userInfo.
        if (!StringUtils.isBlank(data.getRoomId())) {
            if (data.getAgentShow() == 2) {
                if ("2".equals(AppPreference.getUser().getIsAgent())) {
                    tolive = true;
                } else {
                    tolive = false;
                }
            } else {
                tolive = true;
            }
        } else {
            tolive = false;
        }
        if (tolive) {
            liveStatus.setVisibility(VISIBLE);
        } else {
            liveStatus.setVisibility(GONE);
        }
    }

    public void setListener(OnVideoControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores every tap until a listener is set. Head, like and follow taps need a login and call
     * toLogin instead when there is none. Comment, share and goods taps go straight to the
     * listener.
     */
    @Override
    public void onClick(View view) {
        if(listener == null){

            return;
        }
        switch (view.getId()) {
            case R.id.iv_head:
                if (!AppPreference.isLogin()) {

                    listener.toLogin();
                    break;
                }
                // In children mode, an avatar tap from a logged-in user does nothing.
                if (!AppPreference.isChildrenModeOpen()) {
                    listener.onHeadClick(tolive, videoData.getRoomId());
                }

                break;
            case R.id.iv_comment:
            case R.id.tv_comment:
                listener.onCommentClick();
                break;
            case R.id.iv_share:
                listener.onShareClick();
                break;
            case R.id.rl_like:
                if (!AppPreference.isLogin()) {
                    listener.toLogin();
                    break;
                }
                listener.onLikeClick();
                break;
            case R.id.bt_focus:
                if (!AppPreference.isLogin()) {
                    listener.toLogin();
                    break;
                }
                listener.onFollow();
                // Hides the button right after onFollow returns, without waiting for any result.
                btFocus.setVisibility(INVISIBLE);
                break;
            case R.id.goods_iv:
                listener.toGoods();
                break;
        }
    }

    /**
     * Decides only from the stored model's vid, which this method never changes. With vid 0 or
     * less it shows and plays the animation and colours the icon; otherwise it hides the animation
     * and resets the icon to white. Repeated calls give the same result until the model's vid is
     * updated.
     */
    public void like() {
        if (videoData.getVid() <= 0) {
            animationView.setVisibility(VISIBLE);
            animationView.playAnimation();
            ivLike.setTextColor(getResources().getColor(R.color.color_FF0041));
        } else {
            animationView.setVisibility(INVISIBLE);
            ivLike.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Rotates rlRecord from 0 to 359 degrees around its own centre (pivots at half its width and
     * height), one turn every 8000 ms. It repeats forever, and the linear interpolator keeps the
     * speed constant across each loop.
     */
    private void setRotateAnim() {
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置动画重复次数
        rotateAnimation.setDuration(8 * 1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());// 设置为线性
        rlRecord.startAnimation(rotateAnimation);
    }

}
