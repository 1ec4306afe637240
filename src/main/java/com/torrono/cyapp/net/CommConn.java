/*
 * Sends a GET that asks the server to text a code to the given mobile number, with no callbacks
 * attached.
 */
package com.torrono.cyapp.net;

import cn.zendetor.lib.core.net.RestClient;

public class CommConn {
    public static void getSmsCode(String mobile){
        RestClient.builder()
                .url("/aguoyu/common/getSmsCode")
                .params("mobile", mobile)
                .build()
                .get();
    }
}
