package com.tbruyelle.rxpermissions;

/**
 * Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions, the RxJava 1 line): the
 * answer for one permission.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
