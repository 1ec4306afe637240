/*
 * Shows one refreshable, page-loaded music list of type 0 or 1, set through newInstance, and
 * fetches pages from NetConn with the current keywords and type. Rows are drawn by MusicAdapter.
 * Download progress, failure and success arrive through a listener registered with the shared
 * TCMusicManager and are applied on the UI thread to every matching item. EventBus delivers
 * MusicEvent, and only the type-1 list refreshes on it. MusicActivity calls setKeywords to search
 * and onPageSelected to drop the playing row of a hidden tab.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.ugckit.R;
import com.tencent.qcloud.ugckit.basic.BaseLoadMoreRefreshFragment;
import com.tencent.qcloud.ugckit.basic.NetConn;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicListFragment extends BaseLoadMoreRefreshFragment<TCMusicInfo> {

    private TCMusicManager.LoadMusicListener mLoadMusicListener;
    /**
     * Read back from the arguments in onCreate. It is sent with each request and compared with the
     * page index in onPageSelected.
     */
    private int type;

    private String mKeywords = "";

    public static MusicListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MusicListFragment f = new MusicListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, where the isRegistered check avoids
        // unregistering twice.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    /**
     * Left empty because MusicAdapter installs its own click handlers on each row's views.
     */
    @Override
    protected void clickItem(TCMusicInfo model, int position) {

    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        super.onBindView(savedInstanceState, view);
        initListener();
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected int setNoDataIv() {
        return 0;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return null;
    }

    @Override
    protected BaseQuickAdapter<TCMusicInfo, BaseViewHolder> buildBaseQuickAdapter() {
        return new MusicAdapter();
    }

    @Override
    protected void loadData(int pageIndex) {
        // pageIndex comes from the base class. mKeywords and type are read when the request is
        // built, so a setKeywords call affects the next load.
        NetConn.getMusicList(pageIndex, mKeywords, type, new ISuccess<MusicListModel>() {
            @Override
            public void onSuccess(MusicListModel response) {
                if (response != null) {
                    // The page goes through TCMusicManager.getLocalPath before loadSuccess, so
                    // its changes to the items are in place when rows first bind. A null response
                    // counts as a failed load.
                    TCMusicManager.getInstance().getLocalPath(response.getVideoList());
                    loadSuccess(response.getVideoList());
                } else {
                    loadFail();
                }
            }
        }, new IError() {
            @Override
            public void onError(RException error) {
                loadFail();
            }
        });
    }


    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ((MusicAdapter) mAdapter).clearPlay();
        try {
            Thread.sleep(300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChanged(MusicEvent event) {
        // The type-0 list ignores the event; only the type-1 list reloads to pick up the changed
        // collection.
        if(type == 1) refresh();
    }

    private void initListener() {

        mLoadMusicListener = new TCMusicManager.LoadMusicListener() {
            @Override
            public void onBgmList(ArrayList<TCMusicInfo> bgsList) {

            }

            @Override
            public void onDownloadFail(final TCMusicInfo info, String err) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The callback's info may be a different object from the list's item, so
                        // items are matched by id and both are updated. Each row with that id goes
                        // back to status 1, so it can be downloaded again.
                        for (TCMusicInfo musicInfo : mAdapter.getData()){
                            if (musicInfo.getId() == info.getId()) {
                                musicInfo.status = 1;
                                musicInfo.progress = 0;
                            }
                        }
                        info.status = 1;
                        info.progress = 0;
                        mAdapter.notifyDataSetChanged();
                        ToastUtil.toastShortMessage(AppCore.getApplicationContext().getString(R.string.ugckit_bgm_select_activity_download_failed));

                    }
                });
            }

            @Override
            public void onDownloadProgress(final TCMusicInfo info, final int progress) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null info is ignored. Otherwise each matching row moves to status 2
                        // with the new percentage.
                        if(info != null){
                            for (TCMusicInfo musicInfo : mAdapter.getData()){
                                if (musicInfo.getId() == info.getId()) {
                                    musicInfo.status = 2;
                                    musicInfo.progress = progress;
                                }
                            }
                            info.status = 2;
                            info.progress = progress;
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }


            @Override
            public void onBgmDownloadSuccess(final TCMusicInfo info, final String localPath) {

                try {
                    Thread.sleep(200L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 3 with the saved path turns the action into the confirm-use
                        // button, whose tap returns localPath to the caller.
                        for (TCMusicInfo musicInfo : mAdapter.getData()){
                            if (musicInfo.getId() == info.getId()) {
                                musicInfo.status = 3;
                                musicInfo.localPath = localPath;
                            }
                        }
                        info.status = 3;
                        info.localPath = localPath;
                        mAdapter.notifyDataSetChanged();

                    }
                });
            }
        };

        // Both tabs register with the same TCMusicManager instance. MusicActivity clears its
        // listeners on destroy.
        TCMusicManager.getInstance().setOnLoadMusicListener(mLoadMusicListener);


    }

    public void onPageSelected(int position) {
        // Example: when page 1 is shown, the type-0 list clears its playing row and the type-1
        // list, whose type equals 1, keeps it.
        if (position != type) ((MusicAdapter) mAdapter).clearPlay();

    }

    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
        // refresh reloads the list, and loadData then sends the new mKeywords.
        this.refresh();
    }
}
