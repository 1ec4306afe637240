/*
 * Pull-to-refresh list screen on the support SwipeRefreshLayout and a TxSlideRecyclerView:
 * subclasses build the adapter, fetch pages in loadData and report through loadSuccess or
 * loadFail. refresh resets paging and asks for a page. The adapter's load-more callback asks for
 * pageInfo's current page, which loadSuccess advances after each full page. Unlike the load-more
 * fragment, it has no network, no-data or login overlays, so an empty answer shows an empty list.
 */
package com.torrono.cyapp.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.tencent.qcloud.ugckit.basic.PageInfo;
import com.torrono.cyapp.view.TxSlideRecyclerView;

import java.util.List;

/**
 * @Description: 下拉刷新，加载更多
 */
public abstract class BaseSwipeFragment<T> extends BaseFragment {

    protected PageInfo pageInfo = new PageInfo();
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_list)
    protected TxSlideRecyclerView mRecyclerView;

    /**
     * Time of the last item click the listener saw, whether passed on or dropped; 0 means none
     * yet.
     */
    private long mLastClickTime = 0;

    @Override
    public Object setLayout() {
        return R.layout.base_swipe_load_more;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        initRefreshLayout();
        initAdapter();
        initRecyclerView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, run once the activity is created; it relies on the mAdapter built in
        // onBindView.
        refresh();
    }

    /**
     * adapter
     */
    protected abstract BaseQuickAdapter<T, BaseViewHolder> buildBaseQuickAdapter();

    private void initAdapter() {
        mAdapter = buildBaseQuickAdapter();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        // Keeps the load-more footer from firing while the items do not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setEnableLoadMore(true);
        listClick();
    }

    /**
     * RecyclerView
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(setLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
    }

    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Refresh
     */
    private void initRefreshLayout() {
        // Sets the spinning indicator to a single fixed RGB color.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Load-more stays off during the reload; loadSuccess or loadFail switches it back on.
        mAdapter.setEnableLoadMore(false);
        pageInfo.reset();
        loadData(pageInfo.page);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        loadData(pageInfo.page);
    }

    /**
     * 加载数据，子类实现
     *
     * @param page 页数
     */
    protected abstract void loadData(int page);

    /**
     * 更新
     */
    protected void loadSuccess(List<T> data) {
        // Closes the pull indicator on every answer, empty or not.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        // Only null counts as failure here; an empty list is a valid answer.
        if (data == null) {
            loadFail();
        } else {
            // The first page replaces the list even when it is empty, which clears old rows; an
            // empty later page adds nothing.
            if (pageInfo.isFirstPage()) {
                mAdapter.setNewData(data);
            } else if (data.size() != 0) {
                mAdapter.addData(data);
            }
            // A short page ends load-more: with a page size of 10, 0 to 9 items end it, while 10
            // items advance pageInfo.
            if (data.size() < pageInfo.pageSize) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
                pageInfo.nextPage();
            }
        }
    }

    /**
     * 失败
     */
    protected void loadFail() {
        mSwipeRefreshLayout.setRefreshing(false);
        // Load-more is re-enabled but marked ended straight away, so the footer shows its end
        // state instead of asking again.
        mAdapter.setEnableLoadMore(true);
        mAdapter.loadMoreEnd();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private void listClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks within 500 ms of the previous one are dropped but still reset the timer,
                // so after a tap 300 ms after the last, another 600 ms later runs.
                if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 500) {
                    clickItem((T) adapter.getData().get(position), position);
                }
                mLastClickTime = System.currentTimeMillis();
            }
        });
    }

    protected abstract void clickItem(T item, int position);
}
