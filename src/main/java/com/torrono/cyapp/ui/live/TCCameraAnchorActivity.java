/*
 * Runs the camera side of a live broadcast for the anchor. It builds the preview, avatar strip and
 * control views, pushes the local camera through the inherited live room, and applies beauty
 * settings kept in the shared UGCKitRecordConfig singleton. Co-anchor requests arrive through
 * onRequestJoinAnchor, which allows one pending dialog at a time and at most three joined anchors.
 * Accepted anchors come back through onAnchorEnter, which records them in mPusherList and binds a
 * TCVideoView from the manager; onAnchorExit, a playback error or a kick undoes both. Button taps
 * go through onClick to flash, music, beauty, sharing, log and product-recommendation actions.
 */
package com.torrono.cyapp.ui.live;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.model.LivePre;
import com.torrono.cyapp.model.PreBeautyModel;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.model.TCUserMgr;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.model.live.LiveRoomBeautyKit;
import com.torrono.cyapp.model.live.TCSimpleUserInfo;
import com.torrono.cyapp.ui.adapter.TCUserAvatarListAdapter;
import com.torrono.cyapp.ui.live.liveroom.IMLVBLiveRoomListener;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AnchorInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.MLVBCommonDef;
import com.torrono.cyapp.ui.live.music.TCAudioControl;
import com.torrono.cyapp.utils.LiveUseridUtils;
import com.torrono.cyapp.utils.VideoUrlUtils;
import com.torrono.cyapp.view.AnchorInfoDialog;
import com.torrono.cyapp.view.AnchorShowGoodDialog;
import com.torrono.cyapp.view.BeautyDialog;
import com.torrono.cyapp.view.ShareDialog;
import com.torrono.cyapp.view.video.TCVideoView;
import com.torrono.cyapp.view.video.TCVideoViewMgr;
import com.tencent.liteav.demo.beauty.BeautyParams;
import com.tencent.liteav.demo.beauty.beauty.BeautyPanel;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.utils.TCUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 主播推流页面（摄像头）
 */
public class TCCameraAnchorActivity extends TCBaseAnchorActivity {
    private static final String TAG = TCCameraAnchorActivity.class.getSimpleName();

    private TXCloudVideoView mTXCloudVideoView;    //本地预览
    private Button mFlashView;                     //开启后置闪光灯
    /**
     * Torch state as last confirmed by enableTorch; it is flipped only after a call that reports
     * success.
     */
    private boolean mFlashOn;
    private BeautyPanel mBeautyControl;             //美颜面板
    private TextView mBroadcastTime;            //直播的时间
    private ImageView mRecordBall;                 //小红点
    private TextView tvNickname;                    //主播用户名
    private ImageView mHeadIcon;                //头像

    private TextView mMemberCount;              //房间观众数
    private TCUserAvatarListAdapter mAvatarListAdapter;

    private TCAudioControl mAudioCtrl;
    private LinearLayout mAudioPluginLayout;
    private ObjectAnimator mObjAnim;
    private RecyclerView mUserAvatarList;          //头像列表

    /**
     * Hands out and recycles the TCVideoView used for each co-anchor, keyed by user id.
     */
    private TCVideoViewMgr mPlayerVideoViewList;  //view管理

    /**
     * Co-anchors currently shown, matched by userID ignoring case; its size enforces the limit of
     * three in onRequestJoinAnchor.
     */
    private List<AnchorInfo> mPusherList;

    private Button anchorGoodsBt; //推荐商品
    /**
     * Goods id of the product currently recommended, or 0 when none; it preselects the product in
     * AnchorShowGoodDialog and is embedded in the share URL.
     */
    private int recommendGoodsId;

    private LivePre mLivePre;
    /**
     * Whether the SDK log overlay is shown; showLog flips it and applies it to the local and
     * remote views.
     */
    private boolean mShowLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before any content view is inflated, so it runs ahead of
        // super.onCreate.
        setTheme(R.style.BeautyTheme);
        super.onCreate(savedInstanceState);
        mPusherList = new ArrayList<>();
        LiveRoomBeautyKit beautyKit = new LiveRoomBeautyKit(mLiveRoom);
        // mBeautyControl is assigned only in initView, so this line needs initView to have run by
        // the time super.onCreate returns.
        mBeautyControl.setProxy(beautyKit);

        // Starts from a default PreBeautyModel; showBeauty hands this same model to BeautyDialog
        // and reads its progress values when an effect is picked.
        mLivePre = new LivePre();
        PreBeautyModel preBeautyModel = new PreBeautyModel();
        mLivePre.setmPreBeautyModel(preBeautyModel);
    }

    protected void initView() {
        //界面底层为摄像头预览层
        setContentView(R.layout.activity_camera_anchor);
        // Called after setContentView, so any view lookups the base class makes see this layout.
        super.initView();
        mTXCloudVideoView = findViewById(R.id.anchor_video_view);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);

        mUserAvatarList = findViewById(R.id.anchor_rv_avatar);
        mAvatarListAdapter = new TCUserAvatarListAdapter(this, TCUserMgr.getInstance().getUserId());
        // Tapping an avatar delivers a string that is used to open the message input dialog.
        mAvatarListAdapter.setRequestListener(new CRequestListener<String>() {
            @Override
            public void successBackData(String result) {
                showInputMsgDialog(result);
            }
        });
        mUserAvatarList.setAdapter(mAvatarListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUserAvatarList.setLayoutManager(layoutManager);

        mFlashView = findViewById(R.id.anchor_btn_flash);        //打开闪光灯
        mBroadcastTime = findViewById(R.id.anchor_tv_broadcasting_time); //正在直播的时间
        mBroadcastTime.setText(String.format(Locale.US, "%s", "00:00:00"));
        mRecordBall = findViewById(R.id.anchor_iv_record_ball);
        tvNickname = findViewById(R.id.tv_nickname);
        tvNickname.setText(TCUserMgr.getInstance().getNickname());
        mHeadIcon = findViewById(R.id.anchor_iv_head_icon);
        //点击主播头像
        mHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the profile dialog for the logged-in user, taking the id from
                // AppPreference rather than from TCUserMgr.
                AnchorInfoDialog dialog = new AnchorInfoDialog(TCCameraAnchorActivity.this, AppPreference.getUser().getId(),null);
                dialog.show();
            }
        });
        showHeadIcon(mHeadIcon, TCUserMgr.getInstance().getHeadPic());
        mMemberCount = findViewById(R.id.anchor_tv_member_counts);
        mMemberCount.setText("0");

        mAudioCtrl = findViewById(R.id.anchor_audio_control);
        mAudioPluginLayout = findViewById(R.id.anchor_ll_audio_plugin);

        mBeautyControl = findViewById(R.id.beauty_panel);

        // The kick listener first removes the matching anchor locally through onAnchorExit, which
        // stops playback and recycles its view, and then asks the room to kick that user. A null
        // id does nothing.
        mPlayerVideoViewList = new TCVideoViewMgr(this, new TCVideoView.OnRoomViewListener() {
            @Override
            public void onKickUser(String userId) {
                if (userId != null) {
                    for (AnchorInfo item : mPusherList) {
                        if (userId.equalsIgnoreCase(item.userID)){
                            onAnchorExit(item);
                            break;
                        }
                    }
                    mLiveRoom.kickoutJoinAnchor(userId);
                }
            }
        });
        anchorGoodsBt = findViewById(R.id.anchor_goods_bt);
        // The recommend-goods button is shown only when the user's isAgent value is exactly "2";
        // any other value, including null, hides it.
        if ("2".equals(AppPreference.getUser().getIsAgent())) {
            anchorGoodsBt.setVisibility(View.VISIBLE);
        } else {
            anchorGoodsBt.setVisibility(View.GONE);
        }
    }
    //设置头像
    private void showHeadIcon(ImageView view, String url) {
        // Loads the avatar URL into the view, with the bundled default avatar resource given to
        // the loader.
        ImageLoader.display(this, url, view, R.mipmap.bjzl_touxiang);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees every remote video view. The manager is then nulled, so any later callback that
        // reaches it would fail.
        mPlayerVideoViewList.recycleVideoView();
        mPlayerVideoViewList = null;
        //remove掉所有的handler消息
        if (mMainHandler != null) {
            // Clearing all queued messages also drops any pending 10-second join-request timeout
            // runnables.
            mMainHandler.removeCallbacksAndMessages(null);
        }
        // Posts HomeFlushEvent(2) on the default EventBus so subscribers can refresh once the
        // broadcast screen is gone.
        EventBus.getDefault().post(new HomeFlushEvent(2));
    }

    @Override
    protected void startPublish() {
        // The audio control is bound to the room before the preview starts.
        mAudioCtrl.setPusher(mLiveRoom);
        mTXCloudVideoView.setVisibility(View.VISIBLE);
        mLiveRoom.startLocalPreview(true, mTXCloudVideoView);
        UGCKitRecordConfig recordConfig = UGCKitRecordConfig.getInstance();
        // Creates default params when none exist, so the reads below never see a null params
        // object.
        if (recordConfig.mBeautyParams == null) {
            recordConfig.mBeautyParams = new BeautyParams();
        }
        BeautyParams beautyParams = recordConfig.mBeautyParams;
        // Applies six values here, including face slim and eye scale; initBeauty later updates
        // only the first four.
        mLiveRoom.getBeautyManager().setBeautyStyle(beautyParams.mBeautyStyle);
        mLiveRoom.getBeautyManager().setBeautyLevel(beautyParams.mBeautyLevel);
        mLiveRoom.getBeautyManager().setWhitenessLevel(beautyParams.mWhiteLevel);
        mLiveRoom.getBeautyManager().setRuddyLevel(beautyParams.mRuddyLevel);
        mLiveRoom.getBeautyManager().setFaceSlimLevel(beautyParams.mFaceSlimLevel);
        mLiveRoom.getBeautyManager().setEyeScaleLevel(beautyParams.mBigEyeLevel);

        //这里需要检测权限
        if (TCUtils.checkRecordPermission(this)) {
            super.startPublish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void stopPublish() {
        super.stopPublish();
        // Releases the audio control and nulls it, so later code that checks mAudioCtrl for null
        // skips it.
        if(mAudioCtrl != null) {
            mAudioCtrl.unInit();
            mAudioCtrl.setPusher(null);
            mAudioCtrl = null;
        }
    }

    @Override
    protected void onCreateRoomSuccess() {
        super.onCreateRoomSuccess();
    }

    @Override
    public void onAnchorEnter(final AnchorInfo pusherInfo) {
        // Entries without a user id are ignored, since every lookup below is keyed by userID.
        if (pusherInfo == null || pusherInfo.userID == null) {
            return;
        }

        // If the manager returns no view, the anchor is neither recorded nor played.
        final TCVideoView videoView = mPlayerVideoViewList.applyVideoView(pusherInfo.userID);
        if (videoView == null) {
            return;
        }
        // Adds the anchor only if no entry has the same userID ignoring case. A repeated enter
        // still restarts playback on the view.
        if (mPusherList != null) {
            boolean found = false;
            for (AnchorInfo item : mPusherList) {
                if (pusherInfo.userID.equalsIgnoreCase(item.userID)){
                    found = true;
                    break;
                }
            }
            if (!found) {
                mPusherList.add(pusherInfo);
            }
        }
        // The loading state lasts until onBegin. onError ends it as failed and runs the exit path,
        // which removes the anchor and recycles its view.
        videoView.startLoading();
        mLiveRoom.startRemoteView(pusherInfo, videoView.videoView, new IMLVBLiveRoomListener.PlayCallback() {
            @Override
            public void onBegin() {
                videoView.stopLoading(true);
            }

            @Override
            public void onError(int errCode, String errInfo) {
                videoView.stopLoading(false);
                onDoAnchorExit(pusherInfo);
            }

            @Override
            public void onEvent(int event, Bundle param) {

            }

        });
    }

    @Override
    public void onAnchorExit(AnchorInfo pusherInfo) {
        onDoAnchorExit(pusherInfo);
    }

    /**
     * Removes the first entry whose userID matches ignoring case, stops remote playback and
     * recycles the view. Exit notifications, kicks and playback errors all end here. It expects a
     * non-null userID.
     */
    private void onDoAnchorExit(AnchorInfo pusherInfo) {
        if(mPusherList != null) {
            Iterator<AnchorInfo> iter = mPusherList.iterator();
            while (iter.hasNext()) {
                AnchorInfo item = iter.next();
                if (pusherInfo.userID.equalsIgnoreCase(item.userID)) {
                    iter.remove();
                    break;
                }
            }
        }
        mLiveRoom.stopRemoteView(pusherInfo);
        mPlayerVideoViewList.recycleVideoView(pusherInfo.userID);
    }

    /**
     * True while a join-request dialog is open. It is read and written on the main thread, so only
     * one request is handled at a time.
     */
    private boolean mPendingRequest;
    @Override
    public void onRequestJoinAnchor(final AnchorInfo pusherInfo, String reason) {

        // The builder is made on the calling thread, but the dialog is created and shown in the
        // Runnable posted to the main handler.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("提示")
                .setMessage(pusherInfo.userName + "向您发起连麦请求")
                .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Accepting sends a positive response and frees the slot for the next
                        // request.
                        mLiveRoom.responseJoinAnchor(pusherInfo.userID, true, "");
                        dialog.dismiss();
                        mPendingRequest = false;
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Rejecting sends a refusal with a reason text and frees the slot.
                        mLiveRoom.responseJoinAnchor(pusherInfo.userID, false, "主播拒绝了您的连麦请求");
                        dialog.dismiss();
                        mPendingRequest = false;
                    }
                });
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // While another dialog is open, the new request is refused at once with a "please
                // wait" reason.
                if (mPendingRequest) {
                    mLiveRoom.responseJoinAnchor(pusherInfo.userID, false, "请稍后，主播正在处理其它人的连麦请求");
                    return;
                }
                // With three anchors already in mPusherList, a fourth request is refused without
                // showing a dialog.
                if (mPusherList.size() >= 3) {
                    mLiveRoom.responseJoinAnchor(pusherInfo.userID, false, "主播端连麦人数超过最大限制");
                    return;
                }

                AlertDialog pendingDialog = builder.create();
                // Back press and outside taps are disabled, so only the two buttons or the timeout
                // close the dialog, and each of these clears mPendingRequest.
                pendingDialog.setCancelable(false);
                pendingDialog.setCanceledOnTouchOutside(false);
                pendingDialog.show();
                mPendingRequest = true;
                // After 10000 ms a dialog still open is dismissed and new requests are accepted
                // again. Dismissing calls neither button listener, so no response is sent for the
                // timed-out request.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingDialog.isShowing()) {
                            pendingDialog.dismiss();
                            mPendingRequest = false;
                        }
                    }
                }, 10000);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch whose raw Y lies above the audio control's top hides the control. The event is
        // still dispatched as usual.
        if (mAudioCtrl != null && (mAudioCtrl.getVisibility() != View.GONE) && (ev.getRawY() < mAudioCtrl.getTop())) {
            mAudioCtrl.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results are handled, and only the background-music request code; all
        // other results are ignored.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case TCAudioControl.REQUEST_CODE_SELECT_BGM: //选择背景音乐
                    if (intent == null) {
                        Log.e(TAG, "null data");
                        return;
                    }
                    // The chosen music URI goes to the audio control. If the control was released
                    // by stopPublish, the result is only logged.
                    Uri musicFileUri = intent.getData();
                    if (mAudioCtrl != null) {
                        mAudioCtrl.processActivityResult(musicFileUri);
                    } else {
                        Log.e(TAG, "NULL Pointer! Get Music Failed");
                    }
                    break;
            }
    }

    @Override
    protected void onBroadcasterTimeUpdate(long time) {
        super.onBroadcasterTimeUpdate(time);
        // The time label is not updated while the swipe animation is moving. The next tick shows
        // the right time again, because the full elapsed time is passed each time.
        if (!mTCSwipeAnimationController.isMoving()) {
            mBroadcastTime.setText(TCUtils.formattedTime(time));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                // Leaving asks for confirmation through the inherited exit dialog instead of
                // finishing directly.
                showExitInfoDialog("当前正在直播，是否退出直播？", false);
                break;
            case R.id.switch_cam:
                if (mLiveRoom != null) {
                    mLiveRoom.switchCamera();
                }
                break;
            // 背景音乐
            case R.id.btn_audio_effect: {
                mAudioCtrl.setVisibility(mAudioCtrl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
            // Closing stops the background music and hides both the plugin layout and the control.
            case R.id.btn_audio_close: {
                mAudioCtrl.stopBGM();
                mAudioPluginLayout.setVisibility(View.GONE);
                mAudioCtrl.setVisibility(View.GONE);
                break;
            }
            // 闪光灯操作
            case R.id.anchor_btn_flash: {
                // Asks for the opposite torch state. If there is no room or enableTorch returns
                // false, a toast is shown and mFlashOn and the icon stay unchanged.
                if (mLiveRoom == null || !mLiveRoom.enableTorch(!mFlashOn)) {
                    Toast.makeText(getApplicationContext(), "打开闪光灯失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                mFlashOn = !mFlashOn;
                mFlashView.setBackgroundDrawable(mFlashOn ? getResources().getDrawable(R.mipmap.flash_on) : getResources().getDrawable(R.mipmap.flash_off));
                break;
            }
            case R.id.beauty_btn: {
                showBeauty();
                break;
            }
            case R.id.btn_share: {
                // Without a push URL there is nothing to share, so the tap is ignored.
                if (StringUtils.isBlank(mPushUrl)) {
                    return;
                }
                String url = "";
                // When agentShow is 2, the live URL is left empty before the share URL is built.
                if (agentShow == 2) {
                    url = "";  //隐藏url地址
                } else {
                    url = VideoUrlUtils.urlParseLive(mPushUrl);
                }
                // Removes every occurrence of LiveUseridUtils.genId() from mUserId to get the id
                // put into the share URL.
                String userId = mUserId.replace(LiveUseridUtils.genId(), "");
                // The share URL combines anchor name, avatar, live URL, cover, room id, user id
                // and the current recommendGoodsId.
                url = VideoUrlUtils.shareUrl(mNickName, mAvatarPicUrl, url, mCoverPicUrl, myRoomId, 1, userId, recommendGoodsId, 0l);
                VideoModel model = new VideoModel();
                model.setUid(1l);
                model.setFirstFrameUrl(mCoverPicUrl);
                model.setTitle("梨日记直播");
                model.setDesc(mTitle);
                model.setVideoUrl(url);
                ShareDialog dialog = new ShareDialog(this, model, true, null);
                dialog.show();
                break;
            }
            case R.id.btn_log: {
                showLog();
                break;
            }
            case R.id.btn_audio_ctrl: {
                if(mAudioCtrl != null){
                    mAudioCtrl.setVisibility(mAudioCtrl.getVisibility() == View.VISIBLE ?  View.GONE: View.VISIBLE);
                }
                break;
            }
            case R.id.anchor_goods_bt:
                //点击推荐商品
                AnchorShowGoodDialog goodDialogFragment = new AnchorShowGoodDialog(TCCameraAnchorActivity.this, recommendGoodsId);
                goodDialogFragment.setRecommendListener(new AnchorShowGoodDialog.OnGoodsRecommendListener() {
                    @Override
                    public void onRecommend(ShowGood showGood) {
                        // A null selection is ignored and leaves the current recommendation as it
                        // is.
                        if (showGood == null) {
                            return;
                        }

                        // Only isRecommend 1 records the goods id; any other value, such as an
                        // un-recommend, resets recommendGoodsId to 0.
                        if (showGood.getIsRecommend() == 1) { //记录当期选择推荐商品id
                            recommendGoodsId = showGood.getGoodsId();
                        } else {
                            recommendGoodsId = 0;
                        }
                        if (StringUtils.isNotBlank(showGood.getGoodsImageUrl())) {
                            // Removes every occurrence of the configured XIAOYIIMGBASEURL value
                            // from the image URL. This changes the ShowGood object itself before
                            // it is serialized.
                            showGood.setGoodsImageUrl(showGood.getGoodsImageUrl().replace(AppCore.getConfiguration("XIAOYIIMGBASEURL"), ""));
                        }
                        String data = JSON.toJSONString(showGood);
                        // The same JSON is stored in the room custom info under recommendGoods and
                        // sent as a room custom message with command "10". Send failures are only
                        // logged.
                        mLiveRoom.setCustomInfo(MLVBCommonDef.CustomFieldOp.SET, "recommendGoods", data, null);
                        mLiveRoom.sendRoomCustomMsg(String.valueOf(10), data, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                            @Override
                            public void onError(int errCode, String errInfo) {
                                Log.w(TAG, "sendRoomDanmuMsg error: " + errInfo);
                            }

                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "sendRoomDanmuMsg success");
                            }
                        });
                    }
                });
                goodDialogFragment.show();
                break;
            default:
                // Any other view id is left to the base class.
                super.onClick(view);
                break;
        }
    }

    private BeautyDialog beautyDialog;

    /**
     * Acts as a toggle: a tap while the dialog is showing just dismisses it; otherwise a new
     * dialog is built on the model held in mLivePre.
     */
    private void showBeauty() {
        if (beautyDialog != null && beautyDialog.isShowing()) {
            beautyDialog.dismiss();
            return;
        }
        beautyDialog = new BeautyDialog(TCCameraAnchorActivity.this, mLivePre.getmPreBeautyModel()).setRequestListener(new CRequestListener<PreBeautyModel>() {
            @Override
            public void successBackData(PreBeautyModel model) {

                UGCKitRecordConfig recordConfig = UGCKitRecordConfig.getInstance();
                if (recordConfig.mBeautyParams == null) {
                    recordConfig.mBeautyParams = new BeautyParams();
                }
                // Type -1 resets mLivePre to a new default model and the params to style 0, level
                // 4, whiteness 1 and ruddy 0, then reapplies them to the room.
                if (model.getType() == -1) {
                    PreBeautyModel preBeautyModel = new PreBeautyModel();
                    mLivePre.setmPreBeautyModel(preBeautyModel);
                    recordConfig.mBeautyParams.mBeautyStyle = 0;
                    recordConfig.mBeautyParams.mBeautyLevel = 4;
                    recordConfig.mBeautyParams.mWhiteLevel = 1;
                    recordConfig.mBeautyParams.mRuddyLevel = 0;
                    initBeauty(recordConfig);
                    // showBeauty toggles, so this dismisses the dialog if it is still showing;
                    // otherwise it opens a new one on the reset model.
                    showBeauty();
                    return;
                }
                int level;
                // Types 0 and 1 set both style and smoothing level, 2 sets whiteness and 3 sets
                // ruddiness. Any other type changes nothing, but the params are still reapplied.
                switch (model.getType()) {
                    case 0: //光滑磨皮
                        // The level is read from the model held in mLivePre, not from the
                        // callback's argument.
                        level = mLivePre.getmPreBeautyModel().getProgressGh();
                        recordConfig.mBeautyParams.mBeautyStyle = 0;
                        recordConfig.mBeautyParams.mBeautyLevel = level;
                        break;
                    case 1: //自然磨皮
                        level = mLivePre.getmPreBeautyModel().getProgressZr();
                        recordConfig.mBeautyParams.mBeautyStyle = 1;
                        recordConfig.mBeautyParams.mBeautyLevel = level;
                        break;
                    case 2: //美白
                        level = mLivePre.getmPreBeautyModel().getProgressMb();
                        recordConfig.mBeautyParams.mWhiteLevel = level;
                        break;
                    case 3: //红润
                        level = mLivePre.getmPreBeautyModel().getProgressHr();
                        recordConfig.mBeautyParams.mRuddyLevel = level;
                        break;
                }
                if (mLiveRoom != null) {
                    initBeauty(recordConfig);
                }
            }
        });
        beautyDialog.setCanceledOnTouchOutside(true);
        beautyDialog.show();
    }

    /**
     * Pushes only style, smoothing, whiteness and ruddiness to the room's beauty manager. Face
     * slim and eye scale keep the values set in startPublish.
     */
    private void initBeauty(UGCKitRecordConfig config) {
        if (mLiveRoom != null) {
            mLiveRoom.getBeautyManager().setBeautyStyle(config.mBeautyParams.mBeautyStyle);
            mLiveRoom.getBeautyManager().setBeautyLevel(config.mBeautyParams.mBeautyLevel);
            mLiveRoom.getBeautyManager().setWhitenessLevel(config.mBeautyParams.mWhiteLevel);
            mLiveRoom.getBeautyManager().setRuddyLevel(config.mBeautyParams.mRuddyLevel);
        }
    }

    @Override
    protected void showErrorAndQuit(int errorCode, String errorMsg) {
        super.showErrorAndQuit(errorCode, errorMsg);
    }

    private void showLog() {
        mShowLog = !mShowLog;
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.showLog(mShowLog);
        }
        // The button is looked up on each toggle, and its icon is switched to match the new state
        // when it exists.
        ImageView logBtn = findViewById(R.id.btn_log);
        if (mShowLog) {
            if (logBtn != null) {
                logBtn.setBackgroundResource(R.mipmap.icon_log_on);
            }
        } else {
            if (logBtn != null) {
                logBtn.setBackgroundResource(R.mipmap.icon_log_off);
            }
        }
        // The remote co-anchor views follow the same log setting as the local preview.
        mPlayerVideoViewList.showLog(mShowLog);
    }


    @Override
    protected void handleMemberJoinMsg(TCSimpleUserInfo userInfo) {
        // The inherited join handling runs only when the adapter accepts the user, so a rejected
        // add does not raise the count.
        if (mAvatarListAdapter.addItem(userInfo)) {
            super.handleMemberJoinMsg(userInfo);
        }
        // The label shows the inherited mCurrentMemberCount and is refreshed even when the add was
        // rejected.
        mMemberCount.setText(String.format(Locale.CHINA, "%d", mCurrentMemberCount));
    }

    @Override
    protected void handleMemberQuitMsg(TCSimpleUserInfo userInfo) {
        // The avatar is removed before the inherited quit handling, and the count label is
        // refreshed afterwards.
        mAvatarListAdapter.removeItem(userInfo.userid);
        super.handleMemberQuitMsg(userInfo);
        mMemberCount.setText(String.format(Locale.CHINA, "%d", mCurrentMemberCount));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled here; other codes get only the base class handling.
        if (requestCode == 100) {
            // Any denied permission ends the broadcast through showErrorAndQuit with code -1314.
            // An empty result array goes straight on to startPublish.
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    showErrorAndQuit(-1314, "获取权限失败");
                    return;
                }
            }
            startPublish();
        }
    }
}
