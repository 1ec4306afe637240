/*
 * Combines the lifecycle callbacks with a container view for playback and hooks run when a live
 * item is added or removed.
 */
package com.torrono.cyapp.utils.live;

import android.view.ViewGroup;

import com.torrono.cyapp.model.LiveModel;

public interface LivePlayListener extends LiveActivityLifeCallback{

    /**
     * 获取视频加载的rootview
     */
    ViewGroup getRootView();

    /**
     * 移除时的回调,这里需要对直播资源进行释放
     */
    void onRemove();

    /**
     * 视频新加载后调用
     */
    void onAdd(LiveModel live);
}
