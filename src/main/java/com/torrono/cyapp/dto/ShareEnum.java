/*
 * Each constant pairs a mipmap icon resource with its Chinese label, read through getIdRes and
 * getLabel; declaration order fixes the ordinals and the order of values().
 */
package com.torrono.cyapp.dto;

import com.torrono.cyapp.R;

/**
 * The entries of the share sheet: icon and label.
 */
public enum ShareEnum {
    WX(R.mipmap.share_wx, "微信好友"),
    PYQ(R.mipmap.share_pyq, "朋友圈"),
    FZ(R.mipmap.share_fz, "复制链接"),
    JB(R.mipmap.share_jb, "举报"),
    BC(R.mipmap.share_bc, "保存本地"),
    ZFSP(R.mipmap.share_zfsp, "转发"),
    BJ(R.mipmap.share_bj, "编辑"),
    SC(R.mipmap.share_sc, "删除"),
    GK(R.mipmap.share_gk, "公开"),
    YC(R.mipmap.share_yc, "隐藏");

    /**
     * A mipmap resource id from R, not a drawable object.
     */
    private final int idRes;
    private final String label;

    ShareEnum(int idRes, String label) {
        this.idRes = idRes;
        this.label = label;
    }

    public int getIdRes() {
        return idRes;
    }

    public String getLabel() {
        return label;
    }
}
