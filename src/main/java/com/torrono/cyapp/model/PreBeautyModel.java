/*
 * Serializable holder for a type code and four int progress values. It is serialized as part of a
 * LivePre when that object refers to one.
 */
package com.torrono.cyapp.model;

import java.io.Serializable;

public class PreBeautyModel implements Serializable {
    /**
     * All five fields default to 0, and the setters store any int without a range check.
     */
    private int type;
    private int progressGh;
    private int progressZr;
    private int progressMb;
    private int progressHr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProgressGh() {
        return progressGh;
    }

    public void setProgressGh(int progressGh) {
        this.progressGh = progressGh;
    }

    public int getProgressZr() {
        return progressZr;
    }

    public void setProgressZr(int progressZr) {
        this.progressZr = progressZr;
    }

    public int getProgressMb() {
        return progressMb;
    }

    public void setProgressMb(int progressMb) {
        this.progressMb = progressMb;
    }

    public int getProgressHr() {
        return progressHr;
    }

    public void setProgressHr(int progressHr) {
        this.progressHr = progressHr;
    }
}
