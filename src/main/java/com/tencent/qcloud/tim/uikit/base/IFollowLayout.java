package com.tencent.qcloud.tim.uikit.base;

import android.view.View;

/**
 * 关注组件接口
 */
public interface IFollowLayout {

    /**
     * 关闭按钮监听
     */
    void setCloseClickListener(View.OnClickListener onClickListener);

    /**
     * 关注监听
     */
    void setFocusClickListener(View.OnClickListener onClickListener);
}
