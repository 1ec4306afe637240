package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

/**
 * Whom a chat is with: id is the other side's IM user id, uId the app user id, type 1 a
 * one-to-one chat; follow says whether the user already follows them.
 */
public class ChatInfo implements Serializable {

    private String chatName;
    private int type;
    private String id;
    private long uId;
    private boolean follow;
    private boolean disablePush;

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getuId() {
        return uId;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isDisablePush() {
        return disablePush;
    }
}
