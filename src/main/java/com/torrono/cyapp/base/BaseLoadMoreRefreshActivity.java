/*
 * Generic paged list screen built on a pull-to-refresh layout and a BaseQuickAdapter. onBindView
 * asks subclass hooks for the title, the empty and login-required panes, and the background, then
 * sets up the refresh layout, the adapter and the RecyclerView in that order. onStart calls
 * refresh(), which clears the list, resets pageInfo and then shows one of three outcomes: the
 * network-failure pane, the login-required pane, or a call to the subclass's loadData with the
 * current page. The subclass reports back through loadSuccess or loadFail. These replace or append
 * rows, move pageInfo to the next page, and turn load-more on or off.
 */
package com.torrono.cyapp.base;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.tencent.qcloud.ugckit.basic.PageInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.ugckit.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装的刷新加载更多
 */
public abstract class BaseLoadMoreRefreshActivity<T> extends BaseActivity {

    /**
     * Paging state shared by refresh, loadMore and loadSuccess; loadData always receives
     * pageInfo.page.
     */
    protected PageInfo pageInfo = new PageInfo();

    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.swipeLayout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    @BindView(R.id.lay_network_fail)
    LinearLayout layNetworkFail;
    @OnClick(R.id.lay_network_fail)
    void onClickRetry() {
        refresh();
    }

    @BindView(R.id.lay_no_data)
    protected LinearLayout layNoData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.lay_has_login)
    LinearLayout layHasLogin;
    @BindView(R.id.iv_has_login)
    ImageView ivHasLogin;
    @BindView(R.id.tv_has_login)
    TextView tvHasLogin;
    @OnClick(R.id.tv_has_login_tologin)
    void onClickToLogin() {
        // This path is reachable only from the login-required pane; passing null means a logged-in
        // user gets no further action.
        loginWithCheck(null);
    }

    @BindView(R.id.lay_f)
    FrameLayout lay;

    /**
     * Cached from setHasLogin() in onBindView; when true, refresh() shows the login pane instead
     * of loading while the user is logged out.
     */
    protected boolean hasLogin;
    /**
     * A value of 0 means there has been no item click yet, which lets the first click through
     * unconditionally.
     */
    private long mLastClickTime = 0L;
    /**
     * Delay in milliseconds passed to every finishRefresh call.
     */
    private int delayed = 1000;

    @Override
    public Object setLayout() {
        return R.layout.base_load_more_activity;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTitleStr(setTitle());
        pageInfo.setDefaultPage(setDefaultPage());
        // The adapter has to exist before initRecyclerView attaches it; mRecyclerView is already
        // bound at this point, so the load-more listener can be given it.
        initRefreshLayout();
        initAdapter();
        initRecyclerView();

        ivNoData.setImageResource(setNoDataIv());
        // When the hook returns null, the text from the layout is kept.
        if (setNoDataTv() != null) {
            tvNoData.setText(setNoDataTv());
        }

        hasLogin = setHasLogin();
        // The login pane's image and text are set only for screens that require login.
        if (hasLogin) {
            ivHasLogin.setImageResource(setHasLoginIv());
            if (setHasLoginTv() != null) {
                tvHasLogin.setText(setHasLoginTv());
            }
        }

        top.setVisibility(setTopVisibility());

        lay.setBackgroundColor(setBg());
    }

    @ColorInt
    protected int setBg() {
        return getResources().getColor(R.color.main_bg);
    }

    protected String setTitle() {
        return "";
    }

    protected int setTopVisibility() {
        return View.VISIBLE;
    }

    protected int setDefaultPage() {
        return 1;
    }

    public boolean setEnableLoadMore() {
        return true;
    }

    @DrawableRes
    protected abstract int setNoDataIv();

    protected abstract CharSequence setNoDataTv();

    protected boolean setHasLogin() {
        return false;
    }

    @DrawableRes
    protected int setHasLoginIv() {
        return 0;
    }

    protected CharSequence setHasLoginTv() {
        return null;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from another screen, such as LoginActivity,
        // reloads the list from the first page.
        refresh();
    }

    private void initAdapter() {
        mAdapter = buildBaseQuickAdapter();
        if (setEnableLoadMore()) {
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMore();
                }
            }, mRecyclerView);
            mAdapter.disableLoadMoreIfNotFullPage();
            mAdapter.setEnableLoadMore(true);
        }
        listClick();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(setLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
    }

    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(this);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> buildBaseQuickAdapter();

    protected void refresh() {
        // Old rows are cleared and load-more is switched off until loadSuccess turns it back on,
        // so a load-more request can't fire during the refresh.
        mAdapter.setNewData(new ArrayList<T>());
        layNoData.setVisibility(View.GONE);
        layNetworkFail.setVisibility(View.GONE);
        layHasLogin.setVisibility(View.GONE);
        mAdapter.setEnableLoadMore(false);
        pageInfo.reset();

        if (NetworkUtil.isNetworkAvailable(this)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            // The login check comes before loading, so a screen that needs login never calls
            // loadData while the user is logged out.
            if (hasLogin && !AppPreference.isLogin()) {
                mRecyclerView.setVisibility(View.INVISIBLE);
                layHasLogin.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.finishRefresh(delayed);
            } else {
                loadData(pageInfo.page);
            }
        } else {
            mSwipeRefreshLayout.finishRefresh(delayed);
            layNetworkFail.setVisibility(View.VISIBLE);
        }

    }

    private void loadMore() {
        loadData(pageInfo.page);
    }

    /**
     * On the loadData path, finishRefresh is called only by loadSuccess and loadFail, so an
     * implementation that calls neither leaves the refresh indicator running.
     */
    protected void loadSuccess(List<T> list) {
        mAdapter.setEnableLoadMore(true);
        if (null == list || list.size() == 0) {
            // An empty or null page counts as failure: on the first page it shows the empty pane,
            // and on a later page it only stops load-more and keeps the existing rows.
            loadFail();
        } else {
            // The first page replaces the adapter's data, and later pages are appended.
            if (pageInfo.isFirstPage()) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
            if (setEnableLoadMore()) {
                // A short page is taken as the last one. For example, with pageSize 20, a page of
                // 12 items ends load-more, while a page of 20 advances pageInfo so the next
                // loadMore asks for the following page.
                if (list.size() < pageInfo.pageSize) {
                    mAdapter.loadMoreEnd();
                    mAdapter.setEnableLoadMore(false);
                } else {
                    mAdapter.loadMoreComplete();
                    pageInfo.nextPage();
                }
            }

            mSwipeRefreshLayout.finishRefresh(delayed);
        }
    }

    protected void loadFail() {
        mSwipeRefreshLayout.finishRefresh(delayed);
        mAdapter.setEnableLoadMore(false);
        mAdapter.loadMoreEnd();
        // Only the first page switches to the empty pane; a failed later page leaves the loaded
        // rows visible.
        if (pageInfo.isFirstPage()) {
            // show no data
            mAdapter.setNewData(new ArrayList<T>());
            mRecyclerView.setVisibility(View.INVISIBLE);
            layNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * handle list item click
     */
    private void listClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks within 1000 ms of the previous click are ignored, and mLastClickTime is
                // updated even for ignored clicks. Clicks at 0, 500 and 1200 ms therefore fire
                // only the first, because 1200 is just 700 ms after 500.
                if ((0L == mLastClickTime) || (System.currentTimeMillis() - mLastClickTime > 1000)) {
                    // The adapter is raw-typed here, so the item is cast to T unchecked.
                    clickItem((T) adapter.getData().get(position), position);
                }
                mLastClickTime = System.currentTimeMillis();
            }
        });
    }

    protected abstract void loadData(int page);

    protected abstract void clickItem(T item, int position);

}
