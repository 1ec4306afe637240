/*
 * Upload categories, each constant carrying a fixed lowercase string prefix read back through
 * getPrefix.
 */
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

    /**
     * Set once by the constructor for each constant.
     */
    private String prefix;

    private UploadType(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
