package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's entry point (IM service stand-in; the served SDK is native only). It
 * relays through the IM service of the app server stand-in (/im/ at the app's API host):
 * log-in and log-out, one-to-one and group messages, and groups (create, join, quit, dismiss). While logged in it fetches what others sent every half second and hands it to the
 * registered listeners on the main thread; one's own messages are not handed back. A log-in of
 * the same account elsewhere ends this one: {@link V2TIMSDKListener#onKickedOffline()}.
 * Error codes are the SDK's: 6013 not initialised, 6014 not logged in, 70003 invalid userSig.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";

    public static final int V2TIM_PRIORITY_NORMAL = 2;

    private static final int POLL_INTERVAL_MS = 500;
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private final List<V2TIMSimpleMsgListener> simpleListeners = new CopyOnWriteArrayList<>();
    private V2TIMSDKListener sdkListener;
    private boolean initialized;
    private volatile int status = V2TIM_STATUS_LOGOUT;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return INSTANCE.messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return INSTANCE.conversationManager;
    }

    /**
     * The context, sdkAppID and config are ignored and true is always returned in this stub,
     * whereas the real SDK sets itself up from them and can fail.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        initialized = true;
        sdkListener = listener;
        return true;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized || TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            int code = !initialized ? 6013 : TextUtils.isEmpty(userID) ? 6017 : 70003;
            String desc = !initialized ? "sdk not init" : "invalid userID or userSig";
            ImRelay.MAIN.post(() -> {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            });
            return;
        }
        status = V2TIM_STATUS_LOGINING;
        ImRelay.run(() -> {
            try {
                JSONObject answer = (JSONObject) ImRelay.post("/im/login", "userID", userID, "userSig", userSig, "session", null);
                ImRelay.userID = userID;
                ImRelay.session = answer.optString("session");
                status = V2TIM_STATUS_LOGINED;
                poll(ImRelay.session, answer.optLong("seq"));
                return null;
            } catch (ImRelay.ImError e) {
                status = V2TIM_STATUS_LOGOUT;
                throw e;
            }
        }, callback);
    }

    /**
     * This stub clears the session only on this device and always reports success, without telling
     * the IM service, whereas the real SDK logs out with its server.
     */
    public void logout(V2TIMCallback callback) {
        ImRelay.session = null;
        ImRelay.userID = null;
        status = V2TIM_STATUS_LOGOUT;
        ImRelay.MAIN.post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public int getLoginStatus() {
        return status;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (!simpleListeners.contains(listener)) {
            simpleListeners.add(listener);
        }
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return messageManager.send(custom(customData), userID, null, callback);
    }

    /**
     * The priority is ignored in this stub; in the real SDK it ranks the message within a busy
     * group.
     */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return messageManager.send(custom(customData), null, groupID, callback);
    }

    private static V2TIMMessage custom(byte[] data) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        message.customElem = new V2TIMCustomElem();
        message.customElem.data = data;
        return message;
    }

    /** Creates a group owned by this user; an empty groupID gets one made; answers the group's id. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        ImRelay.run(() -> (String) ImRelay.post("/im/group/create", "groupType", groupType, "groupID", groupID,
                "groupName", groupName), callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        ImRelay.run(() -> ImRelay.post("/im/group/join", "groupID", groupID), callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        ImRelay.run(() -> ImRelay.post("/im/group/quit", "groupID", groupID), callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        ImRelay.run(() -> ImRelay.post("/im/group/dismiss", "groupID", groupID), callback);
    }

    /** Fetches what others sent after seq, as long as this session lasts. */
    private void poll(String session, long seq) {
        Thread thread = new Thread(() -> {
            long after = seq;
            while (session.equals(ImRelay.session)) {
                try {
                    JSONObject answer = (JSONObject) ImRelay.post("/im/fetch", "after", String.valueOf(after));
                    after = answer.optLong("seq");
                    JSONArray items = answer.optJSONArray("items");
                    if (items.length() > 0) {
                        ImRelay.MAIN.post(() -> deliver(items));
                    }
                } catch (ImRelay.ImError e) {
                    if (e.code == 6208 && session.equals(ImRelay.session)) {
                        ImRelay.session = null;
                        status = V2TIM_STATUS_LOGOUT;
                        ImRelay.MAIN.post(() -> {
                            if (sdkListener != null) {
                                sdkListener.onKickedOffline();
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "im-standin-poll");
        thread.setDaemon(true);
        thread.start();
    }

    /** Hands others' messages to the listeners (main thread). */
    private void deliver(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            V2TIMMessage message = ImRelay.message(item);
            for (V2TIMAdvancedMsgListener listener : messageManager.listeners) {
                listener.onRecvNewMessage(message);
            }
            if (message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                continue;
            }
            for (V2TIMSimpleMsgListener listener : simpleListeners) {
                if (message.getGroupID() == null) {
                    listener.onRecvC2CCustomMessage(message.msgID, ImRelay.user(item, "from", new V2TIMUserInfo()), message.customElem.data);
                } else {
                    listener.onRecvGroupCustomMessage(message.msgID, message.getGroupID(),
                            ImRelay.user(item, "from", new V2TIMGroupMemberInfo()), message.customElem.data);
                }
            }
        }
    }
}
