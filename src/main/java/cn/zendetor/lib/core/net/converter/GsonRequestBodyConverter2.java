/*
 * Turns a request object into a RequestBody holding the JSON that the given Gson TypeAdapter
 * writes, labelled with the UTF-8 JSON media type.
 */
package cn.zendetor.lib.core.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Writes a request body as JSON.
 */
final class GsonRequestBodyConverter2<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter2(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) {
        // The whole JSON text is built as one String before the body is created.
        return RequestBody.create(MEDIA_TYPE, adapter.toJson(value));
    }
}
