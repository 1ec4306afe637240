package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the IM SDK's conversation manager (IM service stand-in): the one-to-one chats
 * with their last message and unread count, newest first, from the IM service.
 */
public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        ImRelay.run(() -> {
            JSONArray rows = (JSONArray) ImRelay.post("/im/conversations");
            V2TIMConversationResult result = new V2TIMConversationResult();
            int end = (int) Math.min(rows.length(), nextSeq + count);
            for (int i = (int) nextSeq; i < end; i++) {
                JSONObject row = rows.optJSONObject(i);
                V2TIMConversation conversation = new V2TIMConversation();
                conversation.userID = ImRelay.str(row, "userID");
                conversation.showName = row.isNull("nickName") ? conversation.userID : row.optString("nickName");
                conversation.faceUrl = ImRelay.str(row, "faceUrl");
                conversation.unreadCount = row.optInt("unread");
                conversation.lastMessage = ImRelay.message(row.optJSONObject("last"));
                result.conversationList.add(conversation);
            }
            return result;
        }, callback);
    }
}
