/*
 * Binds RoomInfo entries to the item_live_room layout, parsing the room's roomInfo JSON string
 * into a RoomInfoModel with fastjson for the cover and title. The first pusher in the room
 * supplies the host avatar and name, and the audience count is shown with a people suffix.
 */
package com.torrono.cyapp.ui.adapter;

import android.text.TextUtils;

import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.RoomInfoModel;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AnchorInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.RoomInfo;
import com.torrono.cyapp.utils.NumUtils;
import com.tencent.qcloud.ugckit.utils.TCUtils;

public class LiveRoomListAdapter1 extends BaseQuickAdapter<RoomInfo, BaseViewHolder> {

    public LiveRoomListAdapter1() {
        super(R.layout.item_live_room);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomInfo data) {
        RoomInfoModel roomInfo = JSON.parseObject(data.roomInfo, RoomInfoModel.class);
        String frontcover = roomInfo.getFrontcover();
        // A missing cover falls back to the bundled bg_ugc image instead of loading an empty URL.
        if (TextUtils.isEmpty(frontcover)) {
            helper.setImageResource(R.id.cover, R.mipmap.bg_ugc);
        } else {
            ImageLoader.display(mContext, frontcover, helper.getView(R.id.cover));
        }
        helper.setText(R.id.des_tv, roomInfo.getTitle());
        if (data.pushers != null && data.pushers.size() > 0) {
            AnchorInfo anchorInfo = data.pushers.get(0);
            if (anchorInfo != null) {
                ImageLoader.display(mContext, anchorInfo.userAvatar, helper.getView(R.id.head_iv));
                // An empty or literal "null" name sets the text to empty, so a recycled row does
                // not keep the previous host's name.
                if (!TextUtils.isEmpty(anchorInfo.userName) && !"null".equals(anchorInfo.userName)) {
                    helper.setText(R.id.nickname_tv, TCUtils.getLimitString(anchorInfo.userName, 10));
                } else {
                    helper.setText(R.id.nickname_tv, "");
                }
            }
        }
        helper.setText(R.id.people_num_tv, NumUtils.numberFilter(data.audienceCount) + "人");
    }
}
