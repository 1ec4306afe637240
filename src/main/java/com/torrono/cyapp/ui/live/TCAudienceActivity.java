/*
 * Runs a viewer's screen for one live room: it enters the room through the shared MLVBLiveRoom
 * instance, plays the anchor's stream into a cloud video view, and reacts to room callbacks
 * because the activity registers itself as the room listener. Room custom messages carry numeric
 * command strings (1 text, 2 join, 3 quit, 4 like, 5 danmaku, 6 follow, 7 shopping, 8 share, 10
 * recommended goods). The activity both sends these commands and dispatches incoming ones into
 * chat entries that are posted to the main thread. Co-streaming ("link mic") state lives in
 * mIsBeingLinkMic and the video view manager, and it moves through request, join and stop in that
 * order. finishWithResult and showErrorAndQuit both call stopPlay, which announces the quit before
 * exitRoom runs.
 */
package com.torrono.cyapp.ui.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torrono.cyapp.R;
import com.torrono.cyapp.WxUtils;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.listener.ShareDialogListener;
import com.torrono.cyapp.model.LiveModel;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.model.TCUserMgr;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.model.live.LiveRoomBeautyKit;
import com.torrono.cyapp.model.live.TCChatEntity;
import com.torrono.cyapp.model.live.TCSimpleUserInfo;
import com.torrono.cyapp.model.video.LiveRoomVo;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.TCChatMsgListAdapter;
import com.torrono.cyapp.ui.adapter.TCUserAvatarListAdapter;
import com.torrono.cyapp.ui.dialog.InputTextMsgDialog;
import com.torrono.cyapp.ui.fragment.ErrorDialogFragment;
import com.torrono.cyapp.ui.fragment.ViewerFinishDetailDialogFragment;
import com.torrono.cyapp.ui.live.liveroom.IMLVBLiveRoomListener;
import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AnchorInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AudienceInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.MLVBCommonDef;
import com.torrono.cyapp.ui.txvideo.play.ReportActivity;
import com.torrono.cyapp.utils.AppUtils;
import com.torrono.cyapp.utils.LiveUseridUtils;
import com.torrono.cyapp.utils.VideoUrlUtils;
import com.torrono.cyapp.view.AnchorInfoDialog;
import com.torrono.cyapp.view.MsgDialog;
import com.torrono.cyapp.view.ShareDialog;
import com.torrono.cyapp.view.TCFrequeControl;
import com.torrono.cyapp.view.TCInputTextMsgDialog;
import com.torrono.cyapp.view.TCSwipeAnimationController;
import com.torrono.cyapp.view.ViewerShowGoodDialog;
import com.torrono.cyapp.view.danmaku.TCDanmuMgr;
import com.torrono.cyapp.view.like.TCHeartLayout;
import com.torrono.cyapp.view.video.TCVideoView;
import com.torrono.cyapp.view.video.TCVideoViewMgr;
import com.tencent.liteav.demo.beauty.BeautyParams;
import com.tencent.liteav.demo.beauty.beauty.BeautyPanel;
import com.tencent.qcloud.ugckit.utils.TCUtils;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements three listener interfaces. The TCInputTextMsgDialog callback has an empty body; typed
 * text arrives through InputTextMsgDialog's listener in showInputMsgDialog instead.
 */
public class TCAudienceActivity extends BaseActivity implements IMLVBLiveRoomListener, View.OnClickListener, TCInputTextMsgDialog.OnTextSendListener {

    private static final String TAG = TCAudienceActivity.class.getSimpleName();

    /**
     * Period in milliseconds between repeated shows of the notice toast that showNoticeToast
     * schedules on mNoticeTimer.
     */
    private static final long LINK_MIC_INTERVAL = 3000;      //3秒

    /**
     * Created lazily by showNoticeToast and set back to null by hideNoticeToast, together with
     * mNoticeTimer.
     */
    private Toast                 mNoticeToast;             // 用于循环显示的常驻通知
    private Timer                 mNoticeTimer;

    private RecyclerView          mUserAvatarList;
    private TXCloudVideoView      mTXCloudVideoView;        // 视频显示 View
    private RelativeLayout        mControlLayer;            // 点击热区
    private ImageView             mImageHead;
    private TextView              mTextMemberCounts;
    private TextView              mTvPusherName;
    private TextView              gz_tv;
    private ListView              mListViewMsg;             // 消息列表
    private IDanmakuView          mDanmuView;               // 弹幕视图
    private TCHeartLayout         mHeartLayout;             // 点赞
    private ImageView             mBgImageView;
    private ImageView             goodsIv;                  // 跳转购物车图标
    private TCDanmuMgr            mDanmuMgr;                // 弹幕控制器
    private Button                mBtnLinkMic;              // 连麦按钮
    private Button                mBtnSwitchCamera;         // 摄像头切换

    private BeautyPanel            mBeautyControl;
    private TCSwipeAnimationController mSwipeAnimationController;
    private boolean                mShowLog;

    /**
     * Backs mChatMsgListAdapter. It is changed only inside notifyMsg's main-thread runnable, which
     * trims it once it grows past 1000 entries.
     */
    private ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();
    private TCChatMsgListAdapter    mChatMsgListAdapter;
    private TCUserAvatarListAdapter mAvatarListAdapter;
    /**
     * Set by getUserInfo from the anchor's fid and handed to the finish-detail dialog as
     * "followH".
     */
    private boolean anchorFollowH;
    /**
     * Numeric anchor id parsed in getUserInfo. It stays 0 until that parse succeeds, and it is
     * used for following, reporting and the finish dialog.
     */
    private int anchorUserId;
    /**
     * Seeded from the intent model, replaced by popNum + 1 from room custom info, and then moved
     * by join and quit messages; handleAudienceQuitMsg never lets it go below 0.
     */
    private Integer mCurrentAudienceCount = 0;
    /**
     * Local like tally: it grows with each received like message and each throttled local like,
     * and it is returned as "heart_count".
     */
    private long    mHeartCount;
    /**
     * Guard shared by startLinkMic and stopLinkMic; see joinPusher for when it flips to true.
     */
    private boolean mIsBeingLinkMic;                          // 是否正在进行连麦
    private long    mLastLinkMicTime;
    /**
     * Makes startPlay and stopPlay each run their room enter or exit once per cycle; it is set
     * true before enterRoom reports back.
     */
    private boolean mPlaying      = false;

    private long    mStartPlayPts;                            // 开始的时间戳

    // 连麦相关
    private TCVideoViewMgr         mVideoViewMgr;

    private ErrorDialogFragment    mErrDlgFragment = new ErrorDialogFragment();
    /**
     * Filled from TCUserMgr in onBindView; an empty nickname falls back to the user id, so chat
     * and danmaku always have some name to show.
     */
    private String                 mSelfUserId = "";
    private String                 mSelfUserName = "";
    private String                 mSelfHeadPic = "";
    /**
     * Bound to the main looper so that notifyMsg can touch the chat list and adapter from whatever
     * thread delivers room callbacks.
     */
    private final Handler mHandler     = new Handler(Looper.getMainLooper());

    private MLVBLiveRoom           mLiveRoom;
    /**
     * Anchors whose remote view has been started, kept unique by a case-insensitive userID match;
     * stopLinkMic clears it.
     */
    private List<AnchorInfo>       mPusherList = new ArrayList<>();

    private LiveModel mLiveModel;
    private RelativeLayout layRecommend;
    private ImageView ivGoodsImg;
    private TextView tvGoodsName, tvGoodsPrice;

    private UserInfo mAnchorUser;
    private TCFrequeControl mLikeFrequeControl;   // 点赞频率控制
    /**
     * 0 means no recommended goods. showRecommend sets it, and the share URL and goods dialog read
     * it.
     */
    private int recommendGoodsId;                 // 推荐商品id

    /**
     * Window flags are applied and the no-title feature is requested here because
     * requestWindowFeature must run before any content view is set; the returned value is the
     * layout resource.
     */
    @Override
    public Object setLayout() {
        // Start timestamp in milliseconds, taken when the layout is first requested.
        mStartPlayPts = System.currentTimeMillis();

        setTheme(R.style.BeautyTheme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_audience;
    }

    /**
     * Order matters: mLiveRoom and the user identity are set before initView and startPlay use
     * them, and mBeautyControl only exists after initView has found it, so setProxy must come
     * after. startPlay runs last because its callbacks touch views that initView binds.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View contentView) {
        mLiveRoom = MLVBLiveRoom.sharedInstance(this);

        mSelfUserId = TCUserMgr.getInstance().getUserId();
        mSelfUserName = TCUserMgr.getInstance().getNickname();
        mSelfHeadPic  = TCUserMgr.getInstance().getHeadPic();

        // A missing "liveModel" extra is replaced by an empty LiveModel, so later field reads work
        // on that empty object rather than on null.
        mLiveModel = (LiveModel) getIntent().getSerializableExtra("liveModel");
        if (mLiveModel == null) {
            mLiveModel = new LiveModel();
        }
        // Counts from the intent are shown until getCustomInfo in startPlay supplies the room's
        // own value.
        mCurrentAudienceCount = mLiveModel.getAudienceCount();
        mHeartCount = mLiveModel.getLikeCount();
        mVideoViewMgr = new TCVideoViewMgr(this, null);
        if (TextUtils.isEmpty(mSelfUserName))
            mSelfUserName = mSelfUserId;
        initView();
        LiveRoomBeautyKit beautyKit = new LiveRoomBeautyKit(mLiveRoom);
        mBeautyControl.setProxy(beautyKit);
        startPlay();
        try{
            Thread.sleep(500);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * 获取主播信息，刷新关注状态
     */
    private void getUserInfo(boolean isInit) {
        String userId = mLiveModel.getUser().getId().replace(LiveUseridUtils.genId(), "");
        try {
            anchorUserId = Integer.parseInt(userId);
            UserConn.peopleCenter(anchorUserId, new ISuccess<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    if (result != null) {
                        mAnchorUser = result;
                        gz_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UserConn.followUser(anchorUserId, new ISuccess<ResultStatus>() {
                                    @Override
                                    public void onSuccess(ResultStatus obj) {
                                        getUserInfo(false);
                                    }
                                });
                            }
                        });
                        // A positive fid marks the anchor as already followed by this viewer.
                        if (result.getFid() > 0) {
                            gz_tv.setVisibility(View.GONE);
                            gz_tv.setBackgroundResource(R.drawable.gray_fillet_solid3);
                            gz_tv.setText("已关注");
                            gz_tv.setTextColor(getResources().getColor(R.color.gray_text));
                            anchorFollowH = true;
                            if (!isInit){
                                //已关注主播发送自定义消息
                                mLiveRoom.sendRoomCustomMsg(String.valueOf(6), "", null);
                            }
                        } else {
                            gz_tv.setVisibility(View.VISIBLE);
                            gz_tv.setBackgroundResource(R.drawable.bg_bt_noma);
                            gz_tv.setText("关注");
                            gz_tv.setTextColor(getResources().getColor(R.color.white));
                            anchorFollowH = false;

                        }
                        // The goods cart icon appears only when getIsAgent returns the string "2".
                        if ("2".equals(result.getIsAgent())) {
                            goodsIv.setVisibility(View.VISIBLE);
                        } else {
                            goodsIv.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {

        RelativeLayout rootView = this.findViewById(R.id.audience_play_root);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // mSwipeAnimationController is created a few lines below, before any touch can
                // arrive, so this lambda never sees it unset once layout is shown.
                return mSwipeAnimationController.processEvent(event);
            }
        });

        goodsIv = findViewById(R.id.goods_iv);

        mControlLayer = findViewById(R.id.anchor_rl_controllLayer);
        mSwipeAnimationController = new TCSwipeAnimationController(this);
        mSwipeAnimationController.setAnimationView(mControlLayer);

        mTXCloudVideoView = findViewById(R.id.anchor_video_view);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);

        mListViewMsg = findViewById(R.id.im_msg_listview);
        mListViewMsg.setVisibility(View.VISIBLE);
        mHeartLayout = findViewById(R.id.heart_layout);
        mTvPusherName = findViewById(R.id.anchor_tv_broadcasting_time);
        // The anchor nickname is cut by TCUtils.getLimitString to a limit of 10.
        mTvPusherName.setText(TCUtils.getLimitString(mLiveModel.getUser().getNickName(), 10));
        gz_tv = findViewById(R.id.gz_tv);
        gz_tv.setOnClickListener(this);


        mUserAvatarList = findViewById(R.id.anchor_rv_avatar);
        mUserAvatarList.setVisibility(View.VISIBLE);
        // The adapter gets the anchor's id; tapping an avatar calls back with a name that opens
        // the input dialog prefilled with it.
        mAvatarListAdapter = new TCUserAvatarListAdapter(this, mLiveModel.getUser().getId());
        mAvatarListAdapter.setRequestListener(new CRequestListener<String>() {
            @Override
            public void successBackData(String toName) {
                showInputMsgDialog(toName);
            }
        });
        mUserAvatarList.setAdapter(mAvatarListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUserAvatarList.setLayoutManager(layoutManager);

        mImageHead = findViewById(R.id.anchor_iv_head_icon);
        // Opens AnchorInfoDialog for the parsed anchor id. A non-empty name from the dialog opens
        // the input box addressed to that name, and an empty one reloads the follow state, which
        // can send command 6.
        mImageHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveModel.getUser() == null) {
                    return;
                }
                String userId = mLiveModel.getUser().getId().replace(LiveUseridUtils.genId(), "");
                try {
                    int uid = Integer.parseInt(userId);
                    new AnchorInfoDialog(TCAudienceActivity.this, uid, new CRequestListener<String>() {

                        @Override
                        public void successBackData(String toName) {
                            if (!TextUtils.isEmpty(toName)) {
                                showInputMsgDialog(toName);
                            } else {
                                getUserInfo(false);
                            }
                        }

                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ImageLoader.display(this, mLiveModel.getUser().getProfile(), mImageHead, R.mipmap.bjzl_touxiang);

        mTextMemberCounts = findViewById(R.id.anchor_tv_member_counts);
        // Locale.CHINA only fixes the digit formatting of the plain integer count.
        mTextMemberCounts.setText(String.format(Locale.CHINA, "%d", mCurrentAudienceCount));

        mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);
        mListViewMsg.setAdapter(mChatMsgListAdapter);

        mDanmuView = (IDanmakuView) findViewById(R.id.anchor_danmaku_view);
        mDanmuView.setVisibility(View.VISIBLE);
        mDanmuMgr = new TCDanmuMgr(this);
        mDanmuMgr.setDanmakuView(mDanmuView);

        mBgImageView = findViewById(R.id.audience_background);
        mBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBtnLinkMic = findViewById(R.id.audience_btn_linkmic);

        layRecommend = findViewById(R.id.lay_recommend);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        ivGoodsImg = findViewById(R.id.iv_goods_img);

        mBeautyControl = findViewById(R.id.beauty_panel);
        ImageLoader.display(this, mLiveModel.getCoverUrl(), mBgImageView);
        getUserInfo(true);
        String noticeSender = "官方提醒：";
        String notice = "请提倡绿色直播，网管24小时巡查，禁止发布反动、色情、低俗等直播内容";
        // Type 4 is the notice style, the same type handleLeave uses.
        handleCommonMsg(noticeSender, notice, 4);
    }

    /**
     * Danmaku playback follows the activity lifecycle: resumed here, paused in onPause, destroyed
     * in onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDanmuMgr != null) {
            mDanmuMgr.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDanmuMgr != null) {
            mDanmuMgr.pause();
        }
    }

    /**
     * stopPlay does nothing here if finishWithResult already ran it. mVideoViewMgr is set to null
     * before stopLinkMic, so stopLinkMic skips its own per-user recycle and pusher list clearing.
     * A HomeFlushEvent with value 2 is posted last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDanmuMgr != null){
            mDanmuMgr.destroy();
            mDanmuMgr = null;
        }

        stopPlay(); // 退出直播

        mVideoViewMgr.recycleVideoView();
        mVideoViewMgr = null;

        stopLinkMic();

        hideNoticeToast();
        HomeFlushEvent homeFlushEvent = new HomeFlushEvent(2);
        EventBus.getDefault().post(homeFlushEvent);
    }

    /**
     * Self profile and listener are set before enterRoom so that room callbacks reach this
     * activity from the start. On success the cover image is hidden, command 2 announces the join,
     * and the audience list fills the avatar bar; a failure quits through showErrorAndQuit.
     * getCustomInfo is issued at the same time without waiting for the enter result.
     */
    private void startPlay() {
        if (mPlaying) {
            return;
        }
        mLiveRoom.setSelfProfile(mSelfUserName, mSelfHeadPic);
        mLiveRoom.setListener(this);
        // 启动观众播放流程
        mLiveRoom.enterRoom(mLiveModel.getRoomID(), mTXCloudVideoView, new IMLVBLiveRoomListener.EnterRoomCallback() {
            @Override
            public void onSuccess() {
                mBgImageView.setVisibility(View.GONE);
                // 发送消息加入成功才能收得到点赞数量
                mLiveRoom.sendRoomCustomMsg(String.valueOf(2), "", null);
                // 更新观众列表
                mLiveRoom.getAudienceList(new IMLVBLiveRoomListener.GetAudienceListCallback() {
                    @Override
                    public void onSuccess(ArrayList<AudienceInfo> audienceInfoArrayList) {
                        mAvatarListAdapter.setmUserAvatarList(audienceInfoArrayList);
                    }

                    @Override
                    public void onError(int errCode, String errInfo) {

                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showErrorAndQuit("加入房间失败，Error:" + errorCode);
            }
        });
        // 获取房间自定义信息
        mLiveRoom.getCustomInfo(new IMLVBLiveRoomListener.GetCustomInfoCallback() {
            @Override
            public void onGetCustomInfo(Map<String, Object> customInfo) {
                // popNum is cast to Double. The shown count is popNum + 1, counting this viewer:
                // popNum 7.0 shows 8, and a missing popNum shows 1.
                Double popNum = (Double) customInfo.get("popNum");
                if (popNum == null) {
                    mCurrentAudienceCount = 1;
                } else {
                    mCurrentAudienceCount = 1 + popNum.intValue();
                }
                mTextMemberCounts.setText(String.format(Locale.CHINA, "%d", mCurrentAudienceCount));

                String goods = (String) customInfo.get("recommendGoods");
                showRecommend(goods);
            }

            @Override
            public void onError(int errCode, String errInfo) {

            }
        });


        mPlaying = true;
    }

    /**
     * Sends command 3 so other clients run handleAudienceQuitMsg, then exits asynchronously and
     * only logs the outcome. Clearing the listener stops any later room callbacks from reaching
     * this activity.
     */
    private void stopPlay() {
        if (!mPlaying || mLiveRoom == null) {
            return;
        }

        mLiveRoom.sendRoomCustomMsg(String.valueOf(3), "", null);
        mLiveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
            @Override
            public void onSuccess() {
                TXLog.d(TAG, "exit room success ");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                TXLog.w(TAG, "exit room error : " + errorMsg);
            }
        });
        mPlaying = false;
        mLiveRoom.setListener(null);
    }

    /**
     * Within this file it is reached from onRequestPermissionsResult once every result is granted.
     * It returns at once when already linked or when TCUtils reports no record permission.
     * Otherwise it disables the button and keeps a toast repeating until the anchor answers:
     * accept hides the toast and continues in joinPusher, while reject, timeout and error hide it
     * and restore the button.
     */
    private void startLinkMic() {
        if (mIsBeingLinkMic) {
            return;
        }

        if (!TCUtils.checkRecordPermission(this)) {
            showNoticeToast("请先打开摄像头与麦克风权限");
            return;
        }

        mBtnLinkMic.setEnabled(false);
        mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_off);
        // The toast repeats every LINK_MIC_INTERVAL milliseconds through mNoticeTimer until one of
        // the callbacks below calls hideNoticeToast.
        showNoticeToast("等待主播接受......");

        mLiveRoom.requestJoinAnchor("", new IMLVBLiveRoomListener.RequestJoinAnchorCallback() {

            @Override
            public void onAccept() {
                hideNoticeToast();
                Toast.makeText(TCAudienceActivity.this, "主播接受了您的连麦请求，开始连麦", Toast.LENGTH_SHORT).show();
                joinPusher();
            }

            @Override
            public void onReject(String reason) {
                mBtnLinkMic.setEnabled(true);
                hideNoticeToast();
                Toast.makeText(TCAudienceActivity.this, reason, Toast.LENGTH_SHORT).show();
                // Only the reject branch resets the flag here; since it is still false at request
                // time, the other branches leave it unchanged.
                mIsBeingLinkMic = false;
                mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
            }

            @Override
            public void onTimeOut() {
                mBtnLinkMic.setEnabled(true);
                mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
                hideNoticeToast();
                Toast.makeText(TCAudienceActivity.this, "连麦请求超时，主播没有做出回应", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(TCAudienceActivity.this, "连麦请求发生错误，" + errorMsg, Toast.LENGTH_SHORT).show();
                hideNoticeToast();
                mBtnLinkMic.setEnabled(true);
                mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
            }

        });
    }

    /**
     * Takes the manager's first room view and tags it with this user's id, so that stopLinkMic's
     * recycleVideoView(mSelfUserId) can release it. The local camera preview starts before
     * joinAnchor, and the default values of a fresh BeautyParams are applied to the live room's
     * beauty manager.
     */
    private void joinPusher() {
        final TCVideoView videoView = mVideoViewMgr.getFirstRoomView();
        videoView.setUsed(true);
        videoView.userID = mSelfUserId;

        mLiveRoom.startLocalPreview(true, videoView.videoView);

        BeautyParams params = new BeautyParams();
        mLiveRoom.getBeautyManager().setBeautyStyle(params.mBeautyStyle);
        mLiveRoom.getBeautyManager().setBeautyLevel(params.mBeautyLevel);
        mLiveRoom.getBeautyManager().setWhitenessLevel(params.mWhiteLevel);
        mLiveRoom.getBeautyManager().setRuddyLevel(params.mRuddyLevel);

        mLiveRoom.joinAnchor(new IMLVBLiveRoomListener.JoinAnchorCallback() {
            @Override
            public void onSuccess() {
                mBtnLinkMic.setEnabled(true);
                // mIsBeingLinkMic becomes true here, after joinAnchor succeeds (and on a failed
                // join, just so stopLinkMic undoes the preview). Until then, stopLinkMic does
                // nothing.
                mIsBeingLinkMic = true;
                if (mBtnSwitchCamera != null) {
                    mBtnSwitchCamera.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The preview above already runs, so stopLinkMic must not skip it.
                mIsBeingLinkMic = true;
                stopLinkMic();
                mBtnLinkMic.setEnabled(true);
                mIsBeingLinkMic = false;
                mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
                Toast.makeText(TCAudienceActivity.this, "连麦失败：" + errorMsg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Clears the flag first, so a second call in a row returns at once. The button and
     * camera-switch views are null-checked because this can run from onDestroy and room callbacks.
     * It stops the local preview, quits the join and ignores both outcomes, then frees the self
     * view and empties mPusherList when the manager still exists.
     */
    private void stopLinkMic() {
        if (!mIsBeingLinkMic) {
            return;
        }

        mIsBeingLinkMic = false;
        if (mBtnLinkMic != null) {
            mBtnLinkMic.setEnabled(true);
            mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_on);
        }

        if (mBtnSwitchCamera != null) {
            mBtnSwitchCamera.setVisibility(View.INVISIBLE);
        }

        mLiveRoom.stopLocalPreview();
        mLiveRoom.quitJoinAnchor(new IMLVBLiveRoomListener.QuitAnchorCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });

        if (mVideoViewMgr != null) {
            mVideoViewMgr.recycleVideoView(mSelfUserId);
            mPusherList.clear();
        }
    }

    /**
     * IMLVBLiveRoomListener 回调接口
     */
    @Override
    public void onAnchorEnter(final AnchorInfo pusherInfo) {
        if (pusherInfo == null || pusherInfo.userID == null) {
            return;
        }

        final TCVideoView videoView = mVideoViewMgr.applyVideoView(pusherInfo.userID);
        if (videoView == null) return;

        if (mPusherList != null) {
            boolean bFound = false;
            for (AnchorInfo item : mPusherList) {
                if (pusherInfo.userID.equalsIgnoreCase(item.userID)) {
                    bFound = true;
                    break;
                }
            }
            if (bFound == false) {
                mPusherList.add(pusherInfo);
            }
        }
        videoView.startLoading();
        mLiveRoom.startRemoteView(pusherInfo, videoView.videoView, new IMLVBLiveRoomListener.PlayCallback() {

            @Override
            public void onBegin() {
                videoView.stopLoading(false);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                videoView.stopLoading(false);
                onDoAnchorExit(pusherInfo);
            }
            @Override
            public void onEvent(int event, Bundle param) {}
        });
    }

    @Override
    public void onAnchorExit(AnchorInfo pusherInfo) {
        onDoAnchorExit(pusherInfo);
    }

    /**
     * Drops the first list entry with a matching userID (case-insensitive), stops that remote
     * stream, and returns its view to the manager.
     */
    private void onDoAnchorExit(AnchorInfo pusherInfo) {
        if (mPusherList != null) {
            Iterator<AnchorInfo> iterator = mPusherList.iterator();
            while (iterator.hasNext()) {
                AnchorInfo item = iterator.next();
                if (pusherInfo.userID.equalsIgnoreCase(item.userID)) {
                    iterator.remove();
                    break;
                }
            }
        }
        mLiveRoom.stopRemoteView(pusherInfo);
        mVideoViewMgr.recycleVideoView(pusherInfo.userID);
    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo pusherInfo, String reason) {
        // 连麦功能，观众不需要处理
    }

    /**
     * Kicked by the anchor: a long toast is shown on the application context, then the link-mic
     * state is torn down.
     */
    @Override
    public void onKickoutJoinAnchor() {
        Toast.makeText(getApplicationContext(), "不好意思，您被主播踢开", Toast.LENGTH_LONG).show();

        stopLinkMic();
    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onRecvRoomTextMsg(String roomid, String userid, String nickname, String headpic, String text) {
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userid, nickname, headpic);
        handleTextMsg(userInfo, text);
    }

    /**
     * The cmd string must parse as an int; otherwise it is logged and dropped. Parsed numbers with
     * no case, such as 9, fall through the switch with no effect. Command 7 carries a goods name,
     * and command 10 carries the same goods JSON that room custom info provides.
     */
    @Override
    public void onRecvRoomCustomMsg(String roomid, String userid, String nickname, String headpic, String cmd, String msg) {
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userid, nickname, headpic);
        int cmdType;
        try {
            cmdType = Integer.parseInt(cmd);
        } catch (NumberFormatException e) {
            Log.w(TAG, "unknown custom msg cmd: " + cmd);
            return;
        }
        switch (cmdType) {
            // 文本消息
            case 1:
                handleTextMsg(userInfo, msg);
                break;
            // 弹幕消息
            case 5:
                handleDanmuMsg(userInfo, msg);
                break;
            // 点赞
            case 4:
                handlePraiseMsg(userInfo);
                break;
            // 加入直播
            case 2:
                handleAudienceJoinMsg(userInfo);
                break;
            // 退出直播
            case 3:
                handleAudienceQuitMsg(userInfo);
                break;
            case 7:
                handleToShoppingMsg(userInfo, msg);
                break;
            case 6:
                handleFollowMsg(userInfo);
                break;
            case 8:
                handleShareMsg(userInfo);
                break;
            case 10:
                showRecommend(msg);
                break;
        }
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showRecommend(final String goods) {
        recommendGoodsId = 0;
        layRecommend.setVisibility(View.GONE);
        if (StringUtils.isBlank(goods)) {
            return;
        }
        final ShowGood showGood;
        try {
            showGood = JSON.parseObject(goods, ShowGood.class);
        } catch (JSONException e) {
            return;
        }
        if (showGood == null) {
            return;
        }
        if (showGood.getIsRecommend() != 1) {
            return;
        }
        recommendGoodsId = showGood.getGoodsId();
        layRecommend.setVisibility(View.VISIBLE);
        tvGoodsName.setText(showGood.getGoodsName());
        tvGoodsPrice.setText("￥" + showGood.getRetailPrice());
        ImageLoader.display(this, AppCore.getConfiguration("XIAOYIIMGBASEURL") + showGood.getGoodsImageUrl(), ivGoodsImg);
        layRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxUtils.openMiniGood(showGood.getGoodsId());
            }
        });
    }

    /**
     * The room has ended: link mic is torn down, then the quit path shows the finish dialog.
     */
    @Override
    public void onRoomDestroy(String roomid) {
        stopLinkMic();
        showErrorAndQuit("直播已结束");
    }

    /**
     * A forced IM logout goes to AppUtils.showKickOut; every other error ends viewing through
     * showErrorAndQuit.
     */
    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
        if (errorCode == MLVBCommonDef.LiveRoomErrorCode.ERROR_IM_FORCE_OFFLINE) {
            AppUtils.showKickOut(this);
        }else {
            showErrorAndQuit("视频流播放失败，Error:");
        }
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

    }

    @Override
    public void onDebugLog(String log) {
        Log.d(TAG, log);
    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {
    }

    @SuppressLint("SetTextI18n")
    public void handleAudienceJoinMsg(TCSimpleUserInfo userInfo) {
        if (!mAvatarListAdapter.addItem(userInfo)) {
            return;
        }

        // 更新人数
        mCurrentAudienceCount++;
        mTextMemberCounts.setText(String.format(Locale.CHINA, "%d", mCurrentAudienceCount));

        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("");
        if (TextUtils.isEmpty(userInfo.nickname))
            entity.setContent(userInfo.userid + "加入直播");
        else
            entity.setContent(userInfo.nickname + "加入直播");
        entity.setType(1);
        notifyMsg(entity);
    }

    @SuppressLint("SetTextI18n")
    public void handleAudienceQuitMsg(final TCSimpleUserInfo userInfo) {
        if (mCurrentAudienceCount > 0) {
            mCurrentAudienceCount--;
        }
        mTextMemberCounts.setText(String.format(Locale.CHINA, "%d", mCurrentAudienceCount));
        mAvatarListAdapter.removeItem(userInfo.userid);

        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("");
        if (TextUtils.isEmpty(userInfo.nickname))
            entity.setContent(userInfo.userid + "退出直播");
        else
            entity.setContent(userInfo.nickname + "退出直播");
        entity.setType(2);
        notifyMsg(entity);
    }

    /**
     * A like from another viewer floats a heart, adds one to mHeartCount and posts a type 1 line.
     */
    public void handlePraiseMsg(final TCSimpleUserInfo userInfo) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("");
        if (TextUtils.isEmpty(userInfo.nickname))
            entity.setContent(userInfo.userid + "点了个赞");
        else
            entity.setContent(userInfo.nickname + "点了个赞");

        if (mHeartLayout != null) {
            mHeartLayout.addFavor();
        }

        mHeartCount++;

        entity.setType(1);
        notifyMsg(entity);
    }

    /**
     * Danmaku appears twice: as a normal chat line and as a scrolling item, the latter only while
     * mDanmuMgr still exists.
     */
    public void handleDanmuMsg(final TCSimpleUserInfo userInfo, String text) {
        handleTextMsg(userInfo, text);
        if (mDanmuMgr != null) {
            mDanmuMgr.addDanmu(userInfo.avatar, userInfo.nickname, text);
        }
    }

    /**
     * Generic entry with caller-chosen sender, content and type; initView uses it with type 4 for
     * the notice.
     */
    public void handleCommonMsg(String user, String content, int type) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(user);
        entity.setContent(content);
        entity.setType(type);
        notifyMsg(entity);
    }

    /**
     * Type 0 is the style for user-authored lines, also used for follow, shopping and share
     * notices.
     */
    public void handleTextMsg(final TCSimpleUserInfo userInfo, String text) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickname);
        entity.setContent(text);
        entity.setType(0);
        notifyMsg(entity);
    }

    public void handleFollowMsg(final TCSimpleUserInfo userInfo) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickname);

        entity.setContent("关注了主播");

        entity.setType(0);
        notifyMsg(entity);
    }

    public void handleToShoppingMsg(final TCSimpleUserInfo userInfo, String goodName) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickname);
        entity.setContent("正在前往购买" + goodName);
        entity.setType(0);
        notifyMsg(entity);
    }

    public void handleShareMsg(final TCSimpleUserInfo userInfo) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickname);
        entity.setContent("分享了直播间");
        entity.setType(0);
        notifyMsg(entity);
    }

    /**
     * Posts a fixed "anchor away" notice as type 4 with an empty sender; the userInfo argument is
     * not read.
     */
    public void handleLeave(final TCSimpleUserInfo userInfo) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("");
        entity.setContent("主播暂时离开");
        entity.setType(4);
        notifyMsg(entity);
    }

    /**
     * All list changes happen inside the main-thread runnable. When the list holds more than 1000
     * entries, say 1001, the oldest are removed until 900 remain, and the new entry makes 901, so
     * the list stays bounded.
     */
    private void notifyMsg(final TCChatEntity entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mArrayListChatEntity.size() > 1000) {
                    while (mArrayListChatEntity.size() > 900) {
                        mArrayListChatEntity.remove(0);
                    }
                }
                mArrayListChatEntity.add(entity);
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stops playback, stores result code 100 with the message under "activity_result", and then
     * shows the finish dialog instead of calling finish directly.
     */
    private void showErrorAndQuit(String errorMsg) {
        stopPlay();

        Intent intent = new Intent();
        intent.putExtra("activity_result", errorMsg);
        setResult(100, intent);

        showPublishFinishDetailsDialog();
    }

    /**
     * Passes the anchor's avatar, nickname, follow flag and numeric id to the dialog, which is
     * made non-cancelable so that the user must act inside it.
     */
    protected void showPublishFinishDetailsDialog() {
        final ViewerFinishDetailDialogFragment dialogFragment = new ViewerFinishDetailDialogFragment();
        Bundle b = new Bundle();
        b.putString("mAvatarPicUrl", mLiveModel.getUser().getProfile());
        b.putString("mNickName", mLiveModel.getUser().getNickName());
        b.putBoolean("followH", anchorFollowH);
        b.putInt("anchorUserId", anchorUserId);
        dialogFragment.setArguments(b);
        dialogFragment.setCancelable(false);
        if (dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        } else {

            dialogFragment.show(getFragmentManager(), "");
        }
    }

    /**
     * When anchor info has loaded and the anchor is not followed, a dialog asks first. Confirm
     * starts followUser with mAnchorUser's id and finishes without waiting; a later status 1 shows
     * a toast and posts a HomeFlushEvent. Cancel just finishes. When info has not loaded or the
     * anchor is already followed, it finishes directly.
     */
    private void exitLive() {
        if (mAnchorUser != null && mAnchorUser.getFid() <= 0) {
            MsgDialogConfig config = new MsgDialogConfig.Builder()
                    .setTitle("温馨提示")
                    .setMsg("关注主播不再错过精彩直播？")
                    .setConfirmText("关注并退出")
                    .setCancelText("退出")
                    .build();
            MsgDialog dialog = new MsgDialog();
            dialog.setConfig(config);
            dialog.setConfirmListener(() -> {
                if (mAnchorUser.getFid() <= 0) {
                    UserConn.followUser(mAnchorUser.getId(), new ISuccess<ResultStatus>() {
                        @Override
                        public void onSuccess(ResultStatus resultStatus) {
                            if (resultStatus.getStatus() == 1) {
                                AppToast.show("关注成功");
                                // 通知首页刷新
                                EventBus.getDefault().post(new HomeFlushEvent());
                            }
                        }
                    });
                }
                finishWithResult();
            });
            dialog.setCancelListener(() -> {
                finishWithResult();
            });
            dialog.show(getSupportFragmentManager());
        } else {
            finishWithResult();
        }
    }

    /**
     * Returns RESULT_CANCELED with three figures for the previous screen and stops playback before
     * finish.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        // 返回前一个画面3个统计数
        long count = mCurrentAudienceCount - 1;
        intent.putExtra("member_count", count < 0 ? 0 : count);
        intent.putExtra("heart_count", mHeartCount);
        intent.putExtra("pusher_id", mLiveModel.getUser().getId());
        setResult(RESULT_CANCELED, intent);
        stopPlay(); // 退出直播
        finish();
    }

    /**
     * Back goes through the same follow prompt as the back button.
     */
    @Override
    public void onBackPressed() {
        exitLive();
    }

    /**
     * Routes clicks on share, back, comment, like, log and goods; gz_tv's click is handled by the
     * listener set in getUserInfo.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Share first sends command 8, then asks VideoConn about this room. When the returned
            // list is empty, the play URL becomes the model's URL with every "flv" replaced by
            // "m3u8", so ".../a.flv" becomes ".../a.m3u8"; otherwise the URL stays empty. The
            // share URL also carries the stripped anchor id and recommendGoodsId.
            case R.id.btn_share: {
                mLiveRoom.sendRoomCustomMsg(String.valueOf(8), "", null);
                VideoConn.listLiveRoom(new ArrayList<String>() {
                    {
                        add(mLiveModel.getRoomID());
                    }
                }, new ISuccess<List<LiveRoomVo>>() {
                    @Override
                    public void onSuccess(List<LiveRoomVo> obj) {
                        String playUrl = "";
                        if (obj.isEmpty()) {
                            playUrl = mLiveModel.getPlayUrl().replace("flv", "m3u8");
                        }
                        String shareUrl = VideoUrlUtils.shareUrl(mLiveModel.getUser().getNickName(),
                                mLiveModel.getUser().getProfile(),
                                playUrl, mLiveModel.getCoverUrl(), mLiveModel.getRoomID(), 1
                                , (mLiveModel.getUser().getId() + "").replace(LiveUseridUtils.genId(), ""), recommendGoodsId, 0);

                        VideoModel videoModel = new VideoModel();
                        videoModel.setUid(0);
                        videoModel.setFirstFrameUrl(mLiveModel.getCoverUrl());
                        videoModel.setTitle("星光直播");
                        videoModel.setDesc(mLiveModel.getTitle());
                        videoModel.setVideoUrl(shareUrl);
                        new ShareDialog(TCAudienceActivity.this, videoModel, true, new ShareDialogListener() {
                            @Override
                            public void privacy() {

                            }

                            @Override
                            public void del() {

                            }

                            @Override
                            public void save() {

                            }

                            @Override
                            public void report() {
                                Intent intent = new Intent(TCAudienceActivity.this, ReportActivity.class);
                                // ReportActivity receives the anchor id widened to long, type 1,
                                // the room id and the current audience count.
                                intent.putExtra("userId", (long) anchorUserId);
                                intent.putExtra("type", 1);
                                intent.putExtra("roomId", mLiveModel.getRoomID());
                                intent.putExtra("viewCount", mCurrentAudienceCount.intValue());
                                startActivity(intent);
                            }

                            @Override
                            public void updateVideo() {

                            }

                            @Override
                            public void forwardVideo() {

                            }
                        }).show();
                    }
                }, null);
            }
            break;
            case R.id.btn_back:
                exitLive();
                break;
            case R.id.tv_comment:
                showInputMsgDialog(null);
                break;
            // The heart animates on every tap, but TCFrequeControl (created once with init(2, 1))
            // throttles the side effects. Only a tap it allows raises mHeartCount, adds 1 to the
            // room's "praise" custom field and sends command 4.
            case R.id.btn_like:
            {
                if (mHeartLayout != null) {
                    mHeartLayout.addFavor();
                }

                if (mLikeFrequeControl == null)
                {
                    mLikeFrequeControl = new TCFrequeControl();
                    mLikeFrequeControl.init(2, 1);
                }

                if (mLikeFrequeControl.canTrigger())
                {
                    mHeartCount++;
                    mLiveRoom.setCustomInfo(MLVBCommonDef.CustomFieldOp.INC, "praise", 1, null);
                    mLiveRoom.sendRoomCustomMsg(String.valueOf(4), "", null);
                }
            }
            break;
            case R.id.btn_log:
                showLog();
                break;
            // Needs a non-empty anchor id that parses as an int once the genId text is removed;
            // otherwise nothing opens. A goods name picked in the dialog goes out as command 7,
            // which receivers show through handleToShoppingMsg.
            case R.id.goods_iv: {
                if (TextUtils.isEmpty(mLiveModel.getUser().getId())) {
                    return;
                }
                String userId = mLiveModel.getUser().getId().replace(LiveUseridUtils.genId(), "");
                try {
                    int uid = Integer.parseInt(userId);
                    new ViewerShowGoodDialog(this, uid, recommendGoodsId, new CRequestListener<String>() {

                        @Override
                        public void successBackData(String goodName) {
                            mLiveRoom.sendRoomCustomMsg(String.valueOf(7), goodName, null);
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Flips one flag that controls the main player's log overlay, the log button icon and every
     * view the video manager holds.
     */
    private void showLog() {
        mShowLog = !mShowLog;
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.showLog(mShowLog);
        }
        ImageView btnLog = findViewById(R.id.btn_log);
        if (mShowLog) {
            if (btnLog != null) btnLog.setBackgroundResource(R.mipmap.icon_log_on);
        } else {
            if (btnLog != null) btnLog.setBackgroundResource(R.mipmap.icon_log_off);
        }
        mVideoViewMgr.showLog(mShowLog);
    }

    /********************消息流输入框********************/
    private void showInputMsgDialog(String toName) {
        InputTextMsgDialog inputMsgDialog = new InputTextMsgDialog();
        inputMsgDialog.setMessageText(toName);
        inputMsgDialog.setmOnInputTextListener(new InputTextMsgDialog.OnInputTextListener() {

            @Override
            public void onTextSend(String msg) {
                sendMessage(msg, false);
            }

        });
        inputMsgDialog.show(getSupportFragmentManager(), "tc");
    }

    /**
     * 发送消息
     */
    private void sendMessage(String msg, boolean isDanmu) {
        if (msg.length() == 0) {
            return;
        }
        try {
            if (msg.getBytes("utf8").length > 160) {
                Toast.makeText(TCAudienceActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        // 是否是弹幕
        sendMsg(msg, isDanmu);

    }

    /**
     * 发送消息或发送弹幕消息
     */
    private void sendMsg(String msg, boolean isDanmu) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("我：");
        entity.setContent(msg);
        entity.setType(0);
        notifyMsg(entity);
        if (isDanmu) {
            if (mDanmuMgr != null) {
                mDanmuMgr.addDanmu(mSelfHeadPic, mSelfUserName, msg);
            }
            // 发送弹幕消息
            mLiveRoom.sendRoomCustomMsg(String.valueOf(5), msg, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    Log.w(TAG, "sendRoomDanmuMsg error: " + errInfo);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "sendRoomDanmuMsg success");
                }

            });
        } else {
            // 发送文本消息
            mLiveRoom.sendRoomTextMsg(msg, new IMLVBLiveRoomListener.SendRoomTextMsgCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    Log.d(TAG, "sendRoomTextMsg error:");
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "sendRoomTextMsg success:");
                }
            });
        }
    }

    @Override
    public void onTextSend(String msg, boolean tanmuOpen) {
    }

    /**
     * Reuses one toast and one timer but schedules a new repeating task on each call, starting at
     * once and repeating every LINK_MIC_INTERVAL milliseconds; the tasks run on the timer's
     * thread.
     */
    private void showNoticeToast(String notice) {
        if (mNoticeToast == null) {
            mNoticeToast = Toast.makeText(getApplicationContext(), notice, Toast.LENGTH_LONG);
        }

        if (mNoticeTimer == null) {
            mNoticeTimer = new Timer();
        }

        mNoticeToast.setText(notice);
        mNoticeTimer.schedule(new TimerTask() {
            public void run() {
                mNoticeToast.show();
            }
        }, 0, LINK_MIC_INTERVAL);
    }

    /**
     * Both fields are set to null after cancelling because a cancelled Timer rejects any further
     * schedule call; the next showNoticeToast then builds a fresh timer and toast.
     */
    private void hideNoticeToast() {
        if (mNoticeToast != null) {
            mNoticeToast.cancel();
            mNoticeToast = null;
        }
        if (mNoticeTimer != null) {
            mNoticeTimer.cancel();
            mNoticeTimer = null;
        }
    }

    /**
     * Only request code 100 is handled. Link mic starts when no result is denied, and an empty
     * grantResults array also counts as granted because the loop never runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            boolean bPermissionOk = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    bPermissionOk = false;
                    break;
                }
            }
            if (bPermissionOk == true) {
                startLinkMic();
            }
        }
    }
}
