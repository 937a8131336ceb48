/*
 * One page of park data with its paging values kept as strings. Only page_count and parks have
 * getters, so page_count has to be parsed if a number is needed.
 */
package com.zz.jyt.domain;

import java.util.List;

/**
 * 入园信息的一页，页码保留收到的字符串
 */
public class ParkInfo {
    private String count;
    private String page_count;
    private String page_no;
    private String pagesize;
    private List<Park> parks;

    public void setCount(String count) {
        this.count = count;
    }

    public String getPage_count() {
        return page_count;
    }

    public void setPage_count(String page_count) {
        this.page_count = page_count;
    }

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public List<Park> getParks() {
        return parks;
    }

    public void setParks(List<Park> parks) {
        this.parks = parks;
    }
}
