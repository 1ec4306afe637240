/*
 * Binds each follower row: avatar, nickname, signature and a follow button whose label, colors and
 * tap action depend on whether the follow is mutual. It keeps the owning FansActivity to read its
 * userId and to reach followUser. A new follow calls followUser directly, while an unfollow goes
 * through FansUnfollowListener after the user confirms a MsgDialog.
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

class FansAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    /**
     * Package-visible so FansUnfollowListener can reach followUser through the adapter.
     */
    final FansActivity fansActivity;

    FansAdapter(FansActivity fansActivity, int layoutResId) {
        super(layoutResId);
        this.fansActivity = fansActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo item) {
        ImageView headIv = holder.getView(R.id.iv_head);
        ImageLoader.display(fansActivity, item.getHeadPic(), headIv, R.mipmap.bjzl_touxiang);
        holder.setText(R.id.tv_nickname, item.getNickName());
        holder.setText(R.id.tv_sign, item.getPersonalitySign());
        TextView focus = holder.getView(R.id.focus);
        //查看他人的粉丝时不展示
        if (fansActivity.userId > 0) {
            focus.setVisibility(View.INVISIBLE);
        } else {
            focus.setVisibility(View.VISIBLE);
        }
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
        // The listener is replaced on every bind and captures this row's item, so a tap acts on
        // the user now shown. A mutual follow asks for confirmation first because confirming
        // undoes the follow, while a plain follower is followed at once.
        focus.setOnClickListener(v -> {
            if (item.getFid() > 0) {
                MsgDialogConfig config = new MsgDialogConfig.Builder()
                        .setTitle("请确认")
                        .setMsg("确认不再关注TA吗？")
                        .build();
                MsgDialog dialog = new MsgDialog();
                dialog.setConfig(config);
                dialog.setConfirmListener(new FansUnfollowListener(FansAdapter.this, item));
                dialog.show(fansActivity.getSupportFragmentManager());
            } else {
                fansActivity.followUser(item.getUid());
            }
        });
        // Opens this follower's profile, identified by their uid.
        headIv.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OthersInformationActivity.class);
            intent.putExtra("userId", item.getUid());
            mContext.startActivity(intent);
        });
    }


}
