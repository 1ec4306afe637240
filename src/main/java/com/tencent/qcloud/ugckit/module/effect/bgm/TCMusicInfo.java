package com.tencent.qcloud.ugckit.module.effect.bgm;

import java.io.Serializable;

/**
 * One background music track as the server lists it (id, title, bgmUrl, bgmCoverUrl, duration in
 * seconds, bcid > 0 when collected), plus its download state on this device.
 */
public class TCMusicInfo implements Serializable {
    private int id;
    private String title;
    private String bgmUrl;
    private String bgmCoverUrl;
    private long duration;
    private int bcid;

    // 1 未下载, 2 下载中, 3 已下载
    public int status = 1;
    public int progress;
    public String localPath;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBgmUrl() {
        return bgmUrl;
    }

    public String getBgmCoverUrl() {
        return bgmCoverUrl;
    }

    public long getDuration() {
        return duration;
    }

    public int getBcid() {
        return bcid;
    }

    public void setBcid(int bcid) {
        this.bcid = bcid;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public String getLocalPath() {
        return localPath;
    }
}
