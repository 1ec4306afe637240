package com.alibaba.security.realidentity;

/** Stand-in for the verification service's listener: told once when the verification ends. */
public abstract class RPEventListener {
    public abstract void onFinish(RPResult auditResult, String code, String msg);
}
