/*
 * Turns each call into a form POST to the API host plus the path, with the stored userID and
 * session put before the caller's pairs and null values left out. A reply whose code is not 200
 * becomes an ImError with that code, and I/O or JSON failures become code 9520. The row mappers
 * turn JSON null into Java null.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zendetor.lib.core.app.AppCore;

/**
 * Part of the IM SDK stand-in (no class of the real SDK): the link to the IM service, which the
 * app server stand-in hosts under /im/ at the app's API host setting. Requests run one after
 * another on a worker thread; callbacks come on the main thread, as the SDK's do.
 */
final class ImRelay {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-standin");
        thread.setDaemon(true);
        return thread;
    });
    /** The logged-in user and session; the session is null when logged out. */
    static volatile String userID;
    static volatile String session;

    static class ImError extends Exception {
        final int code;

        ImError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Call<T> {
        T run() throws ImError;
    }

    private ImRelay() {
    }

    /** POSTs the pairs (null values left out) with the session; returns the answer's data, or JSONObject.NULL. */
    static Object post(String path, String... pairs) throws ImError {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userID", userID);
        params.put("session", session);
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(AppCore.getAPIHost() + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject envelope = new JSONObject(body.toString("UTF-8"));
            if (envelope.optInt("code") != 200) {
                throw new ImError(envelope.optInt("code"), envelope.optString("message"));
            }
            return envelope.opt("data") == null ? JSONObject.NULL : envelope.opt("data");
        } catch (IOException | JSONException e) {
            throw new ImError(9520, "network error: " + e);
        }
    }

    /** Runs the call on the worker; its value or error goes to the callback on the main thread. */
    static <T> void run(Call<T> call, V2TIMValueCallback<T> callback) {
        WORKER.execute(() -> {
            try {
                T value = call.run();
                MAIN.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(value);
                    }
                });
            } catch (ImError e) {
                MAIN.post(() -> {
                    if (callback != null) {
                        callback.onError(e.code, e.getMessage());
                    }
                });
            }
        });
    }

    static <T> void run(Call<T> call, V2TIMCallback callback) {
        run(call, callback == null ? null : new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T t) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /** A message as the service stores it. */
    static V2TIMMessage message(JSONObject row) {
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = str(row, "msgID");
        message.seq = row.optLong("id");
        message.timestamp = row.optLong("timestamp");
        message.sender = str(row, "from");
        message.faceUrl = str(row, "faceUrl");
        message.groupID = str(row, "groupID");
        message.self = message.sender != null && message.sender.equals(userID);
        // This is the other side of a one-to-one message: for a row from A to B, user A sees self
        // true and userID B, and user B sees userID A; a row with a groupID gets null.
        message.userID = message.groupID != null ? null : message.self ? str(row, "to") : message.sender;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        message.elemType = row.optInt("elemType");
        if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            message.textElem = new V2TIMTextElem();
            message.textElem.text = str(row, "text");
        } else if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            message.customElem = new V2TIMCustomElem();
            message.customElem.data = bytes(str(row, "data"));
        }
        return message;
    }

    /** Fills a profile from a row with the user's id under idKey. */
    static <U extends V2TIMUserInfo> U user(JSONObject row, String idKey, U into) {
        into.userID = str(row, idKey);
        into.nickName = str(row, "nickName");
        into.faceUrl = str(row, "faceUrl");
        return into;
    }

    static String base64(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] bytes(String base64) {
        return base64 == null ? null : Base64.decode(base64, Base64.NO_WRAP);
    }

    static String str(JSONObject row, String key) {
        return row.isNull(key) ? null : row.optString(key);
    }
}
