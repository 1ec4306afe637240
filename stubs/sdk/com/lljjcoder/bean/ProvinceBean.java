package com.lljjcoder.bean;

import java.util.ArrayList;

/**
 * Stand-in for citypicker's ProvinceBean (com.lljjcoder.bean): a province, with its cities (region code and name).
 */
public class ProvinceBean {
    private final String id;
    private final String name;
    private final ArrayList<CityBean> cityList = new ArrayList<>();

    public ProvinceBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }
}
