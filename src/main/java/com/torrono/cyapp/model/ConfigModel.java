/*
 * Plain holder for four string settings, two of them named as URLs. Each field is null until its
 * setter runs, and none is checked or defaulted.
 */
package com.torrono.cyapp.model;

public class ConfigModel {
    /**
     * The getters return these values exactly as they were set, so callers must handle null or
     * empty strings.
     */
    private String xyyBaseUrl;
    private String xyyGateUrl;
    private String lrjBaseUrl;
    private String lrjQnZone;

    public String getXyyBaseUrl() {
        return xyyBaseUrl;
    }

    public void setXyyBaseUrl(String xyyBaseUrl) {
        this.xyyBaseUrl = xyyBaseUrl;
    }

    public String getXyyGateUrl() {
        return xyyGateUrl;
    }

    public void setXyyGateUrl(String xyyGateUrl) {
        this.xyyGateUrl = xyyGateUrl;
    }

    public String getLrjBaseUrl() {
        return lrjBaseUrl;
    }

    public void setLrjBaseUrl(String lrjBaseUrl) {
        this.lrjBaseUrl = lrjBaseUrl;
    }

    public String getLrjQnZone() {
        return lrjQnZone;
    }

    public void setLrjQnZone(String lrjQnZone) {
        this.lrjQnZone = lrjQnZone;
    }
}
