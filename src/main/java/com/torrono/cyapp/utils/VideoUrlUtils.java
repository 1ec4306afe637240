package com.torrono.cyapp.utils;

import android.net.Uri;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.util.utils.StringUtils;

public class VideoUrlUtils {


    private static String domain() { return AppCore.getAPIHost() + "/live/"; }


    /**
     * Read at use time, from the API host then set.
     */
    private static String shareDomain() { return AppCore.getAPIHost()+"/aguoyu/video/shareVideo"; }


    /**
     * 将直播的流地址解析成拉流地址
     */
    public static String urlParseLive(String url) {
        // Drops the query and keeps the last path segment; ".../live/abc?k=v" gives domain +
        // "abc.m3u8".
        String[] parts = url.split("\\?");
        String path = parts[0];
        int start = path.lastIndexOf("/");
        String streamName = path.substring(start+1);
        return domain() + streamName + ".m3u8";
    }




    /**
     * Values are URL-encoded, and the URL always ends with "&"; blank video or code and
     * non-positive fromWhere or videoId are left out.
     */
    public static String shareUrl(String name, String info, String video, String cover, String code, int province, String userId, int fromWhere,long videoId) {
        String url = shareDomain() + "?";
        url += "n=" + Uri.encode(name) + "&";
        url += "i=" + Uri.encode(info) + "&";
        if (StringUtils.isNotBlank(video)) url += "v=" + Uri.encode(video) + "&";
        url += "c=" + Uri.encode(cover) + "&";
        if (code != null && !"".equals(code)) url += "id=" + Uri.encode(code) + "&";
        url += "l=" + province + "&";
        url += "uid=" + Uri.encode(userId) + "&";
        if(fromWhere>0){
            url += "gid=" + fromWhere + "&";
        }
        if(videoId>0){
            url += "vid=" + videoId + "&";
        }
        return url;
    }

}
