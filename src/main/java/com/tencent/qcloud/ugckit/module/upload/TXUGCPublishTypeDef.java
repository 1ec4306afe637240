package com.tencent.qcloud.ugckit.module.upload;

public class TXUGCPublishTypeDef {

    public static final int PUBLISH_RESULT_OK = 0;

    /**
     * What the video upload answered: the video's id, its address and the cover's address.
     */
    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }
}
