/*
 * Downloads an APK to the public Downloads folder through the system DownloadManager after asking
 * for storage permissions. The install method normalises the file name into shared static state,
 * then RxPermissions reports each permission separately. When the write permission is granted any
 * old file with that name is removed and a download is enqueued, its id kept in downloadId. When
 * it is refused with rationale allowed, the app's settings page opens instead.
 */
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
    /**
     * Same folder the request names in setDestinationInExternalPublicDir, so the deletion below
     * targets the file the download will write.
     */
    public static File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    /**
     * Overwritten by each enqueued download.
     */
    public static long downloadId;
    /**
     * Static so the asynchronous permission callback reads the normalised name.
     */
    public static String apkName;

    public static void install(Activity activity, String url, String apkName) {
        // A blank URL ends the call before any name change or permission request.
        if (StringUtils.isBlank(url)) return;
        // Any name containing ".apk" stays as given; "app" becomes "app.apk".
        if (!apkName.contains(".apk")) {
            AppInstallUtils.apkName = apkName + ".apk";
        } else {
            AppInstallUtils.apkName = apkName;
        }
        new RxPermissions(activity).
                requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    // One answer comes per permission; the download goes with the write one only.
                    if (!Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) return;
                    if (permission.granted) {
                        File apk = new File(AppInstallUtils.path, AppInstallUtils.apkName);
                        // Clears an earlier download of the same name before the new one is
                        // written there.
                        if (apk.exists()) apk.delete();
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setDescription("");
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppInstallUtils.apkName);
                        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        // enqueue returns the id that DownloadManager uses to identify this
                        // download.
                        downloadId = manager.enqueue(request);
                    } else {
                        // When the rationale flag is false the refusal is left without any action.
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
