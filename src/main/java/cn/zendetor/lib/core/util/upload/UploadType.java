package cn.zendetor.lib.core.util.upload;

public enum UploadType {
    /**
     * 头像
     */
    AVATAR("avatar"),

    /**
     * 作品封面
     */
    COVER("cover");

    private String v;

    private UploadType(String v) {
        this.v = v;
    }

    public String getV() {
        return v;
    }
}
