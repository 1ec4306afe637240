/*
 * Static helpers, each building one GET request with RestClient and passing the caller's success
 * and error callbacks to the builder unchanged. Three of them request a page of music with pageNo
 * and keywords parameters, against either the search endpoint or the user's list. The fourth sends
 * a single id to the collect endpoint.
 */
package com.tencent.qcloud.ugckit.basic;

import cn.zendetor.lib.core.net.RestClient;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;

import com.tencent.qcloud.ugckit.module.effect.bgm.MusicListModel;
import com.torrono.cyapp.model.RequestBackModel;

public class NetConn {

    /**
     * 音乐列表，type为0时搜索音乐，否则获取我的音乐列表
     */
    public static void getMusicList(int pageNo, String tag, int type, ISuccess<MusicListModel> success,
                                    IError error) {
        // A type of 0 picks the search endpoint; any other value, negative ones included, picks
        // the user's list. tag goes out as keywords either way.
        String url = type == 0 ? "/aguoyu/video/searchBgms" : "/aguoyu/video/selectMyBgmList";
        // Both endpoints receive the same pageNo and keywords parameters.
        RestClient.builder()
                .params("pageNo", pageNo)
                .params("keywords", tag)
                .url(url)
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * 搜索音乐
     */
    public static void searchBgms(int pageNo, String tag, String searchKey,
                                  ISuccess<MusicListModel> success,
                                  IError error) {
        // Sends the same request as getMusicList with type 0.
        RestClient.builder()
                .params("pageNo", pageNo)
                .params("keywords", tag)
                .url("/aguoyu/video/searchBgms")
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * 我的音乐列表
     */
    public static void selectMyBgmList(int pageNo, String tag,
                                       ISuccess<MusicListModel> success,
                                       IError error) {
        // Sends the same request as getMusicList with any non-zero type.
        RestClient.builder()
                .params("pageNo", pageNo)
                .params("keywords", tag)
                .url("/aguoyu/video/selectMyBgmList")
                .success(success)
                .error(error)
                .build()
                .get();
    }

    /**
     * 收藏音乐
     */
    public static void bgmCollect(int id,
                                  ISuccess<RequestBackModel> success,
                                  IError error) {
        // Sends only the id parameter, using GET.
        RestClient.builder()
                .params("id", id)
                .url("/aguoyu/video/bgmCollect")
                .success(success)
                .error(error)
                .build()
                .get();
    }
}
