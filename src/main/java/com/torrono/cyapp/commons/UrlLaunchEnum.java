package com.torrono.cyapp.commons;

/**
 * The "launch" value of a link that opens the app.
 */
public enum UrlLaunchEnum {
    VIDEO("video"),
    LIVE("live");

    private final String launch;

    UrlLaunchEnum(String launch) {
        this.launch = launch;
    }

    public String getLaunch() {
        return launch;
    }
}
