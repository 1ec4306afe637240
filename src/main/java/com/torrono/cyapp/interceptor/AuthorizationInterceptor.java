/*
 * OkHttp interceptor that adds a bearer token to each outgoing request. It reads the token from
 * AppPreference on every call, so a token saved or cleared later applies to the next request
 * without rebuilding the client. If no token is stored, the request goes on with no Authorization
 * header.
 */
package com.torrono.cyapp.interceptor;

import android.text.TextUtils;

import cn.zendetor.lib.core.util.storage.AppPreference;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// 拦截器添加认证token
public class AuthorizationInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        String token = AppPreference.getToken();
        // TextUtils.isEmpty covers both null and "", so either case skips the header rather than
        // sending "Bearer null" or a bare "Bearer ".
        if (TextUtils.isEmpty(token)) {
            Request request = original.newBuilder().build();
            return chain.proceed(request);
        }
        // header() replaces any Authorization value already on the request instead of adding a
        // second one.
        Request request = original.newBuilder()
                .header("Authorization", "Bearer " + token)
                .build();
        return chain.proceed(request);
    }
}
