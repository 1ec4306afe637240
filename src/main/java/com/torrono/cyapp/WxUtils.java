/*
 * Wraps the WeChat Open SDK for login, text and web-page sharing, and opening a mini program, all
 * through the static wxApi, which regToWx must set first. Text sharing sends at once. Web sharing
 * stores the message and scene in static fields, optionally loads a thumbnail on a worker thread,
 * and then signals the handler, which attaches the thumbnail and sends the request. Because that
 * state is shared, the latest shareWeb call's message and scene are the ones the handler sends.
 */
package com.torrono.cyapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ProfilesType;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.utils.StringUtils;
import cn.zendetor.lib.core.util.utils.Util;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WxUtils {
    /**
     * Null until regToWx runs; every other public method dereferences it.
     */
    public static IWXAPI wxApi;
    /**
     * Scene values 0, 1 and 2 that callers pass as targetScene; they are copied unchanged into
     * req.scene.
     */
    public static final int HY = 0;
    public static final int PYQ = 1;
    public static final int SC = 2;
    /**
     * Web message built by the latest shareWeb call and read when the handler is signalled.
     */
    static WXMediaMessage msg;
    static int mTargetScene;
    /**
     * Written by the download thread and read and cleared by the handler.
     */
    static Bitmap thumbBmp;

    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg1) {
            super.handleMessage(msg1);
            // Does nothing if shareWeb has never built a message.
            if (msg != null) {
                // The thumbnail is recycled once sent, so it is dropped and a later share without
                // an image sends none.
                if (thumbBmp != null) {
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    thumbBmp = null;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Prefixing "webpage" tags the request type in the transaction id.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = mTargetScene;
                wxApi.sendReq(req);
            }
        }
    };

    /**
     * Registers once now, and again whenever the WeChat refresh broadcast arrives.
     */
    public static void regToWx(Context context) {
        //通过WXAPIFactory工厂，获得IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        //将应用的appid注册到微信
        wxApi.registerApp("YOUR_WX_APP_ID");

        //建议动态监听微信启动广播进行注册到微信
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                wxApi.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static void loginToWx() {

        // If the app is missing, only a toast is shown and no request is made.
        if (wxApi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            wxApi.sendReq(req);
        } else {
            AppToast.show("用户没有安装微信");
        }
    }

    /**
     * Builds and sends on the calling thread without touching the static msg or scene.
     */
    public static void shareText(String titleAndContent, int targetScene) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = titleAndContent;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same string serves as both the text and the description.
        msg.description = titleAndContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = targetScene;
        wxApi.sendReq(req);
    }


    public static void shareWeb(String titleAndContent, String content, String url, int targetScene) {
        // Passing a null image skips the download and goes straight to the handler.
        shareWeb(titleAndContent, content, url, null, targetScene);
    }


    public static void shareWeb(final String titleAndContent, String content, final String url, final String imgUrl, int targetScene) {

        // Stored statically because the send happens later, in the handler.
        mTargetScene = targetScene;

        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = url;

        msg = new WXMediaMessage(web);
        msg.title = titleAndContent;
        msg.description = content;

        // The image is fetched off the main thread, where network access would throw. It is scaled
        // to a 120x150 thumbnail before sending; when it cannot be read nothing is sent.
        if (StringUtils.isNotBlank(imgUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp;
                    try (InputStream in = new URL(imgUrl).openStream()) {
                        bmp = BitmapFactory.decodeStream(in);
                        // The size is fixed regardless of aspect ratio; for example, a 600x600
                        // image becomes 120x150.
                        thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                        bmp.recycle();
                        // -1 is only a signal; handleMessage does not read the what value.
                        handler.sendEmptyMessage(-1);
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            handler.sendEmptyMessage(-1);
        }

    }

    private static String buildTransaction(String transaction) {
        // For example, "webpage" at millisecond 12345 gives "webpage12345"; an empty or null name
        // gives "12345".
        return (TextUtils.isEmpty(transaction) ? String.valueOf(System.currentTimeMillis()) : transaction + System.currentTimeMillis());
    }

    /**
     * For example, goodId 42 builds the path "/pages/goodsInfo/goodsInfo?id=42".
     */
    public static void openMiniGood(int goodId) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "/pages/goodsInfo/goodsInfo?id=" + goodId;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        String active = AppCore.getProfilesActive();
        // The UAT profile picks type 2 and any other profile picks 0.
        if (active.equals(ProfilesType.UAT.getActive())){
            req.miniprogramType = 2;// 可选打开 开发版，体验版和正式版
        }else {
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        }
        wxApi.sendReq(req);
    }
}
