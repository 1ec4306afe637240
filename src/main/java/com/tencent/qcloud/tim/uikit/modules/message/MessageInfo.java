/*
 * Wraps one IM SDK message with what the message list draws: whether this user sent it, the text
 * shown, a time in seconds, and a send status. buildTextMessage makes an outgoing text message
 * marked as sending. fromTIMMessage maps a stored or received message. The status codes are this
 * class's own constants, not the SDK's values.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * One chat message as the message list shows it, over the IM message it came from.
 */
public class MessageInfo {

    /**
     * fromTIMMessage turns the SDK's failure status into MSG_STATUS_SEND_FAIL and every other SDK
     * status into MSG_STATUS_SEND_SUCCESS.
     */
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private V2TIMMessage timMessage;
    private boolean self;
    private String extra;
    private long msgTime;
    /**
     * Defaults to success, so an instance built without either factory reads as sent.
     */
    private int status = MSG_STATUS_SEND_SUCCESS;

    /**
     * A text message to send (status sending, time now).
     */
    public static MessageInfo buildTextMessage(String text) {
        MessageInfo info = new MessageInfo();
        info.timMessage = V2TIMManager.getMessageManager().createTextMessage(text);
        info.self = true;
        info.extra = text;
        // Milliseconds are divided by 1000 to keep msgTime in the seconds that getMsgTime
        // documents.
        info.msgTime = System.currentTimeMillis() / 1000;
        info.status = MSG_STATUS_SENDING;
        return info;
    }

    /**
     * A received or stored message; other than text it shows as [不支持的消息].
     */
    public static MessageInfo fromTIMMessage(V2TIMMessage message) {
        MessageInfo info = new MessageInfo();
        info.timMessage = message;
        info.self = message.isSelf();
        // The text is read only when the element type is text and the text element exists;
        // anything else, including a text-type message without an element, gets the placeholder.
        info.extra = message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT && message.getTextElem() != null
                ? message.getTextElem().getText() : "[不支持的消息]";
        info.msgTime = message.getTimestamp();
        info.status = message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? MSG_STATUS_SEND_FAIL : MSG_STATUS_SEND_SUCCESS;
        return info;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public boolean isSelf() {
        return self;
    }

    public String getFaceUrl() {
        // Reads through to the wrapped message on each call, so timMessage must be set first.
        return timMessage.getFaceUrl();
    }

    /**
     * The text of the message.
     */
    public String getExtra() {
        return extra;
    }

    /**
     * Seconds since 1970.
     */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
