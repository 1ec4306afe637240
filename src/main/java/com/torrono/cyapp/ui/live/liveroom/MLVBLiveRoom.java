/*
 * Runs a live room by combining three things: the live-room HTTP service, IM group and one-to-one
 * custom messages, and the LiteAV pusher and players. Lifecycle calls (createRoom, enterRoom,
 * joinAnchor, quitJoinAnchor, exitRoom) first ask the service and then start or stop video and
 * create, join or leave the IM group. Incoming IM custom payloads are posted to a main-looper
 * Handler, parsed as JSON, and routed by onGroupMessage or onLinkMicMessage to the listener. The
 * fields mSelf, mRoomID, mRoomCreator and mPushing, and the two maps, are shared by all of these
 * paths. login must succeed first, because body() and message() take the token and userID from
 * mSelf. startLocalPreview should come before createRoom or joinAnchor.
 */
package com.torrono.cyapp.ui.live.liveroom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AnchorInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AudienceInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.LoginInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.MLVBCommonDef;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.MLVBCommonDef.LiveRoomErrorCode;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.RoomInfo;
import com.torrono.cyapp.utils.live.TCHTTPMgr;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The live-room component: rooms live in the live-room service (/liveroom/* on the API host,
 * through TCHTTPMgr), room text and custom messages go to the room's IM group (the group id is
 * the room id), link-mic requests go as IM one-to-one messages, and video goes through the LiteAV
 * pusher and players. One instance per process; every callback comes on the main thread.
 */
public class MLVBLiveRoom {
    private static final String TAG = "MLVBLiveRoom";
    // kinds of the group messages
    private static final String MSG_TEXT = "CustomTextMsg";
    private static final String MSG_CUSTOM = "CustomCmdMsg";
    private static final String MSG_PUSHER_CHANGE = "notifyPusherChange";
    private static final String MSG_ROOM_DESTROY = "notifyRoomDestroy";
    private static final String MSG_AUDIENCE_ENTER = "notifyAudienceEnter";
    private static final String MSG_AUDIENCE_EXIT = "notifyAudienceExit";
    // the one-to-one link-mic message
    private static final String MSG_LINK_MIC = "linkmic";
    /**
     * Delay in milliseconds passed to postDelayed, so 10000 means 10 seconds.
     */
    private static final int LINK_MIC_TIMEOUT = 10000;

    /**
     * Created lazily by sharedInstance and kept for the life of the process.
     */
    private static MLVBLiveRoom sInstance;

    private final Context mContext;
    /**
     * Moves IM and LiteAV callbacks onto the main looper before they touch state or reach callers.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    /**
     * May be null. Every event path checks it before calling.
     */
    private IMLVBLiveRoomListener mListener;
    /**
     * Set only when the IM login succeeds. Until then, body() sends an empty token and message()
     * sends an empty userID.
     */
    private LoginInfo mSelf;
    private String mSelfName = "";
    private String mSelfAvatar = "";
    /**
     * The current room, or null when the user is in none. Message handlers compare against it to
     * drop messages from other rooms.
     */
    private String mRoomID;
    /**
     * userID of the room's anchor. It decides which branch exitRoom takes and where
     * requestJoinAnchor sends its message.
     */
    private String mRoomCreator;
    private String mPushURL;
    /** This user pushes into mRoomID: the anchor, or a viewer linked in by mic. */
    private boolean mPushing;
    private TXLivePusher mPusher;
    private TXLivePlayer mPlayer;
    /**
     * Keyed by pusher userID. Filled by startRemoteView and emptied by stopRemoteView,
     * quitJoinAnchor and exitRoom.
     */
    private final Map<String, TXLivePlayer> mRemotePlayers = new HashMap<>();
    /** The other linked-in pushers this user was told of by onAnchorEnter. */
    private final Map<String, AnchorInfo> mPushers = new HashMap<>();
    /**
     * The link-mic request still waiting for an answer. It is cleared by the response, by the
     * timeout, or by exitRoom.
     */
    private IMLVBLiveRoomListener.RequestJoinAnchorCallback mJoinRequest;

    /**
     * synchronized so that concurrent first calls still create a single instance. Only the
     * application context is kept, not the passed one.
     */
    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MLVBLiveRoom(context.getApplicationContext());
        }
        return sInstance;
    }

    private MLVBLiveRoom(Context context) {
        mContext = context;
        // Registered once in the constructor. Group payloads go to onGroupMessage and one-to-one
        // payloads go to onLinkMicMessage. A payload that is not valid JSON becomes an empty
        // object, which both handlers drop because it has no "data".
        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvGroupCustomMessage(String msgID, final String groupID, V2TIMGroupMemberInfo sender, final byte[] customData) {
                mHandler.post(() -> onGroupMessage(groupID, parse(customData)));
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, final byte[] customData) {
                mHandler.post(() -> onLinkMicMessage(parse(customData)));
            }
        });
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        mListener = listener;
    }

    /** Logs the IM account in; the token is the live-room service's. */
    public void login(final LoginInfo loginInfo, final IMLVBLiveRoomListener.LoginCallback callback) {
        // initSDK and login are issued back to back. The SDK listener only turns being kicked
        // offline into an ERROR_IM_FORCE_OFFLINE error for the room listener.
        V2TIMManager.getInstance().initSDK(mContext, loginInfo.sdkAppID, new V2TIMSDKConfig(), new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                mHandler.post(() -> {
                    if (mListener != null) {
                        mListener.onError(LiveRoomErrorCode.ERROR_IM_FORCE_OFFLINE, "您的账号已在其他地方登录", new Bundle());
                    }
                });
            }
        });
        V2TIMManager.getInstance().login(loginInfo.userID, loginInfo.userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mHandler.post(() -> {
                    // mSelf is assigned only here, so body() and message() carry no identity until
                    // this runs.
                    mSelf = loginInfo;
                    setSelfProfile(loginInfo.userName, loginInfo.userAvatar);
                    callback.onSuccess();
                });
            }

            @Override
            public void onError(final int code, final String desc) {
                mHandler.post(() -> callback.onError(code, desc));
            }
        });
    }

    /** The name and avatar other members see on this user's messages. */
    public void setSelfProfile(String userName, String avatarURL) {
        // null becomes "", so message() and body() always put a string for the name and avatar.
        mSelfName = userName == null ? "" : userName;
        mSelfAvatar = avatarURL == null ? "" : avatarURL;
    }

    /** index is the page, from 1; count the page size. */
    public void getRoomList(int index, int count, final IMLVBLiveRoomListener.GetRoomListCallback callback) {
        request("/liveroom/get_room_list", body("index", index, "count", count), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing "data" array turns into the text "null", which Gson parses to null, so
                // the callback can receive a null list.
                callback.onSuccess(mGson.fromJson(String.valueOf(data.optJSONArray("data")), new TypeToken<ArrayList<RoomInfo>>() {
                }.getType()));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    public void getRoomInfo(String roomID, final IMLVBLiveRoomListener.GetRoomInfoCallback callback) {
        request("/liveroom/get_room_info", body("roomID", roomID), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(mGson.fromJson(String.valueOf(data.optJSONObject("data")), RoomInfo.class));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Creates a room with roomInfo (JSON {title, frontcover}); an empty roomID lets the service
     * name it. Pushes the local preview (startLocalPreview first) and opens the room's IM group.
     */
    public void createRoom(String roomID, String roomInfo, final IMLVBLiveRoomListener.CreateRoomCallback callback) {
        request("/liveroom/create_room", body("roomID", roomID, "roomInfo", roomInfo, "userName", mSelfName, "userAvatar", mSelfAvatar), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The room id is taken from the service's answer, because an empty roomID lets the
                // service choose one.
                final String id = data.optJSONObject("data").optString("roomID");
                mRoomID = id;
                // Marks this user as creator, so exitRoom later takes the branch that ends the
                // room.
                mRoomCreator = mSelf.userID;
                mPushURL = data.optJSONObject("data").optString("pushURL");
                mPushing = true;
                // The push starts as soon as the service answers, before the IM group exists.
                pusher().startPusher(mPushURL);
                // The group id and the group name are both the room id. That is why incoming group
                // messages can be matched against mRoomID.
                V2TIMManager.getInstance().createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, id, id, new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String groupID) {
                        mHandler.post(() -> callback.onSuccess(id));
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        // 10025: the group of this room id is still open (a broadcast that was not ended)
                        mHandler.post(() -> {
                            if (code == 10025) {
                                callback.onSuccess(id);
                            } else {
                                callback.onError(code, desc);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** The push URL of the room this user created or joined by mic. */
    public String getPushURL() {
        return mPushURL;
    }

    /** Enters as a viewer: plays the room's stream into view and joins its IM group. */
    public void enterRoom(final String roomID, final TXCloudVideoView view, final IMLVBLiveRoomListener.EnterRoomCallback callback) {
        mRoomID = roomID;
        request("/liveroom/add_audience", body("roomID", roomID, "userName", mSelfName, "userAvatar", mSelfAvatar), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // In that case neither callback method runs.
                if (!roomID.equals(mRoomID)) {
                    return; // left before the service answered
                }
                RoomInfo room = mGson.fromJson(String.valueOf(data.optJSONObject("data")), RoomInfo.class);
                // Kept for exitRoom and as the recipient of requestJoinAnchor's message.
                mRoomCreator = room.roomCreator;
                mPlayer = new TXLivePlayer(mContext);
                mPlayer.setPlayerView(view);
                mPlayer.setPlayListener(new ITXLivePlayListener() {
                    @Override
                    public void onPlayEvent(final int event, final Bundle param) {
                        // Only negative events are reported, as ERROR_PLAY with the event number
                        // appended to the message.
                        if (event < 0) {
                            mHandler.post(() -> {
                                if (mListener != null) {
                                    mListener.onError(LiveRoomErrorCode.ERROR_PLAY, "播放失败：" + event, param);
                                }
                            });
                        }
                    }

                    @Override
                    public void onNetStatus(Bundle status) {
                    }
                });
                // Viewers play the service's mixed stream, not each pusher separately.
                mPlayer.startPlay(room.mixedPlayURL, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                V2TIMManager.getInstance().joinGroup(roomID, "", new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        mHandler.post(() -> {
                            // Announces the entry to the group. onGroupMessage drops the echo of
                            // this user's own message.
                            sendGroup(roomID, message(MSG_AUDIENCE_ENTER), null);
                            callback.onSuccess();
                        });
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        mHandler.post(() -> callback.onError(code, desc));
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Leaves the room; the anchor who created it ends it for everyone. */
    public void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback) {
        // Captured before any step, because mRoomID is cleared at the end while the sends still
        // need it.
        String roomID = mRoomID;
        if (roomID == null) {
            callback.onError(LiveRoomErrorCode.ERROR_NOT_IN_ROOM, "不在房间中");
            return;
        }
        // With mJoinRequest gone, a pending timeout finds no match and skips onTimeOut.
        mJoinRequest = null;
        // Remote players are stopped in both branches, before the role-specific steps.
        for (TXLivePlayer player : mRemotePlayers.values()) {
            player.stopPlay(true);
        }
        mRemotePlayers.clear();
        mPushers.clear();
        if (mSelf != null && mSelf.userID.equals(mRoomCreator)) {
            // The destroy notice is sent before the group is dismissed. Service, IM and push steps
            // run with null callbacks, so their failures are not reported.
            sendGroup(roomID, message(MSG_ROOM_DESTROY), null);
            request("/liveroom/destroy_room", body("roomID", roomID), null);
            stopPush();
            V2TIMManager.getInstance().dismissGroup(roomID, null);
        } else {
            // A linked-in viewer first stops pushing and removes itself as a pusher, then leaves
            // as a viewer.
            if (mPushing) {
                quitJoinAnchor(null);
            }
            sendGroup(roomID, message(MSG_AUDIENCE_EXIT), null);
            request("/liveroom/delete_audience", body("roomID", roomID), null);
            if (mPlayer != null) {
                mPlayer.stopPlay(true);
                mPlayer = null;
            }
            V2TIMManager.getInstance().quitGroup(roomID, null);
        }
        // State is cleared and onSuccess fires at once, without waiting for the service or IM
        // answers.
        mRoomID = null;
        mRoomCreator = null;
        callback.onSuccess();
    }

    public void getAudienceList(final IMLVBLiveRoomListener.GetAudienceListCallback callback) {
        // Uses the current room. When mRoomID is null, body() leaves roomID out.
        request("/liveroom/get_audiences", body("roomID", mRoomID), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(mGson.fromJson(String.valueOf(data.optJSONArray("data")), new TypeToken<ArrayList<AudienceInfo>>() {
                }.getType()));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** The room's custom fields (praise, recommendGoods, popNum); numbers come as Double. */
    public void getCustomInfo(final IMLVBLiveRoomListener.GetCustomInfoCallback callback) {
        request("/liveroom/get_custom_info", body("roomID", mRoomID), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onGetCustomInfo(mGson.fromJson(String.valueOf(data.optJSONObject("data")), new TypeToken<Map<String, Object>>() {
                }.getType()));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** SET stores value under key; INC and DEC add or take value (a number) from it. */
    public void setCustomInfo(MLVBCommonDef.CustomFieldOp op, String key, Object value, final IMLVBLiveRoomListener.SetCustomInfoCallback callback) {
        // A null callback is passed on as a null TCHTTPMgr callback. op.name() sends the constant
        // name, for example "INC".
        request("/liveroom/set_custom_field", body("roomID", mRoomID, "op", op.name(), "key", key, "value", value), callback == null ? null : new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    public void sendRoomTextMsg(String message, final IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        // Adapts the text callback to the custom-message callback type, because sendGroup takes
        // only that type.
        sendGroup(mRoomID, message(MSG_TEXT, "text", message), callback == null ? null : new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                callback.onError(errCode, errInfo);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    public void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        sendGroup(mRoomID, message(MSG_CUSTOM, "cmd", cmd, "msg", message), callback);
    }

    /** A viewer asks the anchor to link in by mic; the answer comes within 10 s or times out. */
    public void requestJoinAnchor(String reason, final IMLVBLiveRoomListener.RequestJoinAnchorCallback callback) {
        if (mRoomID == null) {
            callback.onError(LiveRoomErrorCode.ERROR_NOT_IN_ROOM, "不在房间中");
            return;
        }
        // The timer compares identity with the stored callback. Example: a request at 0 s answered
        // at 3 s clears mJoinRequest, so the check at 10 s finds null and does nothing. A second
        // request at 5 s replaces the first, so the first timer does nothing either.
        mJoinRequest = callback;
        mHandler.postDelayed(() -> {
            if (mJoinRequest == callback) {
                mJoinRequest = null;
                callback.onTimeOut();
            }
        }, LINK_MIC_TIMEOUT);
        // Addressed to the room creator learned in enterRoom or createRoom.
        sendLinkMic(mRoomCreator, "request", "reason", reason);
    }

    /** The anchor's answer to a link-mic request. */
    public int responseJoinAnchor(String userID, boolean agree, String reason) {
        sendLinkMic(userID, "response", "result", agree ? "accept" : "reject", "reason", reason);
        // Always returns 0. The message is sent without a delivery callback.
        return 0;
    }

    /** A viewer whose request was accepted pushes its preview (startLocalPreview first) into the room. */
    public void joinAnchor(final IMLVBLiveRoomListener.JoinAnchorCallback callback) {
        request("/liveroom/add_pusher", body("roomID", mRoomID, "userName", mSelfName, "userAvatar", mSelfAvatar), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // mPushing is set before refreshPushers, because refreshPushers drops its result
                // when this user is not pushing.
                mPushing = true;
                mPushURL = data.optJSONObject("data").optString("pushURL");
                pusher().startPusher(mPushURL);
                // Tells the other pushers to refresh their lists. refreshPushers then reports the
                // pushers already in the room through onAnchorEnter.
                sendGroup(mRoomID, message(MSG_PUSHER_CHANGE), null);
                refreshPushers();
                callback.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    public void quitJoinAnchor(IMLVBLiveRoomListener.QuitAnchorCallback callback) {
        // The guard makes a repeated call, or a call from a non-pusher, a no-op apart from
        // onSuccess.
        if (mPushing && mRoomID != null) {
            mPushing = false;
            stopPush();
            request("/liveroom/delete_pusher", body("roomID", mRoomID), null);
            sendGroup(mRoomID, message(MSG_PUSHER_CHANGE), null);
            for (TXLivePlayer player : mRemotePlayers.values()) {
                player.stopPlay(true);
            }
            mRemotePlayers.clear();
            mPushers.clear();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void kickoutJoinAnchor(String userID) {
        // Dropping the entry first means that the refresh which no longer lists this user raises
        // no onAnchorExit for them.
        mPushers.remove(userID);
        sendLinkMic(userID, "kickout");
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        // A fresh config is used each time, with only the camera side set.
        TXLivePushConfig config = new TXLivePushConfig();
        config.setFrontCamera(frontCamera);
        pusher().setConfig(config);
        pusher().startCameraPreview(view);
    }

    public void stopLocalPreview() {
        if (mPusher != null) {
            mPusher.stopCameraPreview(true);
        }
    }

    /** Plays another pusher's low-latency stream into view. */
    public void startRemoteView(AnchorInfo anchorInfo, TXCloudVideoView view, final IMLVBLiveRoomListener.PlayCallback callback) {
        // Each call creates its own player. It plays the pusher's accelerated RTMP URL rather than
        // the mixed stream.
        TXLivePlayer player = new TXLivePlayer(mContext);
        player.setPlayerView(view);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(final int event, final Bundle param) {
                // Every event, including the begin event, is posted to the main thread before it
                // is dispatched.
                mHandler.post(() -> {
                    if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                        callback.onBegin();
                    } else if (event < 0) {
                        callback.onError(event, "播放失败");
                    } else {
                        callback.onEvent(event, param);
                    }
                });
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        // Keyed by the pusher's userID, so stopRemoteView, quitJoinAnchor and exitRoom can stop it
        // later.
        mRemotePlayers.put(anchorInfo.userID, player);
        player.startPlay(anchorInfo.accelerateURL, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
    }

    public void stopRemoteView(AnchorInfo anchorInfo) {
        TXLivePlayer player = mRemotePlayers.remove(anchorInfo.userID);
        if (player != null) {
            player.stopPlay(true);
        }
    }

    public void switchCamera() {
        pusher().switchCamera();
    }

    public boolean enableTorch(boolean enable) {
        return pusher().turnOnFlashLight(enable);
    }

    public TXBeautyManager getBeautyManager() {
        return pusher().getBeautyManager();
    }

    /** Background music mixed into the pushed stream. */
    public boolean playBGM(String path) {
        return pusher().playBGM(path);
    }

    public void stopBGM() {
        pusher().stopBGM();
    }

    public void setBGMVolume(float volume) {
        pusher().setBGMVolume(volume);
    }

    /**
     * Creates the pusher on first use. Because of this, switchCamera, the BGM calls and
     * getBeautyManager also create one. Negative push events reach the listener as ERROR_PUSH with
     * the event number appended.
     */
    private TXLivePusher pusher() {
        if (mPusher == null) {
            mPusher = new TXLivePusher(mContext);
            mPusher.setPushListener(new ITXLivePushListener() {
                @Override
                public void onPushEvent(final int event, final Bundle param) {
                    if (event < 0) {
                        mHandler.post(() -> {
                            if (mListener != null) {
                                mListener.onError(LiveRoomErrorCode.ERROR_PUSH, "推流失败：" + event, param);
                            }
                        });
                    }
                }

                @Override
                public void onNetStatus(Bundle status) {
                }
            });
        }
        return mPusher;
    }

    private void stopPush() {
        // Clears the push state, but the pusher object itself is kept and reused by pusher().
        mPushing = false;
        mPushURL = null;
        if (mPusher != null) {
            mPusher.stopPusher();
            mPusher.stopCameraPreview(true);
        }
    }

    /** Tells this pusher of the other linked-in pushers that came or went. */
    private void refreshPushers() {
        // Compares the service's pusher list with mPushers and raises one event per difference.
        // Example: mPushers holds {A, B} and the service lists {self, creator, B, C}. The new set
        // is {B, C}, so A is removed with onAnchorExit, C is added with onAnchorEnter, and B
        // raises nothing.
        request("/liveroom/get_pushers", body("roomID", mRoomID), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                ArrayList<AnchorInfo> list = mGson.fromJson(String.valueOf(data.optJSONArray("data")), new TypeToken<ArrayList<AnchorInfo>>() {
                }.getType());
                // The answer is ignored if this user stopped pushing while the request was in
                // flight, or if there is no listener.
                if (!mPushing || mListener == null) {
                    return;
                }
                Map<String, AnchorInfo> now = new HashMap<>();
                for (AnchorInfo anchor : list) {
                    // This user and the anchor are left out. Only the other linked-in pushers are
                    // tracked.
                    if (!anchor.userID.equals(mSelf.userID) && !anchor.userID.equals(mRoomCreator)) {
                        now.put(anchor.userID, anchor);
                    }
                }
                // Loops over a copy, because entries are removed from mPushers inside the loop.
                for (AnchorInfo gone : new ArrayList<>(mPushers.values())) {
                    if (!now.containsKey(gone.userID)) {
                        mPushers.remove(gone.userID);
                        mListener.onAnchorExit(gone);
                    }
                }
                for (AnchorInfo anchor : now.values()) {
                    if (!mPushers.containsKey(anchor.userID)) {
                        mPushers.put(anchor.userID, anchor);
                        mListener.onAnchorEnter(anchor);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.w(TAG, "get_pushers: " + msg);
            }
        });
    }

    private void onGroupMessage(String roomID, JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        // Drops messages without data, messages for a room other than the current one, everything
        // when there is no listener, and this user's own messages echoed back by the group.
        if (data == null || !roomID.equals(mRoomID) || mListener == null
                || (mSelf != null && mSelf.userID.equals(data.optString("userID")))) {
            return;
        }
        String userID = data.optString("userID");
        String userName = data.optString("userName");
        String userAvatar = data.optString("userAvatar");
        switch (message.optString("cmd")) {
            case MSG_TEXT:
                mListener.onRecvRoomTextMsg(roomID, userID, userName, userAvatar, data.optString("text"));
                break;
            case MSG_CUSTOM:
                mListener.onRecvRoomCustomMsg(roomID, userID, userName, userAvatar, data.optString("cmd"), data.optString("msg"));
                break;
            case MSG_PUSHER_CHANGE:
                // Only pushers track the other pushers. Viewers ignore the notice.
                if (mPushing) {
                    refreshPushers();
                }
                break;
            case MSG_ROOM_DESTROY:
                mListener.onRoomDestroy(roomID);
                break;
            case MSG_AUDIENCE_ENTER:
            case MSG_AUDIENCE_EXIT:
                AudienceInfo audience = new AudienceInfo();
                audience.userID = userID;
                audience.userName = userName;
                audience.userAvatar = userAvatar;
                // Both audience kinds share one case, so cmd is read again to pick the event.
                if (MSG_AUDIENCE_ENTER.equals(message.optString("cmd"))) {
                    mListener.onAudienceEnter(audience);
                } else {
                    mListener.onAudienceExit(audience);
                }
                break;
            default:
                mListener.onDebugLog("unknown room message " + message);
        }
    }

    private void onLinkMicMessage(JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        // A link-mic message must name the current room, so messages about an earlier or different
        // room are dropped.
        if (!MSG_LINK_MIC.equals(message.optString("cmd")) || data == null || !data.optString("roomID").equals(mRoomID)) {
            return;
        }
        switch (data.optString("type")) {
            case "request":
                if (mListener != null) {
                    mListener.onRequestJoinAnchor(new AnchorInfo(data.optString("userID"), data.optString("userName"),
                            data.optString("userAvatar"), null), data.optString("reason"));
                }
                break;
            case "response":
                // The pending callback is taken and cleared before it is invoked. A response
                // therefore answers at most once and leaves the timer with nothing to do, and a
                // response with nothing pending is ignored.
                IMLVBLiveRoomListener.RequestJoinAnchorCallback callback = mJoinRequest;
                mJoinRequest = null;
                if (callback != null && "accept".equals(data.optString("result"))) {
                    callback.onAccept();
                } else if (callback != null) {
                    callback.onReject(data.optString("reason"));
                }
                break;
            case "kickout":
                if (mListener != null) {
                    mListener.onKickoutJoinAnchor();
                }
                break;
        }
    }

    private void sendGroup(String roomID, JSONObject message, final IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        // With no room, the callback gets ERROR_NOT_IN_ROOM and nothing is sent.
        if (roomID == null) {
            if (callback != null) {
                callback.onError(LiveRoomErrorCode.ERROR_NOT_IN_ROOM, "不在房间中");
            }
            return;
        }
        V2TIMManager.getInstance().sendGroupCustomMessage(message.toString().getBytes(StandardCharsets.UTF_8), roomID,
                V2TIMManager.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        mHandler.post(() -> {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        mHandler.post(() -> {
                            if (callback != null) {
                                callback.onError(code, desc);
                            }
                        });
                    }
                });
    }

    private void sendLinkMic(String userID, String type, Object... fields) {
        JSONObject message = message(MSG_LINK_MIC, fields);
        try {
            // The type and current roomID are added into the data object built by message(). The
            // receiver uses roomID to filter.
            message.getJSONObject("data").put("type", type).put("roomID", mRoomID);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Sent without a callback, so delivery failures are not reported.
        V2TIMManager.getInstance().sendC2CCustomMessage(message.toString().getBytes(StandardCharsets.UTF_8), userID, null);
    }

    /** {cmd, data: {userID, userName, userAvatar, fields...}}: what room messages carry. */
    private JSONObject message(String cmd, Object... fields) {
        try {
            JSONObject data = new JSONObject().put("userID", mSelf == null ? "" : mSelf.userID)
                    .put("userName", mSelfName).put("userAvatar", mSelfAvatar);
            // fields alternate key and value. For example, message(MSG_TEXT, "text", "hi") gives
            // {"cmd":"CustomTextMsg","data":{userID, userName, userAvatar, "text":"hi"}}. An odd
            // count throws ArrayIndexOutOfBoundsException when reading fields[i + 1].
            for (int i = 0; i < fields.length; i += 2) {
                data.put((String) fields[i], fields[i + 1]);
            }
            return new JSONObject().put("cmd", cmd).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject parse(byte[] customData) {
        try {
            return new JSONObject(new String(customData, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // Invalid JSON becomes an empty object, which both handlers drop.
            return new JSONObject();
        }
    }

    /** A live-room service request: the login token and the given fields. */
    private JSONObject body(Object... fields) {
        try {
            // The token is empty before login. Fields are key/value pairs as in message(), and a
            // null value leaves its key out, because JSONObject.put removes the mapping on null.
            JSONObject body = new JSONObject().put("token", mSelf == null ? "" : mSelf.token);
            for (int i = 0; i < fields.length; i += 2) {
                body.put((String) fields[i], fields[i + 1]);
            }
            return body;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null callback is passed when the caller does not use the result.
     */
    private void request(String path, JSONObject body, TCHTTPMgr.Callback callback) {
        TCHTTPMgr.getInstance().request(path, body, callback);
    }
}
