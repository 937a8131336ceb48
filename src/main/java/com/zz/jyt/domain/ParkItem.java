/*
 * Plain holder for one record's text and its picture address, both null until set.
 */
package com.zz.jyt.domain;

/**
 * 一条入园记录
 */
public class ParkItem {
    private String detail;//内容
    private String imgpath;//抓拍图片地址

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }
}
