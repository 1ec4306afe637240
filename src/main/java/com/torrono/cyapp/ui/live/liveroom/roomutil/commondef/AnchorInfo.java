package com.torrono.cyapp.ui.live.liveroom.roomutil.commondef;

/**
 * A pusher of a live room: the anchor who created it or a viewer linked in by mic.
 */
public class AnchorInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    /** The low-latency play URL of this pusher's stream. */
    public String accelerateURL;

    public AnchorInfo() {
    }

    public AnchorInfo(String userID, String userName, String userAvatar, String accelerateURL) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.accelerateURL = accelerateURL;
    }
}
