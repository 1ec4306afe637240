/*
 * Shows hot videos in a two-column vertical staggered grid, loaded page by page through the base
 * class's loadData hook. Each loaded video is given flag 1 before the page is handed on. Tapping a
 * video opens the player activity with the whole loaded list, the tapped position and the current
 * page number. EventBus handlers on the main thread remove a video by id or replace it with an
 * updated copy.
 */
package com.torrono.cyapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshFragment;
import com.torrono.cyapp.model.VideoListModel;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.event.VideoFreshEvent;
import com.torrono.cyapp.model.event.VideoModelEvent;
import com.torrono.cyapp.model.event.VideoMoveEvent;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.VideoListAdapter;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐视频列表
 *
 */
public class VideoListFragment extends BaseLoadMoreRefreshFragment<VideoModel> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 开始视频播放
     * @param videoModel
     */
    private void startLivePlay(VideoModel videoModel, int position){
        // Besides the tapped video's own fields, the intent carries the full loaded list, the
        // tapped position and the current page.
        Intent intent = new Intent(getActivity(), TCVodPlayerActivity.class);
        intent.putExtra("play_url", videoModel.getVideoUrl());
        intent.putExtra("pusher_id", videoModel.getUid());
        // The uid stands in as the display name when the nickname is null.
        intent.putExtra("pusher_name", videoModel.getNickName()==null?videoModel.getUid():videoModel.getNickName());
        intent.putExtra("pusher_avatar", videoModel.getHeadPic());
        intent.putExtra("cover_pic", videoModel.getVideoCoverUrl());
        // The cast compiles for any List but succeeds at runtime only if the adapter's list object
        // is Serializable.
        intent.putExtra("txlive_info_list", (Serializable)mAdapter.getData());
        intent.putExtra("timestamp", videoModel.getCreateDate());
        intent.putExtra("txlive_info_position", position);
        intent.putExtra("play_video_page", pageInfo.page);
        // START_LIVE_PLAY is the request code identifying this launch when the result comes back.
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected BaseQuickAdapter<VideoModel, BaseViewHolder> buildBaseQuickAdapter() {
        return new VideoListAdapter(this);
    }

    @Override
    protected void loadData(int page) {
        VideoConn.getHotVideos(page, new ISuccess<VideoListModel>() {
            @Override
            public void onSuccess(VideoListModel result) {
                List<VideoModel> videoModels = result.getVideoList();
                for (VideoModel videoModel : videoModels) {
                    // Every video in the page gets flag 1 before loadSuccess adds it to the grid.
                    videoModel.setFlag(1);
                }
                loadSuccess(videoModels);
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    @Override
    protected void clickItem(VideoModel videoModel, int position) {
        startLivePlay(videoModel, position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoMoveEvent event) {
        List<VideoModel> videoList = mAdapter.getData();
        if (!videoList.isEmpty()){
            // Only the first video with a matching id is removed; -1 means no match, and the list
            // is then left untouched.
            int dIndex = -1;
            for (int i = 0; i < videoList.size(); i++) {
                if (event.getVideoId() == videoList.get(i).getId()){
                    dIndex = i;
                    break;
                }
            }
            if (dIndex >= 0){
                mAdapter.getData().remove(dIndex);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoFreshEvent event) {
        List<VideoModel> videoList = mAdapter.getData();
        if (!videoList.isEmpty()){
            int uIndex = -1;
            for (int i = 0; i < videoList.size(); i++) {
                if (event.getVideoModel().getId() == videoList.get(i).getId()){
                    uIndex = i;
                    break;
                }
            }
            if (uIndex >= 0){
                // The event's model replaces the stored one at the same index, so the grid keeps
                // its order.
                mAdapter.getData().set(uIndex,event.getVideoModel());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoModelEvent event) {
    }

    /**
     * Image and text used by the base class when the list is empty.
     */
    @Override
    protected int setNoDataIv() {
        return R.mipmap.rmqsy_shipin;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "还没有用户发布作品";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static final int START_LIVE_PLAY = 100;

}
