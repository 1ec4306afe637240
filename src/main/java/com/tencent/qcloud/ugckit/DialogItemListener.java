/*
 * Single-method callback that hands the listener an int code.
 */
package com.tencent.qcloud.ugckit;

public interface DialogItemListener {

    void click(int code);
}
