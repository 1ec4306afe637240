package com.alibaba.security.realidentity;

/** Stand-in for the real-person verification service's result codes (a verification service). */
public enum RPResult {
    AUDIT_NOT(-1), AUDIT_PASS(1), AUDIT_FAIL(2), AUDIT_EXCEPTION(3);

    public int code;

    RPResult(int code) {
        this.code = code;
    }
}
