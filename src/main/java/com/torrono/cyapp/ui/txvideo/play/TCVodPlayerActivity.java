/*
 * Builds the play list from the intent and hands it to VideoPagerAdapter, which keeps a PlayerInfo
 * for each created page. If no list was sent, it falls back to a one-item list made from
 * single-video extras. play() is the one switch point: it records the position, pauses the
 * previous current player and resumes the new one. It is called from page selection and, once,
 * from the first layout. This activity is also the adapter's player listener and save handler.
 * loadMore appends pages from VideoConn or UserConn, and finish() returns the final position and
 * page.
 */
package com.torrono.cyapp.ui.txvideo.play;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.appUtils.AppToast;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.listener.MVideoListener;
import com.torrono.cyapp.model.VideoListModel;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.net.VideoConn;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen short video player: pages up and down through the list its caller sends
 * (txlive_info_list, starting at txlive_info_position), plays the current page and pauses the
 * one left, and loads the caller's next pages at the end of the list when the caller allows it.
 */
public class TCVodPlayerActivity extends BaseActivity implements ITXVodPlayListener, MVideoListener {
    private static final int PAGE_SIZE = 20;

    private VerticalViewPager mVerticalViewPager;
    private VideoPagerAdapter mPagerAdapter;
    private List<VideoModel> mTCLiveInfoList;
    private PlayerInfo mCurrentPlayer;
    private int mCurrentPosition;

    /** Paging of the caller's list: hot videos, or url (with userId) when given. */
    private boolean mLoadEnabled;
    private boolean mLoading;
    private int mPage;
    private String mUrl;
    private long mUserId;

    @Override
    public Object setLayout() {
        return R.layout.activity_vod_player;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Intent intent = getIntent();
        List<VideoModel> list = (List<VideoModel>) intent.getSerializableExtra("txlive_info_list");
        // A copy: appending further pages must not change the caller's list.
        mTCLiveInfoList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        // The single-video extras are used only when no list came. pusher_name is read as
        // Serializable and passed through String.valueOf, so a non-String value still becomes
        // text.
        if (mTCLiveInfoList.isEmpty() && intent.getStringExtra("play_url") != null) {
            VideoModel model = new VideoModel();
            model.setVideoUrl(intent.getStringExtra("play_url"));
            model.setUid(intent.getLongExtra("pusher_id", 0));
            Serializable name = intent.getSerializableExtra("pusher_name");
            model.setNickName(name == null ? null : String.valueOf(name));
            model.setHeadPic(intent.getStringExtra("pusher_avatar"));
            model.setVideoCoverUrl(intent.getStringExtra("cover_pic"));
            model.setCreateDate(intent.getStringExtra("timestamp"));
            mTCLiveInfoList.add(model);
        }
        mCurrentPosition = intent.getIntExtra("txlive_info_position", 0);
        // An out-of-range position falls back to 0; this includes any position into an empty list.
        if (mCurrentPosition < 0 || mCurrentPosition >= mTCLiveInfoList.size()) {
            mCurrentPosition = 0;
        }
        // Example: with play_video_page 3, the list must hold exactly (3 - 1) * 20 = 40 videos for
        // paging to start. 35 videos, or page 0, turn paging off.
        mPage = intent.getIntExtra("play_video_page", 0);
        mUrl = intent.getStringExtra("play_video_url");
        mUserId = intent.getLongExtra("play_video_userId", 0);
        // play_video_page is the caller's next page to load; only a list of that many full pages
        // can be paged further.
        mLoadEnabled = intent.getBooleanExtra("play_video_loadEnabled", true) && mPage > 0
                && mTCLiveInfoList.size() == (mPage - 1) * PAGE_SIZE;

        mVerticalViewPager = rootView.findViewById(R.id.vertical_view_pager);
        // One page on each side of the current one is kept, so the neighbours already exist when
        // the user swipes to them.
        mVerticalViewPager.setOffscreenPageLimit(1);
        mPagerAdapter = new VideoPagerAdapter(this, mTCLiveInfoList, intent.getBooleanExtra("follow_list", false), this, this);
        mVerticalViewPager.setAdapter(mPagerAdapter);
        // The start position is set without animation, before the listener below is added, so no
        // onPageSelected fires for it; the first play comes from the layout listener.
        mVerticalViewPager.setCurrentItem(mCurrentPosition, false);
        mVerticalViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                play(position);
                // The last page asks for more videos; loadMore itself ignores the call when paging
                // is off or a request is running.
                if (position == mTCLiveInfoList.size() - 1) {
                    loadMore();
                }
            }
        });
        // The pages (and their players) exist after the first layout: then the first one plays.
        mVerticalViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays until the adapter has a player for the start page, then
                // removes itself, so the first play and load check run only once.
                if (mPagerAdapter.findPlayerInfo(mCurrentPosition) != null) {
                    mVerticalViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    play(mCurrentPosition);
                    if (mCurrentPosition == mTCLiveInfoList.size() - 1) {
                        loadMore();
                    }
                }
            }
        });
    }

    /** Pauses the page left and plays the page at position (once its player exists). */
    private void play(int position) {
        // The position is stored even when no player is found yet, so finish() and the next play
        // still use it.
        mCurrentPosition = position;
        mPagerAdapter.setCurrentPosition(position);
        PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(position);
        if (playerInfo == null) {
            return;
        }
        // The comparison keeps a page that is selected again from being paused right before it is
        // resumed.
        if (mCurrentPlayer != null && mCurrentPlayer != playerInfo) {
            mPagerAdapter.pause(mCurrentPlayer);
        }
        mCurrentPlayer = playerInfo;
        mPagerAdapter.resume(playerInfo);
    }

    private void loadMore() {
        if (!mLoadEnabled || mLoading) {
            return;
        }
        mLoading = true;
        ISuccess<VideoListModel> success = new ISuccess<VideoListModel>() {
            @Override
            public void onSuccess(VideoListModel response) {
                // Cleared first so that a later end of list can ask again; the IError below clears
                // it on failure.
                mLoading = false;
                List<VideoModel> videos = response == null || response.getVideoList() == null ? new ArrayList<>() : response.getVideoList();
                // A short page is the last one.
                if (videos.size() < PAGE_SIZE) {
                    mLoadEnabled = false;
                }
                // An empty page adds nothing and does not advance mPage. Example: 20 videos
                // advance the page and keep paging on; 7 videos are appended but turn paging off.
                if (!videos.isEmpty()) {
                    mPage++;
                    for (VideoModel video : videos) {
                        // The flag each list gives its videos (WorkFragment, VideoListFragment).
                        video.setFlag(mUrl == null || mUrl.equals("/aguoyu/user/listVideos") ? 1
                                : mUrl.equals("/aguoyu/user/listForwardVideo") ? 3 : 2);
                    }
                    mTCLiveInfoList.addAll(videos);
                    // The pager is told that the data changed, so pages for the appended videos
                    // can be created.
                    mPagerAdapter.notifyDataSetChanged();
                }
            }
        };
        IError error = e -> mLoading = false;
        // With no url the hot-video feed is used; otherwise the caller's endpoint is asked with
        // its user id and the next page number.
        if (mUrl == null) {
            VideoConn.getHotVideos(mPage, success, error);
        } else {
            UserConn.listVideos(mUrl, mUserId, mPage, success, error);
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Events are matched back to the page whose player sent them; events from a player the
        // adapter does not know are dropped.
        PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
        if (playerInfo == null) {
            return;
        }
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            playerInfo.isBegin = true;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Duration and progress, in milliseconds, are read from the event bundle and passed to
            // the adapter's bar for that page.
            mPagerAdapter.bar(playerInfo, param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS), param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS));
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Loops the current video.
            if (playerInfo == mCurrentPlayer) {
                // Only the current page restarts: a neighbour that ends stays stopped. After the
                // restart, the page is resumed as in play().
                player.startPlay(playerInfo.playURL);
                mPagerAdapter.resume(playerInfo);
            }
        } else if (event < 0 && playerInfo == mCurrentPlayer) {
            AppToast.show("视频播放失败");
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    /** Keeps the video in the app's Movies folder. */
    @Override
    public void save(String path) {
        // getExternalFilesDir can return null, for example when external storage is missing; the
        // internal files folder is used then. The file name carries the current time in
        // milliseconds.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File file = new File(dir == null ? getFilesDir() : dir, "video_" + System.currentTimeMillis() + ".mp4");
        // The copy runs on a new thread because the path may be a URL read over the network; the
        // toast is posted back to the UI thread.
        new Thread(() -> {
            boolean ok;
            // An existing local file is read directly; anything else is opened as a URL, and a
            // malformed one ends in the catch as a failure.
            try (InputStream in = new File(path).exists() ? new java.io.FileInputStream(path) : new URL(path).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream; this loop also stops on a return of 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            // ok is copied into a final local so that the UI-thread lambda can capture it.
            boolean saved = ok;
            runOnUiThread(() -> AppToast.show(saved ? "已保存到" + file.getParent() : "保存失败"));
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Still null until the first play has found a player.
        if (mCurrentPlayer != null) {
            mPagerAdapter.resume(mCurrentPlayer);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPagerAdapter.pause(mCurrentPlayer);
    }

    /** Hands the caller the position and page it ended on. */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("txlive_info_position", mCurrentPosition);
        data.putExtra("play_video_page", mPage);
        // The result is set before super.finish so it reaches the caller, which can then go on at
        // the same position and page.
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPagerAdapter.onDestroy();
    }
}
