package com.tencent.qcloud.ugckit.utils;

import android.content.Context;

import java.io.File;

import cn.zendetor.lib.core.app.AppCore;

public class VideoDeviceUtil {

    /**
     * The app's own folder of that name (created if missing), on external storage when there is
     * one, else in internal storage.
     */
    public static File getStorageDirectory(String folder) {
        Context context = AppCore.getApplicationContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
