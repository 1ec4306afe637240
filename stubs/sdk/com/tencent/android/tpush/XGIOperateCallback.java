package com.tencent.android.tpush;

/** Stand-in for the push service's operation callback (push service stand-in). */
public interface XGIOperateCallback {
    /** data is the token for a registration. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
