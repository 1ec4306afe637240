/*
 * Lists every video matching a keyword in a paged two-column grid driven by the inherited
 * load-more and refresh base. loadData forwards the requested index and the keyword to the video
 * search and reports the result through loadSuccess or loadFail. Tapping a video opens the player
 * with the list loaded so far. The keyword comes from the arguments bundle or from setKeywords,
 * and an empty result shows a search image with a two-line hint.
 */
package com.torrono.cyapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshFragment;
import com.torrono.cyapp.model.VideoListModel;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.VideoListAdapter;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;

import java.io.Serializable;

public class SearchVideoFragment extends BaseLoadMoreRefreshFragment<VideoModel> {

    /**
     * Set from the arguments in onCreate; a later setKeywords changes what the next loadData asks
     * for.
     */
    private String keywords;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public static SearchVideoFragment newInstance(String keywords) {
        Bundle args = new Bundle();
        args.putString("keywords", keywords);
        SearchVideoFragment fragment = new SearchVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keywords = bundle.getString("keywords");
        }
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        // Two vertical columns, the same grid the combined search uses.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected BaseQuickAdapter<VideoModel, BaseViewHolder> buildBaseQuickAdapter() {
        return new VideoListAdapter(this);
    }

    @Override
    protected void loadData(int index) {
        // Failures reach loadFail here, whereas the combined search passes no error callback.
        VideoConn.searchVideo(index, keywords, new ISuccess<VideoListModel>() {
            @Override
            public void onSuccess(VideoListModel result) {
                loadSuccess(result.getVideoList());
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    @Override
    protected void clickItem(VideoModel data, int position) {
        // The player receives the tapped video's fields plus every item currently in the adapter
        // and the tapped position, so it can move between loaded results; loading more from the
        // player is turned off. If the nickname is null, the uploader id is sent as the name.
        Intent intent = new Intent(getActivity(), TCVodPlayerActivity.class);
        intent.putExtra("play_url", data.getVideoUrl());
        intent.putExtra("pusher_id", data.getUid());
        intent.putExtra("pusher_name", data.getNickName() == null ? data.getUid() : data.getNickName());
        intent.putExtra("pusher_avatar", data.getHeadPic());
        intent.putExtra("cover_pic", data.getVideoCoverUrl());
        intent.putExtra("txlive_info_list", (Serializable) mAdapter.getData());
        intent.putExtra("timestamp", data.getCreateDate());
        intent.putExtra("txlive_info_position", position);
        intent.putExtra("play_video_loadEnabled",false);
        startActivity(intent);
    }

    @Override
    protected int setNoDataIv() {
        // The same empty-state image and hint as the user search.
        return R.mipmap.rmqsy_sousuo;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "找不到想要的内容\n换个关键词试试";
    }
}
