/*
 * A static entry point to Glide that casts the request manager Glide returns to GlideRequests. The
 * cast holds because GeneratedAppGlideModuleImpl's factory builds GlideRequests.
 */
package cn.zendetor.lib.core.util.imageLoader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry to Glide that hands out GlideRequests (the request managers that
 * com.bumptech.glide.GeneratedAppGlideModuleImpl makes).
 */
public final class GlideApp {
    /**
     * The constructor is private because the class has only static methods.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        // This overload takes the support-library Fragment.
        return (GlideRequests) Glide.with(fragment);
    }
}
