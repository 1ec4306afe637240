/*
 * Carries one ShareEnum value, given at construction and changeable through its setter.
 */
package com.torrono.cyapp.model;

import com.torrono.cyapp.dto.ShareEnum;

public class MShareBean {
    public MShareBean(ShareEnum shareEnum) {
        this.shareEnum = shareEnum;
    }

    public void setShareEnum(ShareEnum shareEnum) {
        this.shareEnum = shareEnum;
    }

    public ShareEnum getShareEnum(){
        return shareEnum;
    }
    /**
     * Package-private, so classes in the model package can read or write it directly, not only
     * through the accessors.
     */
    ShareEnum shareEnum;
}
