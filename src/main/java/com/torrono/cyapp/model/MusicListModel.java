package com.torrono.cyapp.model;

import com.tencent.qcloud.ugckit.module.effect.bgm.TCMusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a page number and a list of TCMusicInfo entries.
 */
public class MusicListModel {
    /**
     * Defaults to 0 until setPageNo is called.
     */
    private int pageNo;
    /**
     * Starts as an empty ArrayList, so getVideoList returns a non-null list until setVideoList is
     * given null. The getter returns the same list, not a copy.
     */
    private List<TCMusicInfo> videoList=new ArrayList<>();

    public List<TCMusicInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<TCMusicInfo> videoList) {
        this.videoList = videoList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
