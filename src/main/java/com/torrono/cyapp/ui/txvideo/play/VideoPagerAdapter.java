/*
 * Turns a list of video models into swipeable pages, each with its own Tencent VOD player, a
 * like/tap overlay and a controller panel. instantiateItem inflates a page and builds a
 * PlayerInfo, which goes into playerInfoList keyed by position. It then loads the URL with
 * autoplay off and fetches fresh details for the controller; destroyItem stops and drops the
 * players for that position. Tap-to-pause acts on mCurrentPosition, which the caller keeps current
 * through setCurrentPosition. pause, resume and bar act on a PlayerInfo the caller passes in, and
 * findPlayerInfo(TXVodPlayer) maps the one listener shared by all players back to its page.
 * Controller callbacks call the network, open dialogs and activities, and post EventBus events;
 * refresh can write server details back into the shared list.
 */
package com.torrono.cyapp.ui.txvideo.play;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.callback.IGlobalCallback;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.listener.MVideoListener;
import com.torrono.cyapp.listener.OnVideoControllerListener;
import com.torrono.cyapp.listener.ShareDialogListener;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.model.event.ToMainEvent;
import com.torrono.cyapp.model.event.VideoFreshEvent;
import com.torrono.cyapp.model.event.VideoMoveEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.user.LoginActivity;
import com.torrono.cyapp.ui.user.OthersInformationActivity;
import com.torrono.cyapp.ui.txvideo.videopublish.PrePublisherActivity;
import com.torrono.cyapp.utils.AppUtils;
import com.torrono.cyapp.utils.VideoUrlUtils;
import com.torrono.cyapp.view.CommentDialog;
import com.torrono.cyapp.view.ControllerView;
import com.torrono.cyapp.view.LikeView;
import com.torrono.cyapp.view.MsgDialog;
import com.torrono.cyapp.view.ShareDialog;
import com.torrono.cyapp.view.ViewerShowGoodDialog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class VideoPagerAdapter extends PagerAdapter {

    Context mContext;
    /**
     * Held by reference, not copied, so the list's owner sees the entries that refresh writes back
     * with set(position, ...).
     */
    List<VideoModel> mTCLiveInfoList;
    /**
     * The same listener is set on every player, so a callback must use findPlayerInfo(player) to
     * tell which page raised it.
     */
    private ITXVodPlayListener mListener;
    MVideoListener mVideoListener;
    /**
     * Only changePlay reads this; it stays 0 until setCurrentPosition is called.
     */
    private int mCurrentPosition;
    /**
     * Passed unchanged to every ControllerView.setVideoData call, both on first bind and after
     * each refresh.
     */
    private boolean follow;

    public VideoPagerAdapter(Context context, List<VideoModel> infoList,boolean follow, ITXVodPlayListener listener, MVideoListener mVideoListener) {
        mContext = context;
        mTCLiveInfoList = infoList;
        mListener = listener;
        this.mVideoListener = mVideoListener;
        this.follow = follow;
    }

    /**
     * Entries are added by instantiatePlayerInfo and removed by destroyPlayerInfo or onDestroy;
     * every lookup is a linear scan by pos or by player reference.
     */
    ArrayList<PlayerInfo> playerInfoList = new ArrayList<>();

    /**
     * Builds a portrait player that scales to the video's resolution and caches under the app's
     * external files dir, keeping at most 5 cached items. If that dir is unavailable, no cache
     * folder is set. The new entry is registered in playerInfoList before it is returned, so
     * callers must not add it again.
     */
    protected PlayerInfo instantiatePlayerInfo(int pos) {
        PlayerInfo playerInfo = new PlayerInfo();
        TXVodPlayer vodPlayer = new TXVodPlayer(mContext);
        vodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        vodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        vodPlayer.setVodListener(mListener);
        TXVodPlayConfig playConfig = new TXVodPlayConfig();
        File sdcardDir = mContext.getExternalFilesDir(null);
        if (sdcardDir != null) {
            playConfig.setCacheFolderPath(sdcardDir.getAbsolutePath() + "/lrjcache");
        }
        playConfig.setMaxCacheItems(5);
        vodPlayer.setConfig(playConfig);
        // With autoplay off, the startPlay call in instantiateItem only loads the stream; playback
        // begins when resume or changePlay calls resume on the player.
        vodPlayer.setAutoPlay(false);
        VideoModel infoData = mTCLiveInfoList.get(pos);
        playerInfo.playURL = infoData.getVideoUrl();
        playerInfo.vodPlayer = vodPlayer;
        playerInfo.reviewstatus = infoData.getStatus();
        playerInfo.pos = pos;
        playerInfoList.add(playerInfo);
        return playerInfo;
    }

    /**
     * Loops until no entry has this pos, so duplicate registrations for one position are all
     * stopped and removed. stopPlay(true) also clears the last rendered frame.
     */
    protected void destroyPlayerInfo(int pos) {
        while (true) {
            PlayerInfo playerInfo = findPlayerInfo(pos);
            if (playerInfo == null) break;
            playerInfo.vodPlayer.stopPlay(true);
            playerInfoList.remove(playerInfo);
        }
    }

    /**
     * Returns the first entry whose pos matches, or null when that page is not currently
     * instantiated.
     */
    public PlayerInfo findPlayerInfo(int position) {
        for (int i = 0; i < playerInfoList.size(); ++i) {
            PlayerInfo pInfo = playerInfoList.get(i);
            if (pInfo.pos == position) return pInfo;
        }
        return null;
    }

    /**
     * Matches by reference, so only the exact player object created in instantiatePlayerInfo is
     * found.
     */
    public PlayerInfo findPlayerInfo(TXVodPlayer player) {
        for (int i = 0; i < playerInfoList.size(); ++i) {
            PlayerInfo pInfo = playerInfoList.get(i);
            if (pInfo.vodPlayer == player) return pInfo;
        }
        return null;
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    /**
     * Stops every player and empties the list, but leaves the page views in place; later lookups
     * return null.
     */
    public void onDestroy() {
        for (PlayerInfo playerInfo : playerInfoList) {
            playerInfo.vodPlayer.stopPlay(true);
        }
        playerInfoList.clear();
    }


    @Override
    public int getCount() {
        return mTCLiveInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return (view == o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoModel infoData = mTCLiveInfoList.get(position);

        // Inflated without a parent; it is attached below with container.addView once its player
        // is wired.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_player_content, null);

        ProgressBar progressBar = view.findViewById(R.id.seek_bar);
        ImageView iv_play = view.findViewById(R.id.iv_play);

        LikeView likeView =  view.findViewById(R.id.likeview_lv);
        boolean isChildrenModeOpen = AppPreference.isChildrenModeOpen();
        ControllerView controllerView =  view.findViewById(R.id.controller_cv);
        // Each controller callback captures this position and re-reads the list entry at the time
        // it fires.
        likeShareEvent(controllerView,position);


        // First fills the controller from the list's model; the refresh call at the end of this
        // method later replaces it with server data.
        controllerView.setVideoData(infoData,follow);

        // A double-tap only likes, never unlikes. It reads the list's current model (refresh
        // replaces it), so once its vid is above zero further double-taps do nothing.
        likeView.setOnLikeListener(() -> {
            if(mTCLiveInfoList.get(position).getVid()<=0) {
                like(controllerView,mTCLiveInfoList.get(position),position);
            }
        });
        // A single tap goes through changePlay, which toggles the player at mCurrentPosition
        // rather than the player of this page.
        likeView.setOnPlayPauseListener(new LikeView.OnPlayPauseListener() {
            @Override
            public void onPlayOrPause() {
                changePlay();
            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlay();
            }
        });

        view.setId(position);

        ImageView imageView = view.findViewById(R.id.player_iv_cover);
        ImageLoader.display(mContext, infoData.getFirstFrameUrl(), imageView);

        TXCloudVideoView videoView = view.findViewById(R.id.player_cloud_view);
        // Creates and registers the player before it gets a view; progress bar and play icon are
        // stored so pause/resume/bar can reach them later.
        PlayerInfo playerInfo = instantiatePlayerInfo(position);
        playerInfo.playerView = videoView;
        playerInfo.vodPlayer.setPlayerView(videoView);
        playerInfo.iv_play = iv_play;
        playerInfo.progressBar = progressBar;
        playerInfo.vodPlayer.startPlay(playerInfo.playURL);
        container.addView(view);
        // flush is false here, so merely binding a page updates only the controller; it neither
        // replaces the list entry nor posts VideoFreshEvent.
        refresh(controllerView,infoData.getId(),position,false);
        return view;
    }

    /**
     * Toggles the current page's player: pausing shows the play icon and resuming hides it.
     * Nothing happens when no player is registered for mCurrentPosition.
     */
    private void changePlay() {
        PlayerInfo playerInfo = findPlayerInfo(mCurrentPosition);
        if (playerInfo != null && playerInfo.vodPlayer != null) {
            TXVodPlayer player = playerInfo.vodPlayer;
            if (player.isPlaying()) {
                player.pause();
                if(playerInfo.iv_play != null){
                    playerInfo.iv_play.setVisibility(View.VISIBLE);
                }
            } else {
                player.resume();
                if(playerInfo.iv_play != null){
                    playerInfo.iv_play.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Unlike changePlay, this only pauses and leaves the play icon untouched.
     */
    public void pause(PlayerInfo playerinfo){
        if(playerinfo != null  && playerinfo.vodPlayer != null) {
            playerinfo.vodPlayer.pause();
        }
    }

    /**
     * Resets this page's progress bar to 0, then resumes the player and hides the play icon on
     * every registered page. Each entry's iv_play was set in instantiateItem, which the loop
     * relies on.
     */
    public void resume(PlayerInfo playerinfo){
        if(playerinfo != null) {
            TXVodPlayer player = playerinfo.vodPlayer;

            if(playerinfo.progressBar != null){
                playerinfo.progressBar.setProgress(0);
            }


            if(player != null){
                player.resume();

                for(int i=0;i<playerInfoList.size();i++){
                    PlayerInfo pInfo = playerInfoList.get(i);
                    pInfo.iv_play.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Updates the bar only when 0 < progress < duration. For example, duration 15000 and progress
     * 3000 set max 15000 and progress 3000, a fifth of the bar; progress equal to duration, or a
     * zero duration, leaves the bar as it was.
     */
    public void bar(PlayerInfo playerinfo, int duration, int progress){
        if(playerinfo != null &&  playerinfo.progressBar != null) {
            ProgressBar progressBar = playerinfo.progressBar;
            if(duration > 0 && progress > 0 && duration > progress){
                progressBar.setMax(duration);
                progressBar.setProgress(progress);
            }
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Players for the position are stopped before the view goes away, so no player keeps
        // rendering into a detached view.
        destroyPlayerInfo(position);
        container.removeView((View) object);
    }

    /**
     * Every callback reads mTCLiveInfoList.get(position) when it fires, so it sees any model that
     * refresh swapped in after the page was bound.
     */
    private void likeShareEvent(ControllerView controllerView, int position) {
        controllerView.setListener(new OnVideoControllerListener() {
            @Override
            public void toLogin() {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onHeadClick(boolean isLive, String liveData) {
                // When the video's uploader is the logged-in user, the activity is closed and a
                // ToMainEvent with position 1 is posted instead of opening a profile; mContext
                // must be an Activity for the cast.
                if (mTCLiveInfoList.get(position).getUid() == AppPreference.getUser().getId()) {
                    ((Activity) mContext).finish();
                    EventBus.getDefault().post(new ToMainEvent() {{
                        setPosition(1);
                    }});
                    return;
                }
                if (isLive) {
                    AppUtils.toLive(mContext, liveData);
                } else {
                    Intent intent = new Intent(mContext, OthersInformationActivity.class);
                    intent.putExtra("userId", mTCLiveInfoList.get(position).getUid());
                    mContext.startActivity(intent);
                }

                // Registered only on the other-user path, after navigating away; when VIDEO_FRESH
                // fires, this page is refreshed with flush on.
                CallbackManager.getInstance().addCallback(CallbackType.VIDEO_FRESH, new IGlobalCallback() {
                    @Override
                    public void executeCallback(@Nullable Object args) {
                        refresh(controllerView, mTCLiveInfoList.get(position).getId(), position, true);
                    }
                });
            }

            @Override
            public void onLikeClick() {
                like(controllerView, mTCLiveInfoList.get(position), position);
            }

            @Override
            public void onFollow() {
                // Status 1 from the server means now followed and anything else means unfollowed;
                // HomeFlushEvent is posted in both cases.
                UserConn.followUser(mTCLiveInfoList.get(position).getUid(), new ISuccess<ResultStatus>() {
                    @Override
                    public void onSuccess(ResultStatus response) {
                        if (response.getStatus() == 1) {
                            AppToast.show("关注成功");
                        } else {
                            AppToast.show("已不再关注");
                        }
                        EventBus.getDefault().post(new HomeFlushEvent());
                    }
                });
            }

            @Override
            public void onCommentClick() {
                CommentDialog commentDialog = new CommentDialog(mContext, mTCLiveInfoList.get(position).getId());
                commentDialog.show();
                // Refreshing on dismiss picks up changes made while the comment dialog was open,
                // and writes the new model back to the list.
                commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refresh(controllerView, mTCLiveInfoList.get(position).getId(), position, true);
                    }
                });
            }

            @Override
            public void onShareClick() {
                VideoModel model = mTCLiveInfoList.get(position);
                // The share URL is built and stored on the model before the dialog opens, so the
                // dialog receives a model that already carries it.
                model.setShareVideoUrl(VideoUrlUtils.shareUrl(model.getNickName() , model.getHeadPic(), model.getVideoUrl(), model.getVideoCoverUrl(), "", 2, String.valueOf(model.getUid()),0,model.getId()));
                new ShareDialog(mContext, model, false, new ShareDialogListener() {
                    @Override
                    public void save() {
                        if (mVideoListener != null) {
                            mVideoListener.save(mTCLiveInfoList.get(position).getVideoUrl());
                        }
                    }

                    @Override
                    public void del() {
                        // On confirmed delete success, VideoMoveEvent carries the id and the
                        // activity finishes; mContext must be a FragmentActivity for the casts.
                        MsgDialogConfig config = new MsgDialogConfig.Builder().setTitle("提示").setMsg("确认删除该作品").build();
                        MsgDialog msgDialog = new MsgDialog();
                        msgDialog.setConfig(config);
                        msgDialog.setConfirmListener(() -> VideoConn.delVideo(mTCLiveInfoList.get(position).getId(), new ISuccess<String>() {
                            @Override
                            public void onSuccess(String response) {
                                EventBus.getDefault().post(new VideoMoveEvent(mTCLiveInfoList.get(position).getId()));
                                AppToast.show("删除成功");
                                ((FragmentActivity) mContext).finish();
                            }
                        }));
                        msgDialog.show(((FragmentActivity) mContext).getSupportFragmentManager());
                    }

                    @Override
                    public void privacy() {
                        // Status -1 is treated as hidden: confirming then makes it public,
                        // otherwise it hides. The message is chosen when the dialog opens, while
                        // the status is read again on confirm.
                        String msg = mTCLiveInfoList.get(position).getStatus() == -1 ? "确认公开该作品" : "确认隐藏该作品";
                        MsgDialogConfig config = new MsgDialogConfig.Builder().setTitle("提示").setMsg(msg).build();
                        MsgDialog msgDialog = new MsgDialog();
                        msgDialog.setConfig(config);
                        msgDialog.setConfirmListener(() -> {
                            if (mTCLiveInfoList.get(position).getStatus() == -1) {
                                VideoConn.showVideo(mTCLiveInfoList.get(position).getId(), new ISuccess<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        AppToast.show("公开成功");

                                        EventBus.getDefault().post(new VideoMoveEvent(mTCLiveInfoList.get(position).getId()));
                                        ((FragmentActivity) mContext).finish();
                                    }
                                });
                            } else {
                                VideoConn.hideVideo(mTCLiveInfoList.get(position).getId(), new ISuccess<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        AppToast.show("隐藏成功");
                                        EventBus.getDefault().post(new VideoMoveEvent(mTCLiveInfoList.get(position).getId()));
                                        ((FragmentActivity) mContext).finish();
                                    }
                                });
                            }
                        });
                        msgDialog.show(((FragmentActivity) mContext).getSupportFragmentManager());
                    }

                    @Override
                    public void updateVideo() {
                        VideoModel model = mTCLiveInfoList.get(position);
                        Intent intent = new Intent(mContext, PrePublisherActivity.class);
                        intent.putExtra("key_video_id", model.getId());
                        // True only when getOriginal() returns 2; any other value is sent as
                        // false.
                        intent.putExtra("original", model.getOriginal() == 2);
                        intent.putExtra("key_video_editer_path", model.getVideoUrl());
                        intent.putExtra("coverpath", model.getFirstFrameUrl());

                        intent.putExtra("video_desc", model.getDesc());
                        intent.putExtra("flag", model.getFlag());

                        // Joins goods ids with commas and drops the trailing one: ids 12 and 34
                        // build "12,34," and send "12,34". With a null or empty goods list the
                        // extra is not put at all.
                        if (model.getVideoGoodsList() != null && !model.getVideoGoodsList().isEmpty()) {
                            StringBuilder idStr = new StringBuilder();
                            for (ShowGood t : model.getVideoGoodsList()) {
                                idStr.append(t.getGoodsId()).append(",");
                            }
                            String idStrs = StringUtils.isNotBlank(idStr) ? idStr.substring(0, idStr.length() - 1) : "";
                            intent.putExtra("video_goods", idStrs);
                        }
                        mContext.startActivity(intent);
                        // Unlike the head-click callback, this refresh uses the model captured at
                        // click time for its id.
                        CallbackManager.getInstance().addCallback(CallbackType.VIDEO_FRESH, new IGlobalCallback() {
                            @Override
                            public void executeCallback(@Nullable Object args) {
                                refresh(controllerView, model.getId(), position, true);
                            }
                        });

                    }

                    @Override
                    public void report() {
                        Intent intent = new Intent(mContext, ReportActivity.class);
                        intent.putExtra("videoId", mTCLiveInfoList.get(position).getId());
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void forwardVideo() {//转发视频
                        VideoModel model = mTCLiveInfoList.get(position);
                        Intent intent = new Intent(mContext, PrePublisherActivity.class);
                        intent.putExtra("key_video_id", model.getId());
                        intent.putExtra("key_video_editer_path", model.getVideoUrl());
                        // Falls back to the cover URL when the first-frame URL is blank.
                        intent.putExtra("coverpath", StringUtils.isNotBlank(model.getFirstFrameUrl()) ? model.getFirstFrameUrl() : model.getVideoCoverUrl());
                        intent.putExtra("isForward", true);
                        mContext.startActivity(intent);
                    }


                }).show();
            }

            @Override
            public void toGoods() {
                // The dialog's success callback is left empty; the dialog only shows the goods set
                // below.
                ViewerShowGoodDialog controllerGoodDialog = new ViewerShowGoodDialog(mContext, 0, 0, new CRequestListener<String>() {
                    @Override
                    public void successBackData(String response) {

                    }
                });
                controllerGoodDialog.setGoods(mTCLiveInfoList.get(position).getVideoGoodsList());
                controllerGoodDialog.show();
            }
        });
    }

    /**
     * The server's status becomes the new vid, with 1 counted as liked; e.g. goodCount 10 becomes
     * 11 on status 1 and 9 otherwise. controllerView.like() runs whatever the status. The refresh
     * afterwards replaces the list entry with server details, overriding the local count.
     */
    final void like(ControllerView controllerView, VideoModel videoModel, int position) {
        VideoConn.goodVideo(videoModel.getId(), new ISuccess<ResultStatus>() {
            @Override
            public void onSuccess(ResultStatus response) {
                controllerView.like();
                videoModel.setVid(response.getStatus());
                int goodCount = videoModel.getGoodCount();
                if (response.getStatus() == 1) {
                    videoModel.setGoodCount(goodCount + 1);
                } else {
                    videoModel.setGoodCount(goodCount - 1);
                }
                refresh(controllerView, videoModel.getId(), position, true);
            }
        });
    }

    /**
     * Always redraws the controller from the fetched model. With flush on, it also stores that
     * model at position and posts VideoFreshEvent. The callback has only a success path, so on
     * failure nothing changes.
     */
    final void refresh(ControllerView controllerView, long videoId, int position, boolean flush) {
        VideoConn.getVideoDetail(videoId, new ISuccess<VideoModel>() {
            @Override
            public void onSuccess(VideoModel videoModel) {
                controllerView.setVideoData(videoModel,follow);
                if (flush) {
                    // This swaps in a new object; the handlers read the list at the time.
                    mTCLiveInfoList.set(position, videoModel);
                    EventBus.getDefault().post(new VideoFreshEvent(videoModel));
                }
            }
        });
    }
}
