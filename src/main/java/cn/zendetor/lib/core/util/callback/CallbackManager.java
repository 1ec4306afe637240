/*
 * A singleton that keeps one IGlobalCallback per tag in a static map. Tags can be any object, such
 * as a CallbackType. getCallback returns null for a tag that has no callback.
 */
package cn.zendetor.lib.core.util.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide callbacks, one per tag: a later addCallback replaces the earlier one.
 */
public class CallbackManager {

    /**
     * The map is static, so every instance shares the same callbacks.
     */
    private static final Map<Object, IGlobalCallback> CALLBACKS = new HashMap<>();

    private static class Holder {
        private static final CallbackManager INSTANCE = new CallbackManager();
    }

    /**
     * The holder class creates the instance on first use.
     */
    public static CallbackManager getInstance() {
        return Holder.INSTANCE;
    }

    public CallbackManager addCallback(Object tag, IGlobalCallback callback) {
        CALLBACKS.put(tag, callback);
        return this;
    }

    public void clearCallBack(Object tag) {
        CALLBACKS.remove(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> IGlobalCallback<T> getCallback(Object tag) {
        // The cast is unchecked: the caller's T must match the type the stored callback takes.
        return CALLBACKS.get(tag);
    }
}
