/*
 * Uploads a local file to Qiniu storage and reports the file's resulting URL. One shared instance
 * owns an UploadManager whose target host comes from the properties value QINIU_UP_HOST. Each
 * upload first rebuilds that manager, optionally shows a loading view, fetches an upload token,
 * then puts the file under a key from KeyGenerator. The listener hears only about uploads the SDK
 * reports as OK; on token errors or failed uploads the loading view is closed and nothing else
 * happens.
 */
package cn.zendetor.lib.core.util.upload;

import android.content.Context;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.ui.loader.AppLoader;
import cn.zendetor.lib.core.util.properties.PropertiesManage;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

public class QiniuUploadManage {
    /**
     * Replaced on every init call, so later uploads use the newest configuration.
     */
    private UploadManager uploadManager;

    private void init() {
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{PropertiesManage.getInstance().getValue("QINIU_UP_HOST").replaceFirst("^https?://", "")}))
                .useHttps(false)
                .connectTimeout(90)
                .responseTimeout(90)
                .build();
        uploadManager = new UploadManager(config);
    }

    private QiniuUploadManage() {
        init();
    }

    /**
     * The nested holder class is loaded only on the first getInstance call, which creates the
     * instance once through the JVM's class initialisation.
     */
    private static class Holder {
        private static final QiniuUploadManage INSTANCE = new QiniuUploadManage();
    }

    public static QiniuUploadManage getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Without a context no loading view is shown or closed.
     */
    public void upload(File file, UploadType type, UploadListener listener) {
        upload(file, type, listener, null);
    }

    public void upload(final File file, final UploadType type, final UploadListener listener, final Context context) {
        // Read now, before the token request, so the final URL uses the base URL current at call
        // time.
        final String baseUrl = AppCore.getConfiguration(ConfigKeys.QINIU_BASE_URL);
        // The upload host follows the API host, read now.
        init();

        if (context != null) {
            AppLoader.showLoading(context);
        }

        QiniuToken.getToken(new ISuccess<QiniuToken.Token>() {
            @Override
            public void onSuccess(QiniuToken.Token response) {

                // The key is generated only once a token has arrived.
                String key = KeyGenerator.gen(type, file);

                uploadManager.put(file, key, response.getUploadToken(),
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // The loading view is closed whether or not the upload succeeded.
                                if (context != null) {
                                    AppLoader.stopLoading();
                                }
                                if (info.isOK() && listener != null) {
                                    // With base URL B and key K the listener receives B, then
                                    // File.separator, then K.
                                    listener.success(baseUrl + File.separator + key);
                                }
                            }
                        }, null);
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                // Here only the loading view is closed; the listener is never called.
                if (context != null) {
                    AppLoader.stopLoading();
                }
            }
        });
    }
}
