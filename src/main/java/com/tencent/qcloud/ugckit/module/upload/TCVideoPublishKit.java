package com.tencent.qcloud.ugckit.module.upload;

/**
 * Publishing screen callbacks.
 */
public interface TCVideoPublishKit {

    interface OnPublishListener {
        /**
         * The user closed the screen after the upload finished.
         */
        void onPublishCompleted();

        /**
         * The user cancelled the upload.
         */
        void onPublishCanceled();
    }
}
