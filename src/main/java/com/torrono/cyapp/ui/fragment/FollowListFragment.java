/*
 * Shows followed users' content in a single-column list, paged by the base class through loadData.
 * A horizontal header strip lists the users returned by VideoConn.followLiveUsers, and tapping one
 * opens that user's live room. Whenever page 1 is loaded, followLive reloads the strip as well.
 * followLive refills fuData in place and attaches the header view only after a successful answer,
 * so the header stays hidden until the first success. A HomeFlushEvent with position 3 reloads
 * only the strip. Any other position refreshes the whole list.
 */
package com.torrono.cyapp.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.ui.recycler.HorizontalItemDecoration;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshFragment;
import com.torrono.cyapp.model.FollowListModel;
import com.torrono.cyapp.model.FollowModel;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.FollowListAdapter;
import com.torrono.cyapp.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowListFragment extends BaseLoadMoreRefreshFragment<FollowModel> {

    public static final int START_LIVE_PLAY = 100;
    /**
     * Main list adapter; it also carries the header strip once followLive succeeds.
     */
    FollowListAdapter adapter;
    /**
     * Header layout, inflated once in buildBaseQuickAdapter and reused for every setHeaderView
     * call.
     */
    View view;
    private BaseQuickAdapter<UserInfo,BaseViewHolder> fuAdapter;

    /**
     * The strip adapter holds this exact list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<UserInfo> fuData = new ArrayList<>();

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        // A staggered grid with one column gives a plain vertical list.
        return new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected BaseQuickAdapter<FollowModel, BaseViewHolder> buildBaseQuickAdapter() {
        /**
         * 创建用户关注的头布局
         */
        adapter = new FollowListAdapter();
        // Inflated with no parent so it can be passed to setHeaderView later; it is not shown
        // until followLive succeeds.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_users,null,false);
        RecyclerView view_recycler = this.view.findViewById(R.id.recycler_view);
        view_recycler.addItemDecoration(new HorizontalItemDecoration(16,getContext()));

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        view_recycler.setLayoutManager(manager);
        // Each strip item shows the user's nickname and avatar, with the default avatar as the
        // loader's fallback image.
        fuAdapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_follow_users,fuData) {
            @Override
            protected void convert(BaseViewHolder holder, final UserInfo item) {
                holder.setText(R.id.tv_nickname,item.getNickName());
                ImageView imageView = holder.getView(R.id.iv_head);
                ImageLoader.display(FollowListFragment.this, item.getHeadPic(), imageView,
                        R.mipmap.bjzl_touxiang);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.toLive(getContext(),item.getRoomId());
                    }
                });
            }
        };
        view_recycler.setAdapter(fuAdapter);
        return adapter;
    }

    private void followLive(){
        // Does nothing until buildBaseQuickAdapter has created both adapters and the header view,
        // so calls made before that are ignored.
        if(adapter ==null ||view == null || fuAdapter == null){
            return;
        }
        // Only a success callback is passed, so the strip and header change only when the request
        // succeeds.
        VideoConn.followLiveUsers(userInfo().getIsAgent(), new ISuccess<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> list) {
                fuData.clear();
                fuData.addAll(list);
                fuAdapter.notifyDataSetChanged();
                // Attaching the header here, rather than when it is built, keeps an empty strip
                // off screen until data arrives.
                adapter.setHeaderView(view);
            }
        });
    }

    @Override
    protected void loadData(int page) {
        // The strip is reloaded only with the first page, not on each later page load.
        if (page == 1){
            followLive();
        }
        VideoConn.followVideos(page, new ISuccess<FollowListModel>() {
            @Override
            public void onSuccess(FollowListModel result) {
                // The followed-user list from the response becomes this page's items in the base
                // class.
                loadSuccess(result.getFollowUserList());
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    @Override
    protected boolean setHasLogin() {
        // This list needs a logged-in user; the image and text below are the login prompt and the
        // empty-list message the base class shows.
        return true;
    }

    @Override
    protected int setHasLoginIv() {
        return R.mipmap.gzqsy_guanzhu;
    }

    @Override
    protected CharSequence setHasLoginTv() {
        return "登录账号，查看你关注的精彩内容";
    }

    @Override
    protected int setNoDataIv() {
        return R.mipmap.gzqsy_guanzhu;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "还没有关注的用户";
    }

    @Override
    protected void clickItem(FollowModel followModel, int position) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeFlushEvent event) {

        // Position 3 reloads only the header strip, while every other position calls refresh on
        // the whole list.
        if (event.getPosition() == 3) {
            followLive();
        }else{
            refresh();
        }

    }

}
