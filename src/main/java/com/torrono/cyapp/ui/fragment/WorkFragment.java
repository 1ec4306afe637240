/*
 * Shows one user's videos in a three-column grid, choosing the list by type (published, liked or
 * forwarded) and by whether the profile belongs to the signed-in user. Arguments are read in
 * onCreate. Each loadData call picks an endpoint into the url field, and listVideos then fetches
 * the current page. On success it tags each video with a flag for its list and hands the list to
 * loadSuccess; on error it calls loadFail. Tapping a cell opens the player with the whole loaded
 * list, the tapped position, and the same url, user id and page. VideoMoveEvent and ToMainEvent
 * trigger a refresh only while the user is logged in.
 */
package com.torrono.cyapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshFragment;
import com.torrono.cyapp.model.VideoListModel;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.event.ToMainEvent;
import com.torrono.cyapp.model.event.VideoMoveEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品 fragment
 */
public class WorkFragment extends BaseLoadMoreRefreshFragment<VideoModel> {
    //0发布，1喜欢，2转发
    private int type;
    private boolean isSelf;
    /**
     * isSelf, kept as the "p" argument, picks the signed-in user's endpoints instead of another
     * user's.
     * userId is sent with every list request and passed on to the player.
     */
    public static WorkFragment newInstance(int type,boolean isSelf,long userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("p", isSelf);
        bundle.putLong("userId", userId);
        WorkFragment workFragment = new WorkFragment();
        workFragment.setArguments(bundle);
        return workFragment;
    }
    /**
     * Passes userId 0, so every list request from this instance carries 0 as the user id.
     */
    public static WorkFragment newInstance(int type,boolean isSelf) {
        return newInstance(type,isSelf,0);
    }

    @Override
    protected boolean enableRefresh() {
        return true;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0, isSelf false and userId 0, so the fragment loads
        // another person's published list (listPeopleVideos) for user 0.
        Bundle bundle = getArguments();
        if (bundle!=null){
            type=bundle.getInt("type");
            isSelf=bundle.getBoolean("p");
            userId = bundle.getLong("userId");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast needs layNoData to carry FrameLayout params. The -120dp top margin lifts the
        // empty-state view upward inside its parent.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layNoData.getLayoutParams();
        lp.topMargin = ConvertUtils.dp2px(-120);
        layNoData.setLayoutParams(lp);
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new GridLayoutManager(getActivity(), 3);
    }

    @Override
    protected BaseQuickAdapter<VideoModel, BaseViewHolder> buildBaseQuickAdapter() {
        return new BaseQuickAdapter<VideoModel, BaseViewHolder>(R.layout.item_work_video) {
            @Override
            protected void convert(BaseViewHolder helper, VideoModel item) {
                // Falls back to the first-frame image when the cover URL is blank.
                ImageLoader.display(WorkFragment.this, (StringUtils.isNotBlank(item.getVideoCoverUrl())) ? item.getVideoCoverUrl() : item.getFirstFrameUrl(), helper.getView(R.id.cover));

                RelativeLayout lay_b = helper.getView(R.id.lay_b);
                ImageView ivIv = helper.getView(R.id.iv);

                // The mask is set first on every bind because holders are recycled. A cell last
                // bound to a status-2 video had its background cleared, and without this reset it
                // would stay cleared for a video of another status.
                lay_b.setBackgroundResource(R.drawable.shape_video_bottom_mask);
                // Status 2 shows the icon and the good count with no mask. Status 1 and 3 show
                // review-state labels, and any other status shows an off-shelf label, each with
                // the icon INVISIBLE so it still takes its space.
                if (item.getStatus() == 2) {
                    lay_b.setBackground(null);
                    ivIv.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv, item.getGoodCount() + "");
                } else if (item.getStatus() == 1) {
                    ivIv.setVisibility(View.INVISIBLE);
                    helper.setText(R.id.tv, "待审核");
                } else if (item.getStatus() == 3) {
                    ivIv.setVisibility(View.INVISIBLE);
                    helper.setText(R.id.tv, "审核不通过");
                } else {
                    ivIv.setVisibility(View.INVISIBLE);
                    helper.setText(R.id.tv, "已下架");
                }

                // Published lists (type 0) use the love drawable; liked and forwarded lists use
                // ic_like.
                if (type == 0) {
                    ivIv.setImageResource(R.drawable.love);
                } else {
                    ivIv.setImageResource(R.mipmap.ic_like);
                }

            }
        };
    }



    @Override
    protected int setNoDataIv() {
        // Liked lists get their own empty image; published and forwarded lists share one.
        return type == 1 ? R.mipmap.wdqsy_xihuan : R.mipmap.rmqsy_shipin;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return (type) == 0 ? "还没发布作品" : ((type) == 1 ? "还没喜欢的作品" : "还没转发的作品");
    }

    @Override
    protected void loadData(int page) {
        // Both branches use listForwardVideo for type 2, and any type other than 0 or 1 also falls
        // into that branch. url must be set here before listVideos, which reads it.
        if (isSelf){
            if (type == 0) {
                url="/aguoyu/user/listVideos";
            }else if (type == 1) {
                url="/aguoyu/user/likeVideos";
            }else {
                url="/aguoyu/user/listForwardVideo";
            }
        }else {
            if (type == 0) {
                url="/aguoyu/user/listPeopleVideos";
            }else if (type == 1) {
                url="/aguoyu/user/likePeopleVideos";
            }else {
                url="/aguoyu/user/listForwardVideo";
            }
        }

        listVideos();
    }
    /**
     * Null until the first loadData; also passed to the player as play_video_url.
     */
    String url;
    private long userId;

    @Override
    protected void clickItem(VideoModel item, int position) {
        startLivePlay(item, position);
    }

    public static final int START_LIVE_PLAY      = 100;

    private void startLivePlay(VideoModel videoInfo, int position) {
        Intent intent = new Intent(getActivity(), TCVodPlayerActivity.class);

        intent.putExtra("play_url", videoInfo.getVideoUrl());
        intent.putExtra("pusher_id", videoInfo.getUid());
        // Falls back to the uid when the nickname is null.
        intent.putExtra("pusher_name", videoInfo.getNickName() == null ? videoInfo.getUid() : videoInfo.getNickName());
        intent.putExtra("pusher_avatar", videoInfo.getHeadPic());
        intent.putExtra("cover_pic", videoInfo.getVideoCoverUrl());
        // The whole loaded list goes with the tapped position, so the player receives every item
        // shown, not just the one tapped.
        intent.putExtra("txlive_info_list", (Serializable) mAdapter.getData());
        intent.putExtra("timestamp", videoInfo.getCreateDate());
        intent.putExtra("txlive_info_position", position);
        intent.putExtra("play_video_url", url);
        intent.putExtra("play_video_userId", userId);
        intent.putExtra("play_video_page", pageInfo.page);

        startActivityForResult(intent, START_LIVE_PLAY);
    }
    private void listVideos() {
        UserConn.listVideos(url, userId, pageInfo.page, new ISuccess<VideoListModel>() {
            @Override
            public void onSuccess(VideoListModel response) {
                List<VideoModel> list=response.getVideoList();
                for (VideoModel v:list) {
                    // Flag by endpoint: listVideos gives 1, listForwardVideo gives 3, and every
                    // other endpoint (likeVideos, listPeopleVideos, likePeopleVideos) gives 2. For
                    // example, another user's published list comes from listPeopleVideos, so its
                    // videos get flag 2, not 1.
                    if (url.equals("/aguoyu/user/listVideos")){
                        v.setFlag(1);
                    }else if (url.equals("/aguoyu/user/listForwardVideo")){
                        v.setFlag(3);
                    }else {
                        v.setFlag(2);
                    }
                }
                loadSuccess(list);
            }
        }, e -> loadFail());


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoMoveEvent event) {
        // Refreshes only while logged in; otherwise the list is left as it is.
        if (AppPreference.isLogin()) refresh();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToMainEvent event) {
        if (AppPreference.isLogin()) refresh();
    }
}
