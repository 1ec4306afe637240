/*
 * Text set for a dialog whose private fields only the nested Builder writes, while Lombok's
 * @Getter exposes them for reading.
 */
package com.torrono.cyapp.config;

import lombok.Getter;

/**
 * Texts of a message or input dialog; the buttons default to 确定 and 取消.
 */
@Getter
public class MsgDialogConfig {
    private String title;
    private String msg;
    private String hint;
    /**
     * These defaults stay unless setConfirmText or setCancelText replaces them; passing null
     * stores null.
     */
    private String confirmText = "确定";
    private String cancelText = "取消";

    public static class Builder {
        /**
         * Each Builder owns one config and build() returns that same object, so setter calls made
         * after build() still change the config already handed out.
         */
        private final MsgDialogConfig config = new MsgDialogConfig();

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            config.msg = msg;
            return this;
        }

        public Builder setHint(String hint) {
            config.hint = hint;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            config.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            config.cancelText = cancelText;
            return this;
        }

        public MsgDialogConfig build() {
            return config;
        }
    }
}
