/*
 * Sends one HTTP request through a Retrofit RestService that is built once per API host and cached
 * in static fields. get sends the params as a query string. post sends them as form fields, or
 * writes the body as JSON when one was given. Each call is enqueued with a RequestCallbacks that
 * wraps the ISuccess and IError. A call that gets no response reaches the IError as an RException
 * with code -1.
 */
package cn.zendetor.lib.core.net;

import android.os.Handler;
import android.os.Looper;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.IFailure;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.callback.RequestCallbacks;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.net.converter.GsonConverterFactory2;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * One request to the API host (AppCore.getAPIHost()), or to an absolute URL. The answer comes
 * back on the main thread as the raw String that RequestCallbacks unpacks; a call that gets no
 * answer at all reaches the IError too.
 */
public final class RestClient {

    private static final Gson GSON = new Gson();
    /**
     * sService and sHost change only together: the service is rebuilt whenever AppCore's host
     * differs from sHost, the host the service was built for.
     */
    private static RestService sService;
    private static String sHost;

    private final String URL;
    private final Map<String, Object> PARAMS;
    private final Object BODY;
    private final ISuccess SUCCESS;
    private final IError ERROR;

    /**
     * This constructor is reached through RestClientBuilder.build, and params is that builder's
     * own map, so the builder and this client share it.
     */
    RestClient(String url, Map<String, Object> params, Object body, ISuccess success, IError error) {
        this.URL = url;
        this.PARAMS = params;
        this.BODY = body;
        this.SUCCESS = success;
        this.ERROR = error;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    /**
     * The method is synchronized so that two threads cannot build two services or read sService
     * and sHost out of step. host.equals needs API_HOST to be set in AppCore before the first
     * request.
     */
    private static synchronized RestService getRestService() {
        String host = AppCore.getAPIHost();
        if (sService == null || !host.equals(sHost)) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS);
            // The interceptor is optional: only one stored under ConfigKeys.INTERCEPTOR is added
            // to the client.
            Interceptor interceptor = AppCore.getConfiguration(ConfigKeys.INTERCEPTOR);
            if (interceptor != null) {
                client.addInterceptor(interceptor);
            }
            // Posting each Retrofit callback to this main-looper Handler makes ISuccess and IError
            // run on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            // A slash is appended to the host because Retrofit needs a base URL that ends in one;
            // the @Url argument is resolved against it.
            sService = new Retrofit.Builder()
                    .baseUrl(host + "/")
                    .client(client.build())
                    .callbackExecutor(handler::post)
                    .addConverterFactory(GsonConverterFactory2.create())
                    .build()
                    .create(RestService.class);
            // sHost is only set after the build succeeds, so a failed build leaves the old pair
            // untouched.
            sHost = host;
        }
        return sService;
    }

    public final void get() {
        enqueue(getRestService().get(URL, PARAMS));
    }

    public final void post() {
        if (BODY == null) {
            // Without a body, the params go out as form-encoded fields.
            enqueue(getRestService().post(URL, PARAMS));
        } else {
            // Gson writes an anonymous class (new CommentDto(){{...}}) as null: write it as its superclass.
            Class<?> type = BODY.getClass();
            Object body = type.isAnonymousClass() ? GSON.toJsonTree(BODY, type.getSuperclass()) : BODY;
            enqueue(getRestService().postRaw(URL, body));
        }
    }

    private void enqueue(Call<String> call) {
        // The failure hook exists only when an IError was given, and it turns a missing answer
        // into code -1.
        IFailure failure = ERROR == null ? null : () -> ERROR.onError(new RException(-1, "网络异常！"));
        call.enqueue(new RequestCallbacks(null, SUCCESS, ERROR, failure, null));
    }
}
