/*
 * Tags for app-wide events, usable as CallbackManager keys.
 */
package cn.zendetor.lib.core.util.callback;

public enum CallbackType {
    APP_UNAUTHORIZED,
    WX_LOGIN,
    VIDEO_FRESH,
    LIVE_GOODS_FRESH
}
