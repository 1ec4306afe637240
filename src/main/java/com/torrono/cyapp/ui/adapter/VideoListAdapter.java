/*
 * Binds VideoModel items into grid cells through BaseQuickAdapter, loading each image through
 * ImageLoader with the host fragment.
 */
package com.torrono.cyapp.ui.adapter;

import android.support.v4.app.Fragment;

import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.utils.NumUtils;

/**
 * Two-column video grid cell: cover (or first frame), description, author and like count.
 */
public class VideoListAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    private Fragment fragment;

    public VideoListAdapter(Fragment fragment) {
        super(R.layout.item_video_list);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        // A blank cover URL falls back to the video's first-frame image.
        ImageLoader.display(fragment, StringUtils.isNotBlank(item.getVideoCoverUrl()) ? item.getVideoCoverUrl() : item.getFirstFrameUrl(),
                helper.getView(R.id.iv_cover));
        // A blank description falls back to the video's title.
        helper.setText(R.id.tv_desc, StringUtils.isNotBlank(item.getDesc()) ? item.getDesc() : item.getTitle());
        ImageLoader.display(fragment, item.getHeadPic(), helper.getView(R.id.iv_head), R.mipmap.bjzl_touxiang);
        helper.setText(R.id.tv_nickname, item.getNickName());
        // The raw like count goes through NumUtils.numberFilter before it is shown.
        helper.setText(R.id.tv_like, NumUtils.numberFilter(item.getGoodCount()));
    }
}
