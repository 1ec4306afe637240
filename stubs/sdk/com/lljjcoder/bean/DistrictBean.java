package com.lljjcoder.bean;

/**
 * Stand-in for citypicker's DistrictBean (com.lljjcoder.bean): a district (region code and name).
 */
public class DistrictBean {
    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
