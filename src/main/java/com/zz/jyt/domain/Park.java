/*
 * One day of park records: a date string and its ParkItem list, both null until set.
 */
package com.zz.jyt.domain;

import java.util.List;

/**
 * 一天的入园记录
 */
public class Park {
    private String updateTime;//日期 yyyy-MM-dd
    private List<ParkItem> parkItems;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<ParkItem> getParkItems() {
        return parkItems;
    }

    public void setParkItems(List<ParkItem> parkItems) {
        this.parkItems = parkItems;
    }
}
