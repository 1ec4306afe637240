/*
 * A callback that CallbackManager stores under a tag; args may be null.
 */
package cn.zendetor.lib.core.util.callback;

import android.support.annotation.Nullable;

public interface IGlobalCallback<T> {
    void executeCallback(@Nullable T args);
}
