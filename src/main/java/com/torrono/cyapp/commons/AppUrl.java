/*
 * Relative server paths for the goods type and goods list queries.
 */
package com.torrono.cyapp.commons;

public interface AppUrl {
    // 商品类型
    String GET_GOODS_TYPE = "/aguoyu/goods/getGoodsType";
    // 可选商品列表
    String GET_GOODSLIST4LRJ = "/aguoyu/goods/getGoodsList4Lrj";
}
