/*
 * Base fragment for a paged list with pull-to-refresh, load-more, and states for no network, no
 * data and not logged in. A subclass supplies the adapter, the empty-state icon and text, and
 * loadData, which must report back through loadSuccess or loadFail. onBindView finds the views and
 * wires the refresh listener, the adapter and the RecyclerView. onActivityCreated then calls
 * refresh, which resets pageInfo and requests the first page. Each full page moves pageInfo
 * forward, and the adapter's load-more callback requests that next page. pageInfo, mAdapter and
 * hasLogin are the state these steps share.
 */
package com.tencent.qcloud.ugckit.basic;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.ugckit.R;
import com.tencent.qcloud.ugckit.utils.NetworkUtil;

import java.util.List;

/**
 * <p>
 * 使用BaseQuickAdapter展示分页列表的Fragment解决方案
 * </p>
 * <p>
 * 1.包含SwipeRefreshLayout组件，用来下拉刷新
 * 2.包含RecyclerView+BaseQuickAdapter，用来动态上拉加载分页数据
 * 3.包含数据加载失败提示，数据为有效空提示
 * </p>
 */
public abstract class BaseLoadMoreRefreshFragment<T> extends BaseFragment {

    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    LinearLayout layNetworkFail;
    protected LinearLayout layNoData;
    ImageView ivNoData;
    TextView tvNoData;

    LinearLayout layHasLogin;
    ImageView ivHasLogin;
    TextView tvHasLogin;
    protected boolean hasLogin;

    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    protected PageInfo pageInfo = new PageInfo();

    /**
     * Zero means no item click has been seen yet; otherwise it is the time in milliseconds of the
     * latest click, whether handled or ignored.
     */
    private long mLastClickTime = 0;//最后点击时间

    @Override
    public Object setLayout() {
        return R.layout.base_load_more_ug;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        // Set before any refresh so that reset returns page to the subclass's starting index.
        pageInfo.setDefaultPage(setDefaultPage());

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        mRecyclerView = rootView.findViewById(R.id.rv_list);
        layNetworkFail = rootView.findViewById(R.id.lay_network_fail);
        layNoData = rootView.findViewById(R.id.lay_no_data);
        ivNoData = rootView.findViewById(R.id.iv_no_data);
        tvNoData = rootView.findViewById(R.id.tv_no_data);
        layHasLogin = rootView.findViewById(R.id.lay_has_login);
        ivHasLogin = rootView.findViewById(R.id.iv_has_login);
        tvHasLogin = rootView.findViewById(R.id.tv_has_login);

        rootView.findViewById(R.id.lay_network_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // The adapter must exist before initRecyclerView attaches it, and mRecyclerView is already
        // found because the load-more listener is bound to it.
        initRefreshLayout();
        initAdapter();
        initRecyclerView();

        ivNoData.setImageResource(setNoDataIv());
        // A null text leaves whatever the layout already shows.
        if (setNoDataTv() != null) {
            tvNoData.setText(setNoDataTv());
        }

        // Read once here; every later refresh uses this cached value.
        hasLogin = setHasLogin();
        if (hasLogin) {
            ivHasLogin.setImageResource(setHasLoginIv());
            if (setHasLoginTv() != null) {
                tvHasLogin.setText(setHasLoginTv());
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load: shows the network, login or list state and requests the default page.
        refresh();
    }

    /**
     * 设置默认的分页索引页
     * <p>
     * 比如页面从1开始分页，则返回1；如果页面索引从0开始，重写此方法返回0
     * </p>
     */
    protected int setDefaultPage() {
        return 1;
    }

    /**
     * 该页面是否需要登录后才加载数据
     */
    protected boolean setHasLogin() {
        return false;
    }

    /**
     * 数据为空时页面展示的图标
     */
    @DrawableRes
    protected abstract int setNoDataIv();

    /**
     * 数据为空时页面展示的提示文案
     */
    protected abstract CharSequence setNoDataTv();

    /**
     * 需要登录时未登录页面展示的图标
     */
    @DrawableRes
    protected int setHasLoginIv() {
        return 0;
    }

    /**
     * 需要登录时未登录页面展示的提示文案
     */
    protected CharSequence setHasLoginTv() {
        return null;
    }

    /**
     * 创建BaseQuickAdapter
     *
     * @return BaseQuickAdapter对象
     */
    protected abstract BaseQuickAdapter<T, BaseViewHolder> buildBaseQuickAdapter();

    /**
     * 初始化Adapter，设置上拉加载与单击事件
     */
    private void initAdapter() {
        mAdapter = buildBaseQuickAdapter();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setEnableLoadMore(true);

        listClick();
    }

    /**
     * 初始化RecyclerView
     *
     * @see #setLayoutManager()
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(setLayoutManager());
        //设置RecyclerView的Adapter
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 创建RecyclerView的LayoutManager
     *
     * @return LayoutManager
     */
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * 初始化SwipeRefreshLayout组件
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * 刷新列表，从默认页重新加载数据
     */
    protected void refresh() {
        // Hide every state view and turn off load-more so only the branch below decides what
        // shows; page then goes back to the default index.
        mRecyclerView.setVisibility(View.GONE);
        layNoData.setVisibility(View.GONE);
        layNetworkFail.setVisibility(View.GONE);
        layHasLogin.setVisibility(View.GONE);
        mAdapter.setEnableLoadMore(false);
        pageInfo.reset();

        //如果没网，展示网络异常提示，同时不展示刷新动画
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            mSwipeRefreshLayout.setRefreshing(false);
            layNetworkFail.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            // A page that needs login stops here with the login prompt, and loadData is not
            // called.
            if (hasLogin && !AppPreference.isLogin()) {
                mRecyclerView.setVisibility(View.GONE);
                layHasLogin.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            //开始加载数据
            loadData(pageInfo.page);
        }
    }

    /**
     * 分页加载数据的触发
     */
    private void loadMore() {
        // page was advanced by the last full-page loadSuccess, so this asks for the next one; with
        // a default of 1, after one full page of 20 items it requests page 2.
        loadData(pageInfo.page);
    }

    /**
     * 执行数据加载的方法，加载的结果，请调用成功与失败的通知方法中
     *
     * @param pageIndex 请求的页码
     */
    protected abstract void loadData(int pageIndex);

    /**
     * 数据加载成功后的通知动作
     *
     * @param data 最新加载的分页数据
     */
    protected void loadSuccess(List<T> data) {
        // Ends the refresh animation and turns load-more back on, since refresh turned it off.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);

        //如果无数据，按加载失败处理
        if (data == null || data.size() == 0) {
            // An empty result on the first page shows the no-data view; on a later page it only
            // ends load-more.
            loadFail();
            return;
        }
        //第一页则替换全部数据
        if (pageInfo.isFirstPage()) {
            mAdapter.setNewData(data);
        } else {
            //如果不是第一页，则追加数据
            mAdapter.addData(data);
        }

        //当前页条数小于每页显示条数时，则表明加载已经完毕，不再触发上拉加载事件
        if (data.size() < pageInfo.pageSize) {
            // Fewer items than pageSize marks the last page: with pageSize 20, a page of 12 ends
            // loading and page is not advanced.
            mAdapter.loadMoreEnd();
            mAdapter.setEnableLoadMore(false);
        } else {
            // A full page keeps load-more active and moves page on for the next loadMore.
            mAdapter.loadMoreComplete();
            //分页索引增加1
            pageInfo.nextPage();
        }
    }

    /**
     * 数据加载失败后的通知动作
     */
    protected void loadFail() {
        // Also reached from loadSuccess on empty data; load-more stays off until the next refresh
        // or successful load.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(false);

        mAdapter.loadMoreEnd();

        //如果是第一页为空，则展示无数据提示
        if (pageInfo.isFirstPage()) {
            mRecyclerView.setVisibility(View.GONE);
            layNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * item的单击事件
     * <p>
     * 1秒内的重复点击会被忽略，否则调用clickItem方法
     * </p>
     */
    @SuppressWarnings("unchecked")
    private void listClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click is handled only if none came before or the previous one was more than
                // 1000 ms ago.
                if (0 == mLastClickTime
                        || System.currentTimeMillis() - mLastClickTime > 1000) {
                    // The cast holds because the adapter here is mAdapter, built as a
                    // BaseQuickAdapter of T.
                    clickItem(((BaseQuickAdapter<T, BaseViewHolder>) adapter).getData().get(position), position);
                }
                // Updated on every click, so repeated taps keep being ignored: clicks at 0, 500
                // and 1200 ms handle only the first, while a click at 2300 ms is handled again.
                mLastClickTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * 单击Item的对应方法
     *
     * @param data     数据项
     * @param position 点击位置
     */
    protected abstract void clickItem(T data, int position);
}
