/*
 * One page of goods: the records plus a total count.
 */
package com.torrono.cyapp.model;

import java.util.List;
import lombok.Data;

@Data
public class GoodListModel {
    private List<ShowGood> records;
    private int total;
}
