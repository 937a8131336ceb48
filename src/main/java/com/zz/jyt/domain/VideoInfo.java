/*
 * One page of a video list: total pages, current page and the Video items. currentPage can be set
 * but has no getter, so only totalPage and videoList can be read back.
 */
package com.zz.jyt.domain;

import java.util.List;

/**
 * 视频点播列表的一页
 */
public class VideoInfo {
    private int totalPage;
    private int currentPage;
    private List<Video> videoList;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }
}
