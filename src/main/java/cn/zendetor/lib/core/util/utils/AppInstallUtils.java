package cn.zendetor.lib.core.util.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

public class AppInstallUtils {
    public static File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    public static long enqueue;
    public static String aN;

    public static void install(Activity activity, String url, String apkName) {
        if (StringUtils.isBlank(url)) return;
        if (!apkName.contains(".apk")) {
            AppInstallUtils.aN = apkName + ".apk";
        } else {
            AppInstallUtils.aN = apkName;
        }
        new RxPermissions(activity).
                requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    // One answer comes per permission; the download goes with the write one only.
                    if (!Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) return;
                    if (permission.granted) {
                        File path = new File(AppInstallUtils.path, AppInstallUtils.aN);
                        if (path.exists()) path.delete();
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setDescription("");
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppInstallUtils.aN);
                        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        enqueue = manager.enqueue(request);
                    } else {
                        if (permission.shouldShowRequestPermissionRationale) {
                            Intent settings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", AppUtils.getAppPackageName(), null);
                            settings.setData(uri);
                            activity.startActivity(settings);
                        }
                    }
                });
    }
}
