/*
 * Serializable goods entry: ids, name, specification and image, with retailPrice held as a string;
 * checkFlag is a string and isRecommend an int.
 */
package com.torrono.cyapp.model;

import java.io.Serializable;
import lombok.Data;

@Data
public class ShowGood implements Serializable {
    private int id;
    private int goodsId;
    private String goodsName;
    private String goodsSpecifications;
    private String goodsImageUrl;
    private String retailPrice;
    // "1" 已选入直播间
    private String checkFlag;
    // 1 推荐中
    private int isRecommend;
}
