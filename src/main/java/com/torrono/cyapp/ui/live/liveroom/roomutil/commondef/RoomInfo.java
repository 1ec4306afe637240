package com.torrono.cyapp.ui.live.liveroom.roomutil.commondef;

import java.util.List;

/**
 * A live room as the live-room service lists it. roomInfo is the JSON {title, frontcover} given
 * at creation; custom is the JSON of the room's custom fields (praise, popNum, recommendGoods).
 */
public class RoomInfo {
    public String roomID;
    public String roomInfo;
    public String roomCreator;
    public String mixedPlayURL;
    public String custom;
    public int audienceCount;
    public List<AnchorInfo> pushers;

    public String getRoomID() {
        return roomID;
    }

    public String getRoomCreator() {
        return roomCreator;
    }
}
