package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's message manager (IM service stand-in): makes text messages, sends
 * messages through the IM service, reads a one-to-one chat's history (newest first, both sides),
 * marks a chat read, and deletes messages from this device's copy. Messages others send reach
 * the listeners added here (see {@link V2TIMManager}).
 */
public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    /** Messages deleted on this device: left out of its history. */
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        message.textElem = new V2TIMTextElem();
        message.textElem.text = text;
        return message;
    }

    /** Sends to a user (receiver) or a group (groupID); returns the message id at once. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        return send(message, receiver, groupID, callback);
    }

    String send(V2TIMMessage message, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        message.msgID = UUID.randomUUID().toString();
        message.sender = ImRelay.userID;
        message.self = true;
        message.groupID = groupID == null || groupID.isEmpty() ? null : groupID;
        message.userID = message.groupID == null ? receiver : null;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        ImRelay.run(() -> {
            try {
                JSONObject row = (JSONObject) ImRelay.post("/im/send", "to", message.userID, "groupID", message.groupID,
                        "msgID", message.msgID, "elemType", String.valueOf(message.elemType),
                        "text", message.textElem == null ? null : message.textElem.text,
                        "data", message.customElem == null ? null : ImRelay.base64(message.customElem.data));
                message.seq = row.optLong("id");
                message.timestamp = row.optLong("timestamp");
                message.faceUrl = ImRelay.str(row, "faceUrl");
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
                return message;
            } catch (ImRelay.ImError e) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                throw e;
            }
        }, callback);
        return message.msgID;
    }

    /** Up to count messages before lastMsg (or the newest when null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        ImRelay.run(() -> {
            JSONArray rows = (JSONArray) ImRelay.post("/im/history", "peer", userID, "count", String.valueOf(count),
                    "before", lastMsg == null ? "0" : String.valueOf(lastMsg.seq));
            List<V2TIMMessage> messages = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                V2TIMMessage message = ImRelay.message(rows.optJSONObject(i));
                if (!deleted.contains(message.msgID)) {
                    messages.add(message);
                }
            }
            return messages;
        }, callback);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        deleted.add(message.msgID);
        ImRelay.MAIN.post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /** Marks every message the user sent to this one as read. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        ImRelay.run(() -> ImRelay.post("/im/read", "peer", userID), callback);
    }
}
