package com.lljjcoder.bean;

import java.util.ArrayList;

/**
 * Stand-in for citypicker's CityBean (com.lljjcoder.bean): a city, with its districts (region code and name).
 */
public class CityBean {
    private final String id;
    private final String name;
    private final ArrayList<DistrictBean> cityList = new ArrayList<>();

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }
}
