/*
 * A RequestBuilder with typed shortcuts: each one wraps a single RequestOptions setting and
 * returns a GlideRequest, so a chain of calls keeps this type.
 */
package cn.zendetor.lib.core.util.imageLoader;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * A RequestBuilder with the request options ImageLoader sets.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // apply gives back a builder of this same class, so the cast holds.
        return (GlideRequest<TranscodeType>) apply(RequestOptions.diskCacheStrategyOf(strategy));
    }

    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        // With true, the loaded image is kept out of the memory cache.
        return (GlideRequest<TranscodeType>) apply(RequestOptions.skipMemoryCacheOf(skip));
    }

    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // The drawable resource is shown while the image loads.
        return (GlideRequest<TranscodeType>) apply(RequestOptions.placeholderOf(resourceId));
    }
}
