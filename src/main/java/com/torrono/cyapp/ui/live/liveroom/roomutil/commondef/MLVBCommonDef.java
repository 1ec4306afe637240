package com.torrono.cyapp.ui.live.liveroom.roomutil.commondef;

/**
 * Constants of the live-room component.
 */
public class MLVBCommonDef {

    /** How setCustomInfo changes a room's custom field. */
    public enum CustomFieldOp {
        SET,
        INC,
        DEC
    }

    /** Error codes the component reports through IMLVBLiveRoomListener.onError and callbacks. */
    public interface LiveRoomErrorCode {
        int ERROR_NOT_LOGIN = -1;
        int ERROR_NOT_IN_ROOM = -2;
        int ERROR_PUSH = -3;
        int ERROR_PARAMETERS = -4;
        int ERROR_PLAY = -6;
        int ERROR_IM_FORCE_OFFLINE = -7;
    }
}
