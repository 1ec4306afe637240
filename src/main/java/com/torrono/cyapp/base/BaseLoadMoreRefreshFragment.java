/*
 * Drives a paged list screen: subclasses build the adapter, fetch pages in loadData and report
 * each answer through loadSuccess or loadFail. refresh resets paging, then either shows the
 * no-network or login overlay or asks for a page. The adapter's load-more callback asks for
 * pageInfo's current page, which loadSuccess moves on only after a full page. The no-data,
 * network-failure and login overlays sit beside the list in one layout and are hidden at the start
 * of each refresh. When a login is required, a ToMainEvent posted on the EventBus starts a
 * refresh.
 */
package com.torrono.cyapp.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.tencent.qcloud.ugckit.basic.PageInfo;
import com.torrono.cyapp.model.event.ToMainEvent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.ugckit.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 下拉加载，列表页
 */
public abstract class BaseLoadMoreRefreshFragment<T> extends BaseFragment {

    /**
     * Paging state shared by refresh, loadMore and loadSuccess: refresh resets it, both refresh
     * and loadMore hand its page to loadData, and loadSuccess advances it after a full page.
     */
    protected PageInfo pageInfo = new PageInfo();
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    @BindView(R.id.swipeLayout)
    RefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.lay_network_fail)
    LinearLayout layNetworkFail;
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

    /**
     * Time of the last item click the listener saw, whether or not it was passed on; 0 means there
     * has been none yet.
     */
    private long mLastClickTime = 0;
    /**
     * Milliseconds handed to finishRefresh, so the pull-down indicator closes after this delay.
     */
    private int delayed = 1000;
    /**
     * Copied from setHasLogin in onBindView; when true the list needs a signed-in user and
     * ToMainEvent triggers a refresh.
     */
    protected boolean hasLogin;

    @Override
    public Object setLayout() {
        return R.layout.base_load_more;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Set before any refresh so that pageInfo takes its default page from the subclass.
        pageInfo.setDefaultPage(setDefaultPage());
        initRefreshLayout();
        // The adapter must exist before initRecyclerView attaches it, and refresh uses it as well.
        initAdapter();
        initRecyclerView();
        ivNoData.setImageResource(setNoDataIv());
        if (setNoDataTv() != null) {
            tvNoData.setText(setNoDataTv());
        }
        // The login overlay's icon and text are filled in only when a login is required; otherwise
        // they keep the layout's own content.
        hasLogin = setHasLogin();
        if (hasLogin) {
            ivHasLogin.setImageResource(setHasLoginIv());
            if (setHasLoginTv() != null) {
                tvHasLogin.setText(setHasLoginTv());
            }
        }
        // Paired with unregister in onDestroyView, so each newly created view registers once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load of the screen; it needs the mAdapter built in onBindView.
        refresh();
    }

    /**
     * Override to return true when the list is shown only to signed-in users.
     */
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

    @DrawableRes
    protected abstract int setNoDataIv();

    protected abstract CharSequence setNoDataTv();

    /**
     * Default page handed to pageInfo; 1 unless a subclass overrides it.
     */
    protected int setDefaultPage() {
        return 1;
    }

    protected boolean enableLoadMore() {
        return true;
    }

    protected boolean enableRefresh() {
        return true;
    }

    /**
     * adapter
     */
    protected abstract BaseQuickAdapter<T, BaseViewHolder> buildBaseQuickAdapter();

    private void initAdapter() {
        mAdapter = buildBaseQuickAdapter();
        if (enableLoadMore()) {
            // The adapter calls this when the list nears its end; the listener is tied to
            // mRecyclerView.
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMore();
                }
            }, mRecyclerView);
            // Keeps the load-more footer from firing while the loaded items do not fill the
            // screen.
            mAdapter.disableLoadMoreIfNotFullPage();
            mAdapter.setEnableLoadMore(true);
        }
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
        mSwipeRefreshLayout.setEnableRefresh(enableRefresh());
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // A late answer (such as a re-login's) may ask for this after the view was unbound.
        if (layNoData==null) return;
        layNoData.setVisibility(View.GONE);
        layNetworkFail.setVisibility(View.GONE);
        layHasLogin.setVisibility(View.GONE);
        // Load-more is off while a reload runs, so a scroll cannot ask for a later page
        // mid-refresh; loadSuccess switches it back on.
        mAdapter.setEnableLoadMore(false);
        pageInfo.reset();
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // With a login required and none present, the list is hidden and the login overlay
            // shown instead of calling loadData.
            if (hasLogin && !AppPreference.isLogin()) {
                mRecyclerView.setVisibility(View.INVISIBLE);
                layHasLogin.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.finishRefresh(delayed);
            } else {
                loadData(pageInfo.page);
            }
        } else {
            // Without a network only the indicator is closed and the retry overlay shown; the list
            // keeps whatever it held.
            mSwipeRefreshLayout.finishRefresh(delayed);
            layNetworkFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Asks for the current page, which loadSuccess has already advanced past the last full
        // page.
        loadData(pageInfo.page);
    }

    /**
     * 加载数据，子类实现
     *
     * @param page 页数
     */
    protected abstract void loadData(int page);

    /**
     * 重新加载
     */
    @OnClick(R.id.lay_network_fail)
    void onClickRetry() {
        refresh();
    }

    /**
     * 未登录，去登陆
     */
    @OnClick(R.id.tv_has_login_tologin)
    void onClickToLogin(){
        loginWithCheck(null);
    }

    /**
     * 更新
     */
    protected void loadSuccess(List<T> data) {
        //重置加载更多
        mAdapter.setEnableLoadMore(enableLoadMore());
        // An empty or null answer goes through loadFail, so an empty first page shows the no-data
        // overlay and an empty later page ends load-more.
        if (data == null || data.size() == 0) {
            loadFail();
        } else {
            // A late response may arrive after the view was unbound, which leaves this field null.
            if (mRecyclerView==null) return;
            mRecyclerView.setVisibility(View.VISIBLE);
            // The first page replaces the list's contents; later pages are appended.
            if (pageInfo.isFirstPage()) {
                mAdapter.setNewData(data);
            } else {
                mAdapter.addData(data);
            }
            // A short page is the last one: with a page size of 10, 7 items end load-more, while
            // 10 items move pageInfo on for the next request.
            if (data.size() < pageInfo.pageSize) {
                mAdapter.loadMoreEnd();
                //不足一页时不能加载更多
                mAdapter.setEnableLoadMore(false);
            } else {
                mAdapter.loadMoreComplete();
                pageInfo.nextPage();
            }
            mSwipeRefreshLayout.finishRefresh(delayed);
        }
    }

    /**
     * 失败
     */
    protected void loadFail() {
        //重置加载更多
        mAdapter.setEnableLoadMore(false);
        mAdapter.loadMoreEnd();
        // Only a failed first page clears the list and shows the no-data overlay; after a later
        // page fails, the items already shown stay.
        if (pageInfo.isFirstPage()) {
            mAdapter.setNewData(new ArrayList<>());
            if (mRecyclerView==null) return;
            mRecyclerView.setVisibility(View.INVISIBLE);
            layNoData.setVisibility(View.VISIBLE);
        }
        if (mSwipeRefreshLayout==null) return;
        mSwipeRefreshLayout.finishRefresh(delayed);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private void listClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks within 1000 ms of the previous one are dropped but still reset the timer:
                // taps at 0, 600, 1500 and 2600 ms run the first and the last only.
                if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                    clickItem((T) adapter.getData().get(position), position);
                }
                mLastClickTime = System.currentTimeMillis();
            }
        });
    }

    protected abstract void clickItem(T item, int position);

    /**
     * Delivered on the main thread so refresh can touch views; ignored unless a login is required.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToMainEvent event) {
        if (hasLogin) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches register in onBindView; without it the bus would keep holding this fragment.
        EventBus.getDefault().unregister(this);
    }
}
