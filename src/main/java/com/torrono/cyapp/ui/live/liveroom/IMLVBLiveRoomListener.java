/*
 * Callbacks through which MLVBLiveRoom reports room events and the results of its asynchronous
 * calls. The outer interface is registered once with setListener and receives events that nobody
 * asked for, such as messages, pushers coming and going, and errors. Each nested interface is
 * passed to a single call and receives that call's outcome.
 */
package com.torrono.cyapp.ui.live.liveroom;

import android.os.Bundle;

import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AnchorInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AudienceInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * Room events of MLVBLiveRoom, and the callbacks of its calls. All arrive on the main thread.
 */
public interface IMLVBLiveRoomListener {

    /** Another pusher (a viewer linked in by mic) started pushing; only pushers get it. */
    void onAnchorEnter(AnchorInfo anchorInfo);

    /**
     * Raised when a later get_pushers refresh no longer lists a pusher that this user was earlier
     * told of through onAnchorEnter.
     */
    void onAnchorExit(AnchorInfo anchorInfo);

    /** The anchor gets a viewer's link-mic request. */
    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);

    /** A linked-in viewer was kicked out by the anchor. */
    void onKickoutJoinAnchor();

    void onRequestRoomPK(AnchorInfo anchorInfo);

    void onQuitRoomPK(AnchorInfo anchorInfo);

    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);

    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    /** The anchor ended the room. */
    void onRoomDestroy(String roomID);

    /**
     * Raised for push failures, play failures and being forced offline. For push and play failures
     * the LiteAV event number is in errMsg and the event Bundle is passed as extraInfo. For forced
     * offline extraInfo is an empty Bundle.
     */
    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

    /**
     * Receives room group messages whose cmd is not recognised, with the whole message included in
     * the text.
     */
    void onDebugLog(String log);

    /**
     * Built from the sender fields of a room message. The room's own messages that this user sent
     * are never reported back to this user.
     */
    void onAudienceEnter(AudienceInfo audienceInfo);

    void onAudienceExit(AudienceInfo audienceInfo);

    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface GetRoomListCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(ArrayList<RoomInfo> roomInfoList);
    }

    interface GetRoomInfoCallback {
        void onSuccess(RoomInfo roomInfo);

        void onError(int errCode, String errInfo);
    }

    interface CreateRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(String roomID);
    }

    interface EnterRoomCallback {
        void onSuccess();

        void onError(int errCode, String errInfo);
    }

    interface ExitRoomCallback {
        void onSuccess();

        void onError(int errCode, String errInfo);
    }

    interface GetAudienceListCallback {
        void onSuccess(ArrayList<AudienceInfo> audienceInfoList);

        void onError(int errCode, String errInfo);
    }

    interface GetCustomInfoCallback {
        /** Numbers come as Double. */
        void onGetCustomInfo(Map<String, Object> customInfo);

        void onError(int errCode, String errInfo);
    }

    interface SetCustomInfoCallback {
        void onSuccess();

        void onError(int errCode, String errInfo);
    }

    /**
     * Whichever comes first fires: onAccept, onReject or onTimeOut. A response that arrives after
     * the timeout is dropped. A newer request replaces the pending one, and the replaced callback
     * then gets nothing. onError fires only when the caller is not in a room.
     */
    interface RequestJoinAnchorCallback {
        void onAccept();

        void onReject(String reason);

        void onTimeOut();

        void onError(int errCode, String errInfo);
    }

    interface JoinAnchorCallback {
        void onSuccess();

        void onError(int errCode, String errInfo);
    }

    interface QuitAnchorCallback {
        void onSuccess();

        void onError(int errCode, String errInfo);
    }

    /**
     * PLAY_EVT_PLAY_BEGIN maps to onBegin. Any negative event maps to onError, with the event as
     * errCode. Every other event maps to onEvent.
     */
    interface PlayCallback {
        void onBegin();

        void onError(int errCode, String errInfo);

        void onEvent(int event, Bundle param);
    }

    interface SendRoomTextMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomCustomMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }
}
