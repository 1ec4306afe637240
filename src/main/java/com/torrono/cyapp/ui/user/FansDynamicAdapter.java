/*
 * Binds each row of FansDynamicActivity: avatar, nickname, a reformatted creation time and a
 * follow button styled by whether the follow is mutual. A tap on the button either follows at once
 * through the owning activity or opens a MsgDialog. That dialog's FansDynamicUnfollowListener
 * sends the unfollow. A tap on the avatar opens that user's profile.
 */
package com.torrono.cyapp.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.util.calendar.DateUtils;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.view.MsgDialog;

class FansDynamicAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    /**
     * Package-visible so FansDynamicUnfollowListener can call followUser on the same activity.
     */
    final FansDynamicActivity fansDynamicActivity;

    FansDynamicAdapter(FansDynamicActivity fansDynamicActivity, int layoutResId) {
        super(layoutResId);
        this.fansDynamicActivity = fansDynamicActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo item) {
        ImageView headIv = holder.getView(R.id.iv_head);
        ImageLoader.display(fansDynamicActivity, item.getHeadPic(), headIv, R.mipmap.bjzl_touxiang);
        holder.setText(R.id.tv_nickname, item.getNickName());

        // createTime is parsed with seconds and written back without them, so "yyyy-MM-dd
        // HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
        holder.setText(R.id.tv_msg, DateUtils.format(DateUtils.parse(item.getCreateTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));


        TextView focus = holder.getView(R.id.focus);
        // No userId check here, since this screen only lists the current user's own followers.
        focus.setVisibility(View.VISIBLE);
        //判断是否已关注 大于0关注了
        if (item.getFid() > 0) {
            focus.setText("互相关注");
            focus.setTextColor(Color.parseColor("#323233"));
            focus.setBackgroundResource(R.drawable.bg_focus_n);
        } else {
            focus.setText("+关注");
            focus.setTextColor(Color.parseColor("#ffffff"));
            focus.setBackgroundResource(R.drawable.bg_bt_noma);
        }
        // The lambda captures this bind's item. A mutual follow needs confirmation before it is
        // undone, while a non-mutual follower is followed immediately.
        focus.setOnClickListener(v -> {
            if (item.getFid() > 0) {
                MsgDialogConfig config = new MsgDialogConfig.Builder()
                        .setTitle("请确认")
                        .setMsg("确认不再关注TA吗？")
                        .build();
                MsgDialog dialog = new MsgDialog();
                dialog.setConfig(config);
                dialog.setConfirmListener(new FansDynamicUnfollowListener(FansDynamicAdapter.this, item));
                dialog.show(fansDynamicActivity.getSupportFragmentManager());
            } else {
                fansDynamicActivity.followUser(item.getUid());
            }
        });
        // Profile navigation uses the follower's uid.
        headIv.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OthersInformationActivity.class);
            intent.putExtra("userId", item.getUid());
            mContext.startActivity(intent);
        });
    }


}
