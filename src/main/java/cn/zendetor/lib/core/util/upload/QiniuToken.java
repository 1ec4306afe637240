/*
 * Asks the configured token endpoint for an upload token with a GET request through RestClient,
 * handing the caller's callbacks straight to it. The request is asynchronous: the result arrives
 * later in success or error. Token is the response shape that carries the token string.
 */
package cn.zendetor.lib.core.util.upload;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.net.RestClient;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;

public class QiniuToken {
    public static void getToken(ISuccess<Token> success, IError error) {
        RestClient.builder()
                .url(AppCore.getConfiguration(ConfigKeys.QINIU_TOKEN_URL))
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * Holds the upload token that QiniuUploadManage passes to the upload call.
     */
    class Token {
        private String uploadToken;

        public String getUploadToken() {
            return uploadToken;
        }

        public void setUploadToken(String uploadToken) {
            this.uploadToken = uploadToken;
        }
    }
}
