/*
 * Streams the track into a .tmp file beside the target and renames it to .mp3 only after the whole
 * body has arrived, so an interrupted transfer never leaves a partial .mp3. Progress goes out only
 * when the whole percentage changes, before the final success or fail callback.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import com.tencent.qcloud.ugckit.utils.VideoDeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one track on a worker thread into lrjBgm/musicID<id>.mp3, the name
 * TCMusicManager.getLocalPath looks for. Callbacks come on that worker thread.
 */
public class TCMusicDownloadProgress {

    public interface Downloadlistener {
        void onDownloadSuccess(String path);

        void onDownloadProgress(int progress);

        void onDownloadFail(String errMsg);
    }

    private final String mTitle;
    private final TCMusicInfo mInfo;
    private final String mUrl;

    public TCMusicDownloadProgress(String title, TCMusicInfo info, String url) {
        mTitle = title;
        mInfo = info;
        mUrl = url;
    }

    public void start(final Downloadlistener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "bgm-" + mTitle).start();
    }

    private void download(Downloadlistener listener) {
        File dir = VideoDeviceUtil.getStorageDirectory("lrjBgm");
        File target = new File(dir, "musicID" + mInfo.getId() + ".mp3");
        File temp = new File(dir, "musicID" + mInfo.getId() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 fails before a temp file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onDownloadFail("HTTP " + conn.getResponseCode());
                return;
            }
            // getContentLength gives -1 when the length is unknown; progress then stays 0, and the
            // filter below reports it once.
            long total = conn.getContentLength();
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: with a total of 4 000 000, done = 40 000 gives 1. Several chunks
                    // map to the same percent, and last suppresses the repeats.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != last) {
                        last = progress;
                        listener.onDownloadProgress(progress);
                    }
                }
            }
            // How File.renameTo treats an existing destination depends on the platform, so the old
            // file is removed first.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                listener.onDownloadFail("save failed");
                return;
            }
            listener.onDownloadSuccess(target.getAbsolutePath());
        } catch (Exception e) {
            // Removes the partial temp file so a failed download leaves no .tmp behind.
            temp.delete();
            listener.onDownloadFail(String.valueOf(e.getMessage()));
        } finally {
            // conn is still null if building the URL or opening the connection threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
