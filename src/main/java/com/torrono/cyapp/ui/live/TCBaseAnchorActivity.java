/*
 * Runs an anchor broadcast from onCreate to onDestroy. onCreate reads the room extras, takes the
 * shared MLVBLiveRoom, binds the views, then calls startPublish, which sets this activity as the
 * room listener and asks the component to create the room. Success stores the room id and push URL
 * and starts a one-second timer; failure ends the session through showErrorAndQuit. Room events
 * arrive through the IMLVBLiveRoomListener methods, and most end in notifyMsg, which appends to
 * the chat list shared with TCChatMsgListAdapter. stopPublish is the single teardown path, guarded
 * by mPublishing, so the dialog, the error handlers and onDestroy can all call it.
 */
package com.torrono.cyapp.ui.live;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import cn.zendetor.lib.core.app.ActivityCollector;

import com.torrono.cyapp.R;
import com.torrono.cyapp.dto.LiveRoomDto;
import com.torrono.cyapp.model.live.TCChatEntity;
import com.torrono.cyapp.model.live.TCSimpleUserInfo;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.TCChatMsgListAdapter;
import com.torrono.cyapp.ui.dialog.InputTextMsgDialog;
import com.torrono.cyapp.ui.live.liveroom.IMLVBLiveRoomListener;
import com.torrono.cyapp.ui.live.liveroom.MLVBLiveRoom;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AnchorInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AudienceInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.MLVBCommonDef;
import com.torrono.cyapp.utils.AppUtils;
import com.torrono.cyapp.view.TCSwipeAnimationController;
import com.torrono.cyapp.view.like.TCHeartLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the anchor screen: reads the room extras, creates the room in the live-room component
 * and pushes into it, counts the broadcast seconds, shows the room chat and its notices, keeps the
 * member count, and ends the room on exit. Subclasses set the content view in initView() before
 * calling super.initView().
 */
public abstract class TCBaseAnchorActivity extends FragmentActivity implements IMLVBLiveRoomListener, View.OnClickListener {
    private static final String TAG = TCBaseAnchorActivity.class.getSimpleName();

    protected MLVBLiveRoom mLiveRoom;
    /**
     * Main-looper handler that drives the seconds timer.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected TCSwipeAnimationController mTCSwipeAnimationController;

    protected String mTitle;        // 直播标题
    protected String mUserId;       // 主播id
    protected String mNickName;     // 主播昵称
    protected String mAvatarPicUrl; // 主播头像
    protected String mCoverPicUrl;  // 封面
    protected String mLocation;
    /**
     * Defaults to 1 when the extra is missing; only the value 2 changes behaviour in this class.
     */
    protected int agentShow;        // 2: only members see the room
    protected String myRoomId;
    protected String mPushUrl;

    /**
     * The current count rises on join and falls on quit, but never below 0. The total only rises.
     */
    protected long mCurrentMemberCount;
    protected long mTotalMemberCount;
    protected long mHeartCount;

    /**
     * Seconds since the timer started; the first tick reports 1.
     */
    private long mSecond;
    private TCHeartLayout mHeartLayout;
    /**
     * Backing list for the chat ListView. The adapter holds the same instance, so notifyMsg edits
     * it in place.
     */
    private final ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();
    private TCChatMsgListAdapter mChatMsgListAdapter;
    /**
     * True from startPublish until the first stopPublish; any later stopPublish call returns at
     * once.
     */
    private boolean mPublishing;

    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            // The pre-increment means the subclass sees 1 after the first second, then 2, and so
            // on. Each tick re-posts itself one second later.
            onBroadcasterTimeUpdate(++mSecond);
            mMainHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitle = getIntent().getStringExtra("room_title");
        mUserId = getIntent().getStringExtra("user_id");
        mNickName = getIntent().getStringExtra("user_nick");
        mAvatarPicUrl = getIntent().getStringExtra("user_headpic");
        mCoverPicUrl = getIntent().getStringExtra("cover_pic");
        mLocation = getIntent().getStringExtra("user_location");
        agentShow = getIntent().getIntExtra("agent_show", 1);
        mLiveRoom = MLVBLiveRoom.sharedInstance(this);
        // initView has to run before startPublish, because room callbacks reach notifyMsg, which
        // needs the adapter that initView creates.
        initView();
        startPublish();
    }

    /** Binds the shared views of the anchor layout; the subclass has set the content view. */
    protected void initView() {
        View controlLayer = findViewById(R.id.anchor_rl_controllLayer);
        mTCSwipeAnimationController = new TCSwipeAnimationController(this);
        mTCSwipeAnimationController.setAnimationView(controlLayer);
        // Touches on the root go to the swipe controller that owns the control layer; its return
        // value decides whether a touch is consumed.
        findViewById(R.id.anchor_play_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTCSwipeAnimationController.processEvent(event);
            }
        });
        mHeartLayout = findViewById(R.id.heart_layout);
        ListView listViewMsg = findViewById(R.id.im_msg_listview);
        mChatMsgListAdapter = new TCChatMsgListAdapter(this, listViewMsg, mArrayListChatEntity);
        listViewMsg.setAdapter(mChatMsgListAdapter);
    }

    /** Creates the room (roomInfo {title, frontcover}) and pushes the preview into it. */
    protected void startPublish() {
        // Set before the room exists, so an error or an exit during creation still runs
        // stopPublish's teardown.
        mPublishing = true;
        // From here on, room events call this activity's IMLVBLiveRoomListener methods until
        // stopPublish clears the listener.
        mLiveRoom.setListener(this);
        mLiveRoom.setSelfProfile(mNickName, mAvatarPicUrl);
        JSONObject roomInfo = new JSONObject();
        try {
            roomInfo.put("title", mTitle).put("frontcover", mCoverPicUrl).put("location", mLocation);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mLiveRoom.createRoom("", roomInfo.toString(), new IMLVBLiveRoomListener.CreateRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                showErrorAndQuit(errCode, "创建直播房间失败：" + errInfo);
            }

            @Override
            public void onSuccess(String roomID) {
                myRoomId = roomID;
                mPushUrl = mLiveRoom.getPushURL();
                onCreateRoomSuccess();
            }
        });
    }

    /** Starts the seconds timer; a members-only room (agentShow 2) is registered at the app server. */
    protected void onCreateRoomSuccess() {
        // stopPublish deletes this server record under the same agentShow 2 check, but only once
        // the room id is known.
        if (agentShow == 2) {
            LiveRoomDto dto = new LiveRoomDto();
            dto.setRoomId(myRoomId);
            VideoConn.saveLiveRoom(dto);
        }
        // The first tick comes one second after creation succeeds, not at startPublish.
        mMainHandler.postDelayed(mTimer, 1000);
    }

    /** Ends the room; runs once. */
    protected void stopPublish() {
        if (!mPublishing) {
            return;
        }
        mPublishing = false;
        // Stopping the timer first keeps onBroadcasterTimeUpdate from firing after the room is
        // left.
        mMainHandler.removeCallbacks(mTimer);
        mLiveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "exit room success");
            }

            @Override
            public void onError(int errCode, String errInfo) {
                Log.w(TAG, "exit room error: " + errInfo);
            }
        });
        // Clearing the listener right after asking to exit means later room events no longer reach
        // this activity. exitRoom's own callback only logs.
        mLiveRoom.setListener(null);
        // myRoomId is null when creation never succeeded, and then there is nothing to delete.
        if (agentShow == 2 && myRoomId != null) {
            VideoConn.delLiveRoom(myRoomId);
        }
    }

    /**
     * Called on the main thread once per second with the elapsed seconds; it is empty here for
     * subclasses to fill.
     */
    protected void onBroadcasterTimeUpdate(long second) {
    }

    protected void showErrorAndQuit(int errorCode, String errorMsg) {
        stopPublish();
        showExitInfoDialog(errorMsg, true);
    }

    /** Asks before ending the broadcast; with isError only 确定, which closes the screen. */
    protected void showExitInfoDialog(String msg, Boolean isError) {
        // The dialog is not cancelable, so the user must pick a button. 确定 stops the room before
        // finishing, and the later stopPublish in onDestroy then returns at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    stopPublish();
                    finish();
                });
        if (!isError) {
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    /** The chat input; toName prefills it (e.g. "@nick "). */
    protected void showInputMsgDialog(String toName) {
        InputTextMsgDialog dialog = new InputTextMsgDialog();
        dialog.setMessageText(toName);
        dialog.setmOnInputTextListener(new InputTextMsgDialog.OnInputTextListener() {
            @Override
            public void onTextSend(String msg) {
                // An empty message is neither shown nor sent.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                // The own line is added locally as type 0 with the sender prefix 我：, then the text
                // goes to the room with no callback.
                notifyMsg("我：", msg, 0);
                mLiveRoom.sendRoomTextMsg(msg, null);
            }
        });
        dialog.show(getSupportFragmentManager(), "tc");
    }

    protected void handleMemberJoinMsg(TCSimpleUserInfo userInfo) {
        mCurrentMemberCount++;
        mTotalMemberCount++;
        // Join lines are type 1 with no sender, so the adapter draws them as one notice-coloured
        // line.
        notifyMsg("", nameOf(userInfo) + "加入直播", 1);
    }

    protected void handleMemberQuitMsg(TCSimpleUserInfo userInfo) {
        // The floor keeps a quit that arrives without a matching join from driving the count
        // negative.
        if (mCurrentMemberCount > 0) {
            mCurrentMemberCount--;
        }
        notifyMsg("", nameOf(userInfo) + "退出直播", 2);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_message_input) {
            showInputMsgDialog(null);
        }
    }

    @Override
    public void onBackPressed() {
        showExitInfoDialog("当前正在直播，是否退出直播？", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPublish();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message) {
        // The sender name falls back to the user id when the name is empty.
        notifyMsg(TextUtils.isEmpty(userName) ? userID : userName, message, 0);
    }

    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userID, userName, userAvatar);
        // Dispatches on the command string. 1 and 5 pass through as text, 2 and 3 are join and
        // quit, and 4 adds a like with a floating heart. 6 to 8 become sender-plus-text lines, and
        // anything else is only logged.
        switch (cmd) {
            case "1":
            case "5":
                onRecvRoomTextMsg(roomID, userID, userName, userAvatar, message);
                break;
            case "2":
                handleMemberJoinMsg(userInfo);
                break;
            case "3":
                handleMemberQuitMsg(userInfo);
                break;
            case "4":
                mHeartCount++;
                // mHeartLayout comes from findViewById in initView; the null check covers a layout
                // without the heart view.
                if (mHeartLayout != null) {
                    mHeartLayout.addFavor();
                }
                notifyMsg("", nameOf(userInfo) + "点了个赞", 1);
                break;
            case "6":
                notifyMsg(nameOf(userInfo), "关注了主播", 0);
                break;
            case "7":
                notifyMsg(nameOf(userInfo), "正在前往购买" + message, 0);
                break;
            case "8":
                notifyMsg(nameOf(userInfo), "分享了直播间", 0);
                break;
            default:
                Log.w(TAG, "unknown custom msg cmd: " + cmd);
        }
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // Being forced offline stops the room and shows the kick-out prompt instead of the generic
        // error dialog. Any other error ends the session with the component's message.
        if (errCode == MLVBCommonDef.LiveRoomErrorCode.ERROR_IM_FORCE_OFFLINE) {
            stopPublish();
            AppUtils.showKickOut(this);
        } else {
            showErrorAndQuit(errCode, errMsg);
        }
    }

    @Override
    public void onKickoutJoinAnchor() {
    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {
    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {
    }

    @Override
    public void onRoomDestroy(String roomID) {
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

    /**
     * Returns the nickname, or the user id when the nickname is empty.
     */
    private static String nameOf(TCSimpleUserInfo userInfo) {
        return TextUtils.isEmpty(userInfo.nickname) ? userInfo.userid : userInfo.nickname;
    }

    /**
     * Caps memory: once the list holds more than 1000 lines, the oldest are cut to leave 900. At
     * 1001 the first 101 go, and the new line makes 901. The adapter call then redraws and scrolls
     * to the end.
     */
    private void notifyMsg(String sender, String content, int type) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(sender);
        entity.setContent(content);
        entity.setType(type);
        if (mArrayListChatEntity.size() > 1000) {
            mArrayListChatEntity.subList(0, mArrayListChatEntity.size() - 900).clear();
        }
        mArrayListChatEntity.add(entity);
        mChatMsgListAdapter.notifyDataSetChanged();
    }
}
