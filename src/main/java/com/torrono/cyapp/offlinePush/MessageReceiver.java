/*
 * Receives push SDK callbacks and turns each one into a status message logged under LogTag. A
 * tapped notification launches MainActivity in a new task, with the notification's custom JSON
 * parsed into a MessageEntity extra. Each shown notification posts a FreshUnreadEvent on the
 * default EventBus. Registration, tag and unregister results are reported by treating error code 0
 * as success, while the account and attribute callbacks do nothing.
 */
package com.torrono.cyapp.offlinePush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.zendetor.lib.core.util.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.torrono.cyapp.MainActivity;
import com.torrono.cyapp.model.event.FreshUnreadEvent;
import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag used for every Log.d call in this receiver.
     */
    public static final String LogTag = "xg.test";

    public static final String TEST_ACTION = "com.qq.xgdemo.activity.TEST_ACTION";
    public static final String UPDATE_LISTVIEW_ACTION = "com.qq.xgdemo.activity.UPDATE_LISTVIEW";

    // 透传消息
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // The whole message's toString is logged even when its custom content is absent or is not
        // valid JSON.
        String text = "收到消息:" + message.toString();
        String customContent = message.getCustomContent();
        // Custom content is parsed only when it is non-null and non-empty, and only its key field
        // is read; a JSONException is printed and swallowed, so logging continues.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    Log.d(LogTag, "get custom value:" + obj.getString("key"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onDeleteAccountResult(Context arg0, int arg1, String arg2) {

    }

    @Override
    public void onDeleteAttributeResult(Context arg0, int arg1, String arg2) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        // A null context returns before anything is logged; error code 0 is reported as deleted,
        // and any other code is included in the failure text.
        String text = "";
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }

        Log.d(LogTag, text);
        show(context, text);

    }

    // 通知点击回调
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        // 获取自定义key-value

        String text = "";

        // A null context or message ends the callback without logging.
        if (context == null || message == null) {
            return;
        }

        // Only the clicked and delete action types set text; any other type logs an empty string.
        if (message.getActionType() == NotificationAction.clicked.getType()) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
            // context, not from an activity.
            Intent intent = new Intent(context, MainActivity.class);
            //in order to launch app while application is in killed state
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String content = message.getCustomContent();
            // The activity is started only when the custom content is not blank, so a click on a
            // notification without custom content opens nothing; fastjson maps the JSON fields
            // onto MessageEntity.
            if (StringUtils.isNotBlank(content)) {
                MessageEntity messageEntity = JSON.parseObject(content, MessageEntity.class);
                intent.putExtra("messageEntity", messageEntity);
                context.startActivity(intent);
            }
        } else if (message.getActionType() == NotificationAction.delete.getType()) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }

        Log.d(LogTag, text);
    }

    // 通知展示
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {

        if (context == null || message == null) {
            return;
        }
        // The event is posted before any text is built, once for each shown notification, to any
        // FreshUnreadEvent subscriber.
        EventBus.getDefault().post(new FreshUnreadEvent());
        String text = "您有1条新消息, " + "通知被展示 ， " + message.toString();
        show(context, text);
        Log.d(LogTag, text + ", PushChannel:" + message.getPushChannel());
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        String text = "";
        if (context == null || message == null) {
            return;
        }

        // Code 0 puts the device token into the log text; other codes log the result object and
        // the code.
        if (errorCode == 0) {
            text = "注册成功1. token：" + message.getToken();
        } else {
            text = "" + message + "注册失败，错误码：" + errorCode;
        }

        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onSetAccountResult(Context arg0, int arg1, String arg2) {

    }

    @Override
    public void onSetAttributeResult(Context arg0, int arg1, String arg2) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (context == null) {
            return;
        }

        // Same scheme as tag deletion: 0 means the tag was set, and any other code is appended to
        // the failure text.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }

        Log.d(LogTag, text);
        show(context, text);

    }

    private void show(Context context, String text) {
        if (context == null) {
            return;
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        String text = "";
        if (context == null) {
            return;
        }

        // Code 0 is logged as a successful unregister; otherwise the code is appended to the
        // failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }

        Log.d(LogTag, text);
        show(context, text);
    }
}
