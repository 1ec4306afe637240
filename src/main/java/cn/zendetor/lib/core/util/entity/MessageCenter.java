/*
 * Plain holder of four unread counts, each kept in an int field with its own getter and setter
 * that store and return the value unchanged.
 */
package cn.zendetor.lib.core.util.entity;

/**
 * 描述：消息中心数量
 */
public class MessageCenter {
    /**
     * Each count is 0 in a new instance; the setters accept any int, including negative values,
     * without checks.
     */
    private int unReadFanCount;
    private int unReadZanCount;
    private int unReadCommentCount;
    private int unReadAnnouncementCount;

    public int getUnReadFanCount() {
        return unReadFanCount;
    }

    public void setUnReadFanCount(int unReadFanCount) {
        this.unReadFanCount = unReadFanCount;
    }

    public int getUnReadZanCount() {
        return unReadZanCount;
    }

    public void setUnReadZanCount(int unReadZanCount) {
        this.unReadZanCount = unReadZanCount;
    }

    public int getUnReadCommentCount() {
        return unReadCommentCount;
    }

    public void setUnReadCommentCount(int unReadCommentCount) {
        this.unReadCommentCount = unReadCommentCount;
    }

    public int getUnReadAnnouncementCount() {
        return unReadAnnouncementCount;
    }

    public void setUnReadAnnouncementCount(int unReadAnnouncementCount) {
        this.unReadAnnouncementCount = unReadAnnouncementCount;
    }
}
