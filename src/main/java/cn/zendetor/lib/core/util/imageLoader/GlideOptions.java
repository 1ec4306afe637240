package cn.zendetor.lib.core.util.imageLoader;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests stores.
 */
public final class GlideOptions extends RequestOptions {
}
