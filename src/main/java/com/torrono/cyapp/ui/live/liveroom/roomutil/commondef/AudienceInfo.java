package com.torrono.cyapp.ui.live.liveroom.roomutil.commondef;

/**
 * A viewer of a live room.
 */
public class AudienceInfo {
    public String userID;
    public String userName;
    public String userAvatar;
}
