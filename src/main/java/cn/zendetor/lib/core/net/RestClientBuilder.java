/*
 * Collects a request's URL, params, optional body and callbacks through chained setters, each of
 * which returns the builder. build hands all of them to a new RestClient. Params build up in one
 * map across calls, and a later value for a key replaces the earlier one.
 */
package cn.zendetor.lib.core.net;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;

import java.util.HashMap;
import java.util.Map;

public final class RestClientBuilder {

    /**
     * This map goes to every RestClient this builder builds, so later params calls change what
     * those clients send.
     */
    private final Map<String, Object> PARAMS = new HashMap<>();
    private String mUrl;
    private Object mBody;
    private ISuccess mSuccess;
    private IError mError;

    /**
     * The constructor is package-private: a builder is obtained from RestClient.builder().
     */
    RestClientBuilder() {
    }

    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    /**
     * Null values are dropped: they are not sent.
     */
    public final RestClientBuilder params(String key, Object value) {
        if (value != null) {
            PARAMS.put(key, value);
        }
        return this;
    }

    /**
     * Each entry goes through params(key, value), so null values are dropped. For example, {a=1,
     * b=null} adds only a.
     */
    public final RestClientBuilder params(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            params(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public final RestClientBuilder requestBody(Object body) {
        this.mBody = body;
        return this;
    }

    public final RestClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    public final RestClient build() {
        return new RestClient(mUrl, PARAMS, mBody, mSuccess, mError);
    }
}
