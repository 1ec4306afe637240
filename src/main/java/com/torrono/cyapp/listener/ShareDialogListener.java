/*
 * Base listener for a share dialog's actions, such as share, save, forward, edit, privacy, delete
 * and report.
 */
package com.torrono.cyapp.listener;

/**
 * Every method has an empty body, so a subclass overrides only the actions it handles, and the
 * rest do nothing.
 */
public abstract class ShareDialogListener {

    //分享点击（前往）

    public void shareHY() {
    }

    public void sharePYQ() {
    }

    //保存点击
    public void save() {
    }

    //转发视频点击
    public void forwardVideo() {

    }

    //修改点击
    public void updateVideo() {
    }

    //设为私密
    public void privacy() {
    }

    //删除点击
    public void del() {
    }

    //举报点击
    public void report(){

    }
}
