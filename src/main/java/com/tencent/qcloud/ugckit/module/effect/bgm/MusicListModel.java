/*
 * Holds one page of music results: the item list and a page number.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import java.util.ArrayList;
import java.util.List;

public class MusicListModel {
    /**
     * Starts as an empty list, so getVideoList returns non-null unless setVideoList was given
     * null.
     */
    private List<TCMusicInfo> bgmList = new ArrayList<>();
    //页码
    private int pageNo;

    public List<TCMusicInfo> getVideoList() {
        return bgmList;
    }

    public void setVideoList(List<TCMusicInfo> videoList) {
        this.bgmList = videoList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

}
