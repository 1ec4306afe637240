/*
 * Tracks the current page index against a configurable starting index, with a fixed page size of
 * 20.
 */
package com.tencent.qcloud.ugckit.basic;

/**
 * 基础页面的分页数据管理
 * <pre>
 *     包含：
 *     0.起始分页索引
 *     1.当前页码
 *     2.每页的分页条数
 * </pre>
 */
public class PageInfo {
    private int defaultPage = 1;
    /**
     * Takes the starting value once here, so a later setDefaultPage changes page only after reset.
     */
    public int page = defaultPage;
    public int pageSize = 20;//每页的分页条数

    /**
     * 页码滚动到下一页
     */
    public void nextPage() {
        page++;
    }

    /**
     * 重置为第一页
     */
    public void reset() {
        page = defaultPage;
    }

    public boolean isFirstPage() {
        return page == defaultPage;
    }

    /**
     * 设置默认的起始页码
     */
    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }
}
