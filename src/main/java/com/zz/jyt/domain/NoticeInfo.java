/*
 * Holds an update time and a list of Notice rows through setters only; no getters are declared.
 */
package com.zz.jyt.domain;

import java.util.List;

/**
 * 专家育儿列表
 */
public class NoticeInfo {
    private String updateTime;
    private List<Notice> noticeList;

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setNoticeList(List<Notice> noticeList) {
        this.noticeList = noticeList;
    }
}
