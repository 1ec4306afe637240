package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push service's receiver base class (push service stand-in). The service
 * delivers by broadcast to the app's receiver, declared in the manifest with the actions
 * {@link #ACTION_PUSH_MESSAGE} (pass-through messages) and {@link #ACTION_FEEDBACK} (registration
 * results, notifications shown, clicked or cleared); this class turns each broadcast into the
 * matching callback.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    static final String EXTRA_FEEDBACK = "TPUSH.FEEDBACK";
    static final String EXTRA_ERROR_CODE = "TPUSH.ERRORCODE";
    static final int FEEDBACK_REGISTER = 1;
    static final int FEEDBACK_SHOWED = 2;
    static final int FEEDBACK_CLICKED = 3;

    /**
     * Only registration, shown and clicked (including cleared) feedback and pass-through messages
     * reach a callback in this stub. The unregister, tag, account and attribute callbacks are
     * never called here, whereas the real receiver calls them with the results of those
     * operations.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            XGPushTextMessage message = new XGPushTextMessage();
            message.title = intent.getStringExtra("title");
            message.content = intent.getStringExtra("content");
            message.customContent = intent.getStringExtra("custom_content");
            onTextMessage(context, message);
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        switch (intent.getIntExtra(EXTRA_FEEDBACK, 0)) {
            case FEEDBACK_REGISTER:
                XGPushRegisterResult result = new XGPushRegisterResult();
                result.token = intent.getStringExtra("token");
                onRegisterResult(context, errorCode, result);
                break;
            case FEEDBACK_SHOWED:
                XGPushShowedResult showed = new XGPushShowedResult();
                showed.msgId = intent.getLongExtra("msgId", 0);
                showed.title = intent.getStringExtra("title");
                showed.content = intent.getStringExtra("content");
                showed.customContent = intent.getStringExtra("custom_content");
                onNotificationShowedResult(context, showed);
                break;
            case FEEDBACK_CLICKED:
                XGPushClickedResult clicked = new XGPushClickedResult();
                clicked.msgId = intent.getLongExtra("msgId", 0);
                clicked.title = intent.getStringExtra("title");
                clicked.content = intent.getStringExtra("content");
                clicked.customContent = intent.getStringExtra("custom_content");
                clicked.actionType = intent.getIntExtra("action", NotificationAction.clicked.getType());
                onNotificationClickedResult(context, clicked);
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
}
