/*
 * Binds each followed-user row with avatar, nickname, signature and a button labelled by whether
 * the follow is mutual. Every row in this list is already followed, so the button only ever offers
 * to unfollow after confirmation. The avatar tap and the unfollow request both identify the user
 * by followUid rather than uid.
 */
package com.torrono.cyapp.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.view.MsgDialog;

class FollowAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    /**
     * Package-visible so FollowUnfollowListener can reach followUser.
     */
    final FollowActivity followActivity;

    FollowAdapter(FollowActivity followActivity, int layoutResId) {
        super(layoutResId);
        this.followActivity = followActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo item) {
        ImageView headIv = holder.getView(R.id.iv_head);
        ImageLoader.display(followActivity, item.getHeadPic(), headIv, R.mipmap.bjzl_touxiang);
        holder.setText(R.id.tv_nickname, item.getNickName());
        holder.setText(R.id.tv_sign, item.getPersonalitySign());
        TextView focus = holder.getView(R.id.focus);
        //查看他人的关注时不展示
        if (followActivity.userId > 0) {
            focus.setVisibility(View.INVISIBLE);
        } else {
            focus.setVisibility(View.VISIBLE);
        }
        //判断是否互相关注 大于0都关注了
        if (item.getFid() > 0) {
            focus.setText("互相关注");
            focus.setTextColor(Color.parseColor("#323233"));
        } else {
            focus.setText("已关注");
            focus.setTextColor(Color.parseColor("#969799"));
        }
        // Every tap opens the unfollow confirmation, because each listed user is already followed.
        focus.setOnClickListener(v -> {
            MsgDialogConfig config = new MsgDialogConfig.Builder()
                    .setTitle("请确认")
                    .setMsg("确认不再关注TA吗？")
                    .build();
            MsgDialog dialog = new MsgDialog();
            dialog.setConfig(config);
            dialog.setConfirmListener(new FollowUnfollowListener(FollowAdapter.this, item));
            dialog.show(followActivity.getSupportFragmentManager());

        });
        headIv.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OthersInformationActivity.class);
            // followUid, not uid, names the followed user in this list, matching what
            // FollowUnfollowListener sends.
            intent.putExtra("userId", item.getFollowUid());
            mContext.startActivity(intent);
        });
    }


}
