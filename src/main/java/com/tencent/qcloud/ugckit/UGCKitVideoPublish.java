/*
 * A publish view that uploads the video and then, if present, the cover as two sequential HTTP
 * POSTs on one worker thread, with one progress bar over both files' combined bytes. The worker
 * posts progress and the final result to the main thread through mHandler. onPublished updates the
 * labels and passes a successful result to UploadVideoInfo. The mCanceled flag is shared by the
 * button, release(), the copy loop and onPublished: once set, the loop throws on its next chunk
 * and the result is dropped. setPublishPath has to come before startPublish, because the worker
 * reads the paths when it runs.
 */
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qcloud.ugckit.module.upload.TCVideoPublishKit;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.util.storage.AppPreference;

/**
 * Uploads a finished video and its cover with the signature the caller fetched (startPublish),
 * showing the progress, then hands the upload's answer to UploadVideoInfo. The upload goes to the
 * VOD upload of the app server (POST {API host}/aguoyu/tencent/vod/upload, the file as the body).
 */
public class UGCKitVideoPublish extends RelativeLayout {

    public interface UploadVideoInfo {
        void upload(TXUGCPublishTypeDef.TXPublishResult result);
    }

    /**
     * Appended to AppCore.getAPIHost(), followed by URL-encoded signature, userId and fileName
     * query parameters.
     */
    private static final String UPLOAD_PATH = "/aguoyu/tencent/vod/upload";

    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private TextView mStatusText;
    private Button mCancelButton;

    private String mVideoPath;
    private String mCoverPath;
    private boolean mCacheEnable = true;
    /**
     * Volatile because the main thread writes it (button, release) and the upload thread reads it
     * between chunks.
     */
    private volatile boolean mCanceled;
    /**
     * Set only by a successful onPublished; from then on the button finishes the screen instead of
     * cancelling.
     */
    private boolean mPublished;
    private TCVideoPublishKit.OnPublishListener mOnPublishListener;
    private UploadVideoInfo mUploadVideoInfo;
    /**
     * Bound to the main looper, because views may only be touched on the UI thread and the worker
     * posts all its updates here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UGCKitVideoPublish(Context context) {
        super(context);
        init();
    }

    public UGCKitVideoPublish(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UGCKitVideoPublish(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.ugckit_video_publish, this);
        mProgressBar = findViewById(R.id.publish_progress);
        mProgressText = findViewById(R.id.publish_progress_text);
        mStatusText = findViewById(R.id.publish_status);
        mCancelButton = findViewById(R.id.publish_cancel);
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPublished) {
                    if (mOnPublishListener != null) mOnPublishListener.onPublishCompleted();
                } else {
                    // Setting the flag stops a running upload at its next chunk and makes
                    // onPublished ignore any result that arrives later.
                    mCanceled = true;
                    if (mOnPublishListener != null) mOnPublishListener.onPublishCanceled();
                }
            }
        });
    }

    public void setPublishPath(String videoPath, String coverPath) {
        mVideoPath = videoPath;
        mCoverPath = coverPath;
    }

    /**
     * true keeps the video and cover files after release(); false deletes them there.
     */
    public void setCacheEnable(boolean cacheEnable) {
        mCacheEnable = cacheEnable;
    }

    public void setOnPublishListener(TCVideoPublishKit.OnPublishListener listener) {
        mOnPublishListener = listener;
    }

    public void setmUploadVideoInfo(UploadVideoInfo uploadVideoInfo) {
        mUploadVideoInfo = uploadVideoInfo;
    }

    /**
     * Starts the upload on a worker thread; nothing is uploaded before this is called, nor after a
     * cancel.
     */
    public void startPublish(final String signature, final String userId) {
        // A cancel before the signature came stays a cancel.
        if (mCanceled) {
            return;
        }
        mStatusText.setText("正在上传...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled in on the worker and read only after it is posted to the main thread.
                final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                try {
                    File video = new File(mVideoPath);
                    File cover = TextUtils.isEmpty(mCoverPath) ? null : new File(mCoverPath);
                    // The cover counts only if it is an existing regular file, the same test used
                    // before its upload, so the bar can end at 100. Example: a 9 000 000-byte
                    // video and a 1 000 000-byte cover give 10 000 000, and the video alone takes
                    // the bar to 90.
                    long total = video.length() + (cover != null && cover.isFile() ? cover.length() : 0);
                    // If "fileId" or "url" is missing from the data object, the call throws and
                    // the catch turns that into a failure.
                    JsonObject v = upload(video, signature, userId, 0, total);
                    result.videoId = v.get("fileId").getAsString();
                    result.videoURL = v.get("url").getAsString();
                    if (cover != null && cover.isFile()) {
                        // The cover's progress starts from the video's length, so the bar
                        // continues from where the video left off.
                        result.coverURL = upload(cover, signature, userId, video.length(), total).get("url").getAsString();
                    }
                    // Reached only when every upload returned; any exception, including the cancel
                    // thrown inside upload, skips this line.
                    result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
                } catch (Exception e) {
                    result.retCode = -1;
                    // Reports "canceled" whenever the flag is set, whatever the actual error;
                    // String.valueOf turns a null message into the text "null".
                    result.descMsg = mCanceled ? "canceled" : String.valueOf(e.getMessage());
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPublished(result);
                    }
                });
            }
        }).start();
    }

    private void onPublished(TXUGCPublishTypeDef.TXPublishResult result) {
        // A cancel during the upload discards the result silently, with no failure text shown.
        if (mCanceled) {
            return;
        }
        // A failure leaves both mPublished and mCanceled false, so the button still cancels and
        // startPublish can run again.
        if (result.retCode != TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
            mStatusText.setText("上传失败：" + result.descMsg);
            return;
        }
        mPublished = true;
        mStatusText.setText("发布成功");
        mCancelButton.setText("完成");
        if (mUploadVideoInfo != null) {
            mUploadVideoInfo.upload(result);
        }
    }

    /**
     * Sends one file and answers the envelope's data ({fileId, url}); progress counts from done
     * bytes of total.
     */
    private JsonObject upload(File file, String signature, String userId, final long done, final long total) throws Exception {
        // URLEncoder uses form encoding. For example, a file named "a b.mp4" is sent as
        // fileName=a+b.mp4.
        String url = AppCore.getAPIHost() + UPLOAD_PATH
                + "?signature=" + URLEncoder.encode(signature, "UTF-8")
                + "&userId=" + URLEncoder.encode(userId, "UTF-8")
                + "&fileName=" + URLEncoder.encode(file.getName(), "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Streams the body with Content-Length set to the file size instead of buffering it in
            // memory; the bytes written must add up to exactly that length.
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // The bearer token is sent only when one is stored.
            if (!TextUtils.isEmpty(AppPreference.getToken())) {
                conn.setRequestProperty("Authorization", "Bearer " + AppPreference.getToken());
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked after each read of up to 8 KB and before writing, so a cancel takes
                    // effect within one chunk. try-with-resources closes both streams and the
                    // finally disconnects.
                    if (mCanceled) {
                        throw new Exception("canceled");
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    // Integer percent of the combined total. A zero total reports 100 instead of
                    // dividing by zero, and every chunk posts an update even if the percent did
                    // not change.
                    showProgress(total > 0 ? (int) ((done + sent) * 100 / total) : 100);
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Statuses of 400 and above are read from the error stream so the server's JSON
            // envelope is still parsed. A null error stream is skipped by the loop's null check
            // and leaves the body empty.
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[8192];
                int n;
                while (in != null && (n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            // Anything that is not a JSON object with an integer "code" throws. A code other than
            // 200 throws with the server's "message", and that becomes the failure text.
            JsonObject envelope = new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
            if (envelope.get("code").getAsInt() != 200) {
                throw new Exception(envelope.get("message").getAsString());
            }
            return envelope.getAsJsonObject("data");
        } finally {
            // Runs on success, server error and cancel alike.
            conn.disconnect();
        }
    }

    /**
     * Called from the worker; each call queues one main-thread update of the bar and the percent
     * label.
     */
    private void showProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(progress);
                mProgressText.setText(progress + "%");
            }
        });
    }

    /**
     * Stops an upload under way; without the cache the video and cover files are deleted.
     */
    public void release() {
        // Sets the flag before any deletion, so a running worker stops at its next chunk, its
        // result is dropped, and a later startPublish returns at once.
        mCanceled = true;
        if (!mCacheEnable) {
            if (!TextUtils.isEmpty(mVideoPath)) new File(mVideoPath).delete();
            if (!TextUtils.isEmpty(mCoverPath)) new File(mCoverPath).delete();
        }
    }
}
