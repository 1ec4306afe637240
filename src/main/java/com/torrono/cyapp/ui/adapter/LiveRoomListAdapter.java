/*
 * Binds LiveModel entries to item_live_room rows, showing the cover, title, host avatar and name,
 * and the popularity count passed through NumUtils.numberFilter.
 */
package com.torrono.cyapp.ui.adapter;

import android.text.TextUtils;

import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.LiveModel;
import com.torrono.cyapp.model.live.LiveUser;
import com.torrono.cyapp.utils.NumUtils;
import com.tencent.qcloud.ugckit.utils.TCUtils;

public class LiveRoomListAdapter extends BaseQuickAdapter<LiveModel, BaseViewHolder> {

    public LiveRoomListAdapter() {
        super(R.layout.item_live_room);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveModel data) {
        ImageLoader.display(mContext, data.getCoverUrl(), helper.getView(R.id.cover));
        helper.setText(R.id.des_tv, data.getTitle());
        LiveUser user = data.getUser();
        // Host avatar and name are filled only when a user object exists.
        if (user != null) {
            ImageLoader.display(mContext, user.getProfile(), helper.getView(R.id.head_iv));
            // The nickname is used unless it is empty or the literal text "null"; otherwise the
            // username is shown, both passed through TCUtils.getLimitString with 10.
            if (!TextUtils.isEmpty(user.getNickName()) && !"null".equals(user.getNickName())) {
                helper.setText(R.id.nickname_tv, TCUtils.getLimitString(user.getNickName(), 10));
            } else {
                helper.setText(R.id.nickname_tv, TCUtils.getLimitString(user.getUsername(), 10));
            }
        }
        helper.setText(R.id.people_num_tv, NumUtils.numberFilter(data.getPopNum()));
    }
}
