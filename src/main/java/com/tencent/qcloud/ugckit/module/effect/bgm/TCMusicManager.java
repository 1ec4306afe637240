/*
 * Records which background-music items already exist on local storage, and passes download events
 * on to the registered listeners. One shared instance holds the listener list. Screens add
 * themselves with setOnLoadMusicListener and drop all listeners with clearListener. getLocalPath
 * marks the items it finds on disk. downloadMusicInfo starts a download and forwards its success,
 * progress and failure events to each listener, tagged with the item being downloaded.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.qcloud.ugckit.utils.VideoDeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 音效保存在项目文件夹下
public class TCMusicManager {
    private static final String TAG = "TCBgmManager";
    private boolean isLoading;

    /**
     * The instance is created when this holder class is first loaded, which is on the first
     * getInstance call, and the JVM makes that class initialisation thread-safe.
     */
    private static class TCMusicMgrHolder {
        @NonNull
        private static TCMusicManager instance = new TCMusicManager();
    }

    @NonNull
    public static TCMusicManager getInstance() {
        return TCMusicMgrHolder.instance;
    }

    public interface LoadMusicListener {
        void onBgmList(ArrayList<TCMusicInfo> musicList);

        void onDownloadProgress(TCMusicInfo info, int progress);

        void onBgmDownloadSuccess(TCMusicInfo info, String localPath);

        void onDownloadFail(TCMusicInfo bgmInfo, String msg);
    }

    // Copy-on-write: the download thread walks the listeners while screens add or clear them.
    private List<LoadMusicListener> loadMusicListenerList = new CopyOnWriteArrayList<>();

    // 检查音乐是否已下载到本地，并设置本地路径
    public void getLocalPath(@Nullable List<TCMusicInfo> musicInfos) {
        if (musicInfos == null || musicInfos.size() == 0) {
            return;
        }
        // Each item maps to a fixed file name under this directory, for example id 12 gives
        // "<dir>/musicID12.mp3".
        File path = VideoDeviceUtil.getStorageDirectory("lrjBgm");
        for (TCMusicInfo musicInfo:musicInfos) {
            String audioPath = path + File.separator + "musicID" + musicInfo.getId() + ".mp3";
            File file = new File(audioPath);
            // A found file gets status 3 and its path. Otherwise only localPath is cleared, so an
            // earlier path is not kept while the status stays as it was.
            if (file.exists()) {
                musicInfo.status = 3;
                musicInfo.localPath = audioPath;
            }else {
                musicInfo.localPath = "";
            }
        }
    }
    // 调用该方法开始下载
    public void downloadMusicInfo(final TCMusicInfo info) {
        // Each call builds and starts a new task, so calling twice for one item starts two
        // downloads.
        TCMusicDownloadProgress task = new TCMusicDownloadProgress(info.getTitle(), info, info.getBgmUrl());
        task.start(new TCMusicDownloadProgress.Downloadlistener() {
            @Override
            public void onDownloadSuccess(String path) {
                for (LoadMusicListener musicListener : loadMusicListenerList) {
                    synchronized (TCMusicManager.this) {
                    }
                    // Null entries in the list are skipped rather than called.
                    if (musicListener != null) {
                        musicListener.onBgmDownloadSuccess(info, path);
                    }
                }
            }

            @Override
            public void onDownloadProgress(int progress) {
                for (LoadMusicListener musicListener : loadMusicListenerList) {
                    synchronized (TCMusicManager.this) {
                    }
                    if (musicListener != null) {
                        musicListener.onDownloadProgress(info, progress);
                    }
                }
            }

            @Override
            public void onDownloadFail(String errMsg) {
                for (LoadMusicListener musicListener : loadMusicListenerList) {
                    synchronized (TCMusicManager.this) {
                    }
                    if (musicListener != null) {
                        musicListener.onDownloadFail(info, errMsg);
                    }
                }
            }
        });
    }

    /**
     * This appends rather than replaces, so a listener registered twice gets every event twice.
     */
    public void setOnLoadMusicListener(LoadMusicListener listener) {
        synchronized (TCMusicManager.this) {
            loadMusicListenerList.add(listener);
        }
    }

    /**
     * This removes every registered listener, including those added by other screens.
     */
    public void clearListener() {
        synchronized (TCMusicManager.this) {
            loadMusicListenerList.clear();
        }
    }
}
