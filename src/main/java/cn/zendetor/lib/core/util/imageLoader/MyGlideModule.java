/*
 * Empty app module; @GlideModule lets Glide's annotation processor generate its API.
 */
package cn.zendetor.lib.core.util.imageLoader;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {
}
