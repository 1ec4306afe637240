package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the short-video camera recorder (a camera/encoder device stand-in: nothing is
 * captured). It keeps its state (previewing, recording, paused, camera side, beauty, music) and
 * reports as the SDK does on the main thread: while recording, the recorded length every 100 ms;
 * each pause closes a part; stopping (or reaching the maximum length) joins the parts into a small placeholder
 * video file and a cover frame (a plain JPEG) into the app's files folder and calls
 * onRecordComplete with their paths.
 */
public class TXUGCRecord {
    private static final int PROGRESS_INTERVAL_MS = 100;
    private static TXUGCRecord instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    /** Files and lengths (ms) of the recorded parts. */
    private final List<File> parts = new ArrayList<>();
    private final List<Long> partDurations = new ArrayList<>();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXCloudVideoView previewView;
    private boolean frontCamera = true;
    private int minDuration = 5000;
    private int maxDuration = 60000;
    private String bgmPath;
    private File video;
    private File cover;
    private boolean recording;
    /** Start of the part being recorded, 0 while paused. */
    private long partStartedAt;

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        previewView = view;
        frontCamera = config.isFront;
        minDuration = config.minDuration;
        maxDuration = config.maxDuration;
        return 0;
    }

    public void stopCameraPreview() {
        previewView = null;
    }

    public boolean switchCamera(boolean isFront) {
        frontCamera = isFront;
        return true;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /** Sets the background music; returns its length in milliseconds (its size at 128 kbit/s), or -1 without such a file. */
    public int setBGM(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return -1;
        }
        bgmPath = path;
        return (int) (file.length() * 8 / 128);
    }

    /** Records into TXUGC/ in the app's files folder. */
    public int startRecord() {
        if (recording) {
            return TXRecordCommon.START_RECORD_ERR_IS_IN_RECORDING;
        }
        if (previewView == null) {
            return TXRecordCommon.START_RECORD_ERR_NOT_INIT;
        }
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "TXUGC");
        String name = "TXUGC_" + System.currentTimeMillis();
        video = new File(dir, name + ".mp4");
        cover = new File(dir, name + ".jpg");
        recording = true;
        partStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
        return TXRecordCommon.START_RECORD_OK;
    }

    public boolean pauseRecord() {
        if (!recording || partStartedAt == 0) {
            return false;
        }
        closePart();
        return true;
    }

    public boolean resumeRecord() {
        if (!recording || partStartedAt != 0) {
            return false;
        }
        partStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
        return true;
    }

    /** Ends the recording (all its parts); returns 0, or -1 when nothing is being recorded. */
    public int stopRecord() {
        if (!recording) {
            return -1;
        }
        if (partStartedAt != 0) {
            closePart();
        }
        recording = false;
        long duration = recorded();
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = video.getPath();
        result.coverPath = cover.getPath();
        try {
            writeVideo(video, duration);
            writeCover(cover);
            result.retCode = duration >= maxDuration ? TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION
                    : duration < minDuration ? TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION
                    : TXRecordCommon.RECORD_RESULT_OK;
            result.descMsg = "record success";
        } catch (IOException e) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = String.valueOf(e);
        }
        clearParts();
        handler.post(() -> {
            if (listener != null) {
                listener.onRecordComplete(result);
            }
        });
        return 0;
    }

    /** Stops everything; an unfinished recording is dropped (finished videos stay). */
    public void release() {
        handler.removeCallbacks(tick);
        clearParts();
        recording = false;
        partStartedAt = 0;
        previewView = null;
        listener = null;
        bgmPath = null;
    }

    /** The parts are in the video now, or dropped. */
    private void clearParts() {
        for (File part : parts) {
            part.delete();
        }
        parts.clear();
        partDurations.clear();
    }

    /** Length of the closed parts, in ms. */
    private long recorded() {
        long total = 0;
        for (long duration : partDurations) {
            total += duration;
        }
        return total;
    }

    private void tick() {
        if (!recording || partStartedAt == 0) {
            return;
        }
        long recorded = Math.min(recorded() + SystemClock.uptimeMillis() - partStartedAt, maxDuration);
        if (listener != null) {
            listener.onRecordProgress(recorded);
        }
        if (recorded >= maxDuration) {
            stopRecord();
        } else {
            handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
        }
    }

    /** Ends the part being recorded and writes it beside the video, in parts/. */
    private void closePart() {
        handler.removeCallbacks(tick);
        long duration = Math.min(SystemClock.uptimeMillis() - partStartedAt, maxDuration - recorded());
        partStartedAt = 0;
        File part = new File(new File(video.getParentFile(), "parts"), "part_" + parts.size() + "_" + System.currentTimeMillis() + ".mp4");
        try {
            writeVideo(part, duration);
        } catch (IOException e) {
            // The part still counts; only its file is missing.
        }
        parts.add(part);
        partDurations.add(duration);
    }

    /** A placeholder MP4: an ftyp box, then a free box naming the recorded length. */
    private static void writeVideo(File file, long durationMs) throws IOException {
        file.getParentFile().mkdirs();
        byte[] note = ("LiteAV recorder stand-in; duration=" + durationMs + "ms").getBytes(StandardCharsets.US_ASCII);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            int size = note.length + 8;
            out.write(new byte[]{(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 'f', 'r', 'e', 'e'});
            out.write(note);
        }
    }

    private static void writeCover(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }
}
