package cn.zendetor.lib.core.util.imageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import cn.zendetor.lib.core.util.utils.StringUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 描述：站内图片加载入口
 */
public class ImageLoader {


    /**
     * 加载需要显示图片
     *
     * @param context   上下文对象
     * @param url       地址
     * @param imageView 显示Image控件
     */
    public static void display(@NonNull Context context, @Nullable String url, @NonNull ImageView imageView) {
        // -1 means no placeholder, because dis only applies ids above zero.
        dis(GlideApp.with(context), url, imageView, -1);
    }

    public static void display(@NonNull Context context, @Nullable String url, @NonNull ImageView imageView, @DrawableRes int placeholderId) {
        dis(GlideApp.with(context), url, imageView, placeholderId);
    }

    /**
     * 加载需要显示图片
     *
     * @param fragment  上下文对象
     * @param url       地址
     * @param imageView 显示Image控件
     */
    public static void display(@NonNull Fragment fragment, @Nullable String url, @NonNull ImageView imageView) {
        dis(GlideApp.with(fragment), url, imageView, -1);
    }

    public static void display(@NonNull Fragment fragment, @Nullable String url, @NonNull ImageView imageView, @DrawableRes int placeholderId) {
        dis(GlideApp.with(fragment), url, imageView, placeholderId);
    }

    /**
     * 加载需要显示图片
     *
     * @param activity  上下文对象
     * @param url       地址
     * @param imageView 显示Image控件
     */
    public static void display(@NonNull Activity activity, @Nullable String url, @NonNull ImageView imageView) {
        dis(GlideApp.with(activity), url, imageView, -1);
    }

    public static void display(@NonNull Activity activity, @Nullable String url, @NonNull ImageView imageView, @DrawableRes int placeholderId) {
        dis(GlideApp.with(activity), url, imageView, placeholderId);
    }

    private static void dis(GlideRequests glideRequests, String url, ImageView imageView, @DrawableRes int placeholderId) {
        String imageUrl = urlDispose(url);
        GlideRequest<Drawable> load = glideRequests.load(imageUrl);
        // Any URL containing "http" now carries the "imageslim" query and is cached on disk.
        // Anything else, including "" from a blank url, skips both the memory and disk caches.
        if (imageUrl.contains("http")) {
            load = load.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            load = load.skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (placeholderId > 0) {
            load = load.placeholder(placeholderId);
        }
        load.into(imageView);
    }

    /**
     * 图片URL处理
     *
     * @param imageUrl imageUrl
     * @return Url
     */
    private static String urlDispose(String imageUrl) {
        if (StringUtils.isNotBlank(imageUrl)) {
            if (imageUrl.contains("http")) {
                // A URL that already has a query gets it as one more parameter: "a.jpg?x=1&imageslim".
                imageUrl = imageUrl + (imageUrl.contains("?") ? "&" : "?") + "imageslim";//图片压缩
            }
        } else {
            imageUrl = "";
        }
        return imageUrl;
    }
}
