package com.torrono.cyapp.model;

import java.io.Serializable;

/**
 * Settings gathered before a live session: type, title, beauty values, cover URL, file path,
 * front-camera flag and agentShow. It implements Serializable so the whole object can be written
 * with Java serialization. A non-null nested PreBeautyModel is serialized with it, which works
 * because that class is Serializable too.
 */
public class LivePre implements Serializable {

    /**
     * int fields default to 0 and String fields to null until set.
     */
    private int type;
    private String title;
    /**
     * Its accessors are named getmPreBeautyModel and setmPreBeautyModel, keeping the field's m
     * prefix.
     */
    private PreBeautyModel mPreBeautyModel;
    private String currentCoverUrl;
    private String filePath;
    /**
     * Defaults to false when the object is newly built.
     */
    private boolean frontCameraFlag;
    private int agentShow;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PreBeautyModel getmPreBeautyModel() {
        return mPreBeautyModel;
    }

    public void setmPreBeautyModel(PreBeautyModel mPreBeautyModel) {
        this.mPreBeautyModel = mPreBeautyModel;
    }

    public String getCurrentCoverUrl() {
        return currentCoverUrl;
    }

    public void setCurrentCoverUrl(String currentCoverUrl) {
        this.currentCoverUrl = currentCoverUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFrontCameraFlag() {
        return frontCameraFlag;
    }

    public void setFrontCameraFlag(boolean frontCameraFlag) {
        this.frontCameraFlag = frontCameraFlag;
    }

    public int getAgentShow() {
        return agentShow;
    }

    public void setAgentShow(int agentShow) {
        this.agentShow = agentShow;
    }
}
