/*
 * Shows combined search results for one keyword: a short list of matching users above a two-column
 * grid of matching videos. The keyword arrives through the arguments bundle written by newInstance
 * and read in onCreate. onBindView builds both lists and their click handling, and onViewCreated
 * then runs searchAll. searchAll fills the user list first and starts the video search only from
 * inside the user callback. A host can register an OnSearchAllListener to be told when the "more"
 * row is tapped.
 */
package com.torrono.cyapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseFragment;
import com.torrono.cyapp.listener.OnSearchAllListener;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.VideoListModel;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.model.user.UserInfoList;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.VideoListAdapter;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;
import com.torrono.cyapp.ui.user.OthersInformationActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

public class SearchAllFragment extends BaseFragment {
    /**
     * Read from the "keywords" argument in onCreate and null if the fragment has no arguments;
     * searchAll takes its keyword as a parameter and never updates this field.
     */
    private String keywords;


    @BindView(R.id.lay_user)
    LinearLayout layUser;

    @BindView(R.id.rv_user)
    RecyclerView rvUser;
    @BindView(R.id.rv_video)
    RecyclerView rvVideo;
    @BindView(R.id.tv_video)
    TextView tvVideo;
    @BindView(R.id.lay_no_data)
    LinearLayout layNoData;

    private BaseQuickAdapter<UserInfo, BaseViewHolder> userAdapter;

    private VideoListAdapter videoAdapter;

    /**
     * Optional; a tap on the more row is ignored while it is null, so the host must set it through
     * setOnSearchAllListener for that row to do anything.
     */
    private com.torrono.cyapp.listener.OnSearchAllListener listener;


    @OnClick(R.id.lay_more)
    void onClickMore(){
        if(listener != null){
            listener.moreUser();
        }
    }

    public void setOnSearchAllListener(OnSearchAllListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the keyword under "keywords", the same key onCreate reads back, so it survives the
     * fragment being recreated from its arguments.
     */
    public static SearchAllFragment newInstance(String keywords) {
        Bundle args = new Bundle();
        args.putString("keywords", keywords);
        SearchAllFragment fragment = new SearchAllFragment();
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
    public Object setLayout() {
        return R.layout.fragment_search_all;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        rvUser.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each row shows avatar, nickname and signature, plus a follow button whose look tracks
        // the item's fid: a value above zero is drawn as already followed, zero or less as not yet
        // followed.
        userAdapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_u_fans) {
            @Override
            protected void convert(BaseViewHolder helper, UserInfo item) {

                ImageLoader.display(SearchAllFragment.this, item.getHeadPic(),
                        helper.getView(R.id.iv_head), R.mipmap.bjzl_touxiang);
                helper.setText(R.id.tv_nickname, item.getNickName());
                helper.setText(R.id.tv_sign, item.getPersonalitySign());

                TextView bt = helper.getView(R.id.focus);
                // The signed-in user's own row makes the button INVISIBLE rather than GONE, so the
                // row keeps the same layout as the others.
                if (item.getId() == AppPreference.getUser().getId()) {
                    bt.setVisibility(View.INVISIBLE);
                } else {
                    bt.setVisibility(View.VISIBLE);
                    if (item.getFid() > 0) {
                        bt.setText("已关注");
                        bt.setTextColor(Color.parseColor("#323233"));
                        bt.setBackgroundResource(R.drawable.bg_focus_n);
                    } else {
                        bt.setText("+关注");
                        bt.setTextColor(Color.parseColor("#ffffff"));
                        bt.setBackgroundResource(R.drawable.bg_bt_noma);

                    }
                }
                // The same request is sent whether the user is followed or not, and the server's
                // status decides the outcome: 1 shows the follow toast, any other value the
                // unfollow one. A HomeFlushEvent is posted so listeners elsewhere can refresh.
                bt.setOnClickListener(v -> UserConn.followUser(item.getId(), new ISuccess<ResultStatus>() {
                    @Override
                    public void onSuccess(ResultStatus result) {
                        if (result.getStatus() == 1) {
                            AppToast.show("关注成功");
                        } else {
                            AppToast.show("已不再关注");
                        }
                        EventBus.getDefault().post(new HomeFlushEvent());
                        // The local flag follows the server's status: 1 (followed) or 0.
                        item.setFid(result.getStatus() == 1 ? 1 : 0);
                        // The position is read when the callback runs, not when the row was bound,
                        // so the right row is redrawn even if the list moved while the request was
                        // in flight.
                        int position = helper.getLayoutPosition();

                        notifyItemChanged(position);
                    }
                }));
                helper.getView(R.id.iv_head).setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, OthersInformationActivity.class);
                    intent.putExtra("userId", item.getId());
                    startActivity(intent);
                });
            }
        };
        rvUser.setAdapter(userAdapter);

        // Two vertical columns, the same grid the standalone video search uses.
        rvVideo.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        videoAdapter = new VideoListAdapter(this);
        rvVideo.setAdapter(videoAdapter);

        // The player gets the tapped video's fields plus the whole result list and its position,
        // with further loading switched off; a null nickname falls back to the uploader id.
        videoAdapter.setOnItemClickListener((adapter, view1, position) -> {
            List<VideoModel> data = adapter.getData();
            VideoModel info = data.get(position);
            Intent intent = new Intent(getActivity(), TCVodPlayerActivity.class);
            intent.putExtra("play_url", info.getVideoUrl());
            intent.putExtra("pusher_id", info.getUid());
            intent.putExtra("pusher_name", info.getNickName() == null ? info.getUid() : info.getNickName());
            intent.putExtra("pusher_avatar", info.getHeadPic());
            intent.putExtra("cover_pic", info.getVideoCoverUrl());
            intent.putExtra("txlive_info_list", (Serializable) adapter.getData());
            intent.putExtra("timestamp", info.getCreateDate());
            intent.putExtra("txlive_info_position", position);
            intent.putExtra("play_video_loadEnabled",false);
            startActivity(intent);
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Searches once each time the view is created, using the keyword from the arguments.
        searchAll(keywords);
    }

    /**
     * The no-data view is hidden first, so calling this again with a new keyword starts from a
     * clean state. Only page 0 of each search is requested.
     */
    public void searchAll(String keywords) {
        layNoData.setVisibility(View.GONE);
        UserConn.searUser(0, keywords, new ISuccess<UserInfoList>() {
            @Override
            public void onSuccess(UserInfoList result) {
                List<UserInfo> list = result.getUserList();
                if (list.isEmpty()) {
                    layUser.setVisibility(View.GONE);
                } else {
                    layUser.setVisibility(View.VISIBLE);
                }

                // Keeps at most three users: a list of three or more is cut to its first three
                // (ten results leave indices 0 to 2), and two or fewer pass through whole.
                if (result.getUserList().size() > 2) {
                    list = list.subList(0, 3);
                }
                userAdapter.setNewData(list);

                // Started only inside the user callback, so the video request runs after layUser's
                // visibility has been set, which the no-data check below reads.
                VideoConn.searchVideo(0, keywords, new ISuccess<VideoListModel>() {
                    @Override
                    public void onSuccess(VideoListModel result) {
                        if (result.getVideoList().isEmpty()) {
                            tvVideo.setVisibility(View.GONE);
                        } else {
                            tvVideo.setVisibility(View.VISIBLE);
                        }

                        videoAdapter.setNewData(result.getVideoList());

                        // The no-data view appears only when both sections came back empty; for
                        // example zero users and five videos leaves it hidden.
                        if (layUser.getVisibility() == View.GONE && tvVideo.getVisibility() == View.GONE) {
                            layNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }, null);
            }
        }, null);

    }

}
