package com.torrono.cyapp.ui.live.liveroom.roomutil.commondef;

/**
 * What MLVBLiveRoom.login needs: the IM account (sdkAppID, userID, userSig), the live-room
 * service token and the profile put on outgoing room messages.
 */
public class LoginInfo {
    public int sdkAppID;
    public String userID;
    public String userSig;
    public String token;
    public String userName;
    public String userAvatar;
}
