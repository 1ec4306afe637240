package com.torrono.cyapp.utils.live;

import android.os.Handler;
import android.os.Looper;

import cn.zendetor.lib.core.app.AppCore;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP helper of the live account and the live-room service (on the API host): posts a JSON body
 * and answers on the main thread. The answer {code, message, data} goes whole to onSuccess when
 * code is 200; any other code, or a failed request, goes to onFailure.
 */
public class TCHTTPMgr {

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, final String msg);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final TCHTTPMgr INSTANCE = new TCHTTPMgr();
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static TCHTTPMgr getInstance() {
        return INSTANCE;
    }

    /** path is relative to the API host; callback may be null. */
    public void request(String path, JSONObject body, final Callback callback) {
        Request request = new Request.Builder().url(AppCore.getAPIHost() + path)
                .post(RequestBody.create(JSON, body.toString())).build();
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, -1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    answer(callback, json.optInt("code"), json.optString("message"), json);
                } catch (Exception e) {
                    answer(callback, -1, "bad answer: " + e.getMessage(), null);
                }
            }
        });
    }

    private void answer(final Callback callback, final int code, final String msg, final JSONObject json) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(json);
                } else {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
