/*
 * Binds each followed user to an item_follow row with avatar, nickname, work and fan counts, and a
 * horizontal strip holding one inflated thumbnail per video in that user's list. Tapping the
 * avatar opens OthersInformationActivity with the user's id. Tapping a thumbnail opens
 * TCVodPlayerActivity with that video's details, the user's whole video list and the tapped item's
 * index, so the player can start at that entry.
 */
package com.torrono.cyapp.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.FollowModel;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;
import com.torrono.cyapp.ui.user.OthersInformationActivity;
import com.torrono.cyapp.utils.NumUtils;
import com.torrono.cyapp.view.CusHorizontalScrollView;
import com.tencent.qcloud.ugckit.utils.TCUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 关注列表适配器
 */
public class FollowListAdapter extends BaseQuickAdapter<FollowModel, BaseViewHolder> {

    public FollowListAdapter() {
        super(R.layout.item_follow);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowModel data) {
        ImageLoader.display(mContext, data.getHeadPic(), helper.getView(R.id.head_iv));
        helper.setText(R.id.nickname_tv, TCUtils.getLimitString(data.getNickName(), 10));
        helper.setText(R.id.works_tv, "作品" + NumUtils.numberFilter(data.getVideoCount()));
        helper.setText(R.id.fans_tv, "粉丝" + NumUtils.numberFilter(data.getFansCount()));

        LinearLayout videoListLayout = helper.getView(R.id.video_list_layout);
        CusHorizontalScrollView videoListSv = helper.getView(R.id.video_list_sv);
        if (data.getVideoList() != null && data.getVideoList().size() > 0) {
            // Rows are recycled, so the strip is emptied first; without this, thumbnails from a
            // previous user would stay and new ones would be added after them.
            videoListLayout.removeAllViews();
            videoListSv.setVisibility(View.VISIBLE);
            for (VideoModel v : data.getVideoList()) {
                videoListLayout.addView(buildVideoItem(v, data.getVideoList()));
            }
        } else {
            // With a null or empty list the strip is only hidden, not cleared; the next non-empty
            // bind clears it before refilling.
            videoListSv.setVisibility(View.GONE);
        }

        // The listener is set again on every bind so a recycled row opens the profile of the user
        // it now shows, passed as the long extra userId.
        helper.getView(R.id.head_iv).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("userId", data.getId());
            Intent intent = new Intent(mContext, OthersInformationActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });
    }

    /**
     * 构建视频项
     */
    private RelativeLayout buildVideoItem(VideoModel data, List<VideoModel> videoModels) {
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.item_follow_video, null);
        ImageView coverIv = layout.findViewById(R.id.cover_iv);
        TextView desTv = layout.findViewById(R.id.des_tv);
        TextView goodCountTv = layout.findViewById(R.id.good_count_tv);
        ImageView goodIv = layout.findViewById(R.id.good_iv);

        String videoCoverUrl = data.getVideoCoverUrl();
        // The cover URL is preferred; when it is null or empty, the first-frame URL is shown
        // instead.
        if (TextUtils.isEmpty(videoCoverUrl)) {
            ImageLoader.display(mContext, data.getFirstFrameUrl(), coverIv);
        } else {
            ImageLoader.display(mContext, videoCoverUrl, coverIv);
        }
        desTv.setText(data.getDesc());
        goodCountTv.setText(NumUtils.numberFilter(data.getGoodCount()));
        goodIv.setImageResource(R.mipmap.icon_good);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLivePlay(data, videoModels);
            }
        });
        return layout;
    }

    /**
     * 开始播放
     */
    private void startLivePlay(VideoModel model, List<VideoModel> list) {
        Intent intent = new Intent(mContext, TCVodPlayerActivity.class);

        intent.putExtra("follow_list", true);
        intent.putExtra("play_url", model.getVideoUrl());
        intent.putExtra("pusher_id", model.getUid());
        // When the nickname is null, the uid is sent as pusher_name instead.
        intent.putExtra("pusher_name",  model.getNickName() == null ? model.getUid() : model.getNickName());
        intent.putExtra("pusher_avatar", model.getHeadPic());
        intent.putExtra("cover_pic", model.getVideoCoverUrl());
        intent.putExtra("txlive_info_list", (Serializable)list);
        intent.putExtra("timestamp", model.getCreateDate());

        //查找当前位置
        for (int i = 0; i < list.size(); i++) {
            VideoModel lvm = list.get(i);
            if (lvm.getId() == model.getId()) {
                // Records the tapped video's index by matching ids; e.g. with three videos and the
                // second tapped, txlive_info_position is 1. The loop does not stop early, so if
                // ids repeat the last match is sent, and with no match the extra stays unset.
                intent.putExtra("txlive_info_position", i);
            }
        }
        mContext.startActivity(intent);
    }
}
