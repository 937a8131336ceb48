/*
 * Holds one page of bedtime stories: the page count and current page as strings, an update time,
 * an ad picture and the story list. Its getters return the fields unchanged, so unset values come
 * back null rather than "".
 */
package com.zz.jyt.domain;

import java.util.List;

public class SleepStoryInfo extends EntityBase {
    private String totalPage;
    private String currentPage;
    /**
     * The story parser in FindInfoService sets neither updateTime nor advPic, so both stay null
     * after that parse.
     */
    private String updateTime;
    private String advPic;
    private List<SleepStory> sleepStoryList;

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAdvPic() {
        return advPic;
    }

    public void setAdvPic(String advPic) {
        this.advPic = advPic;
    }

    public List<SleepStory> getSleepStoryList() {
        return sleepStoryList;
    }

    public void setSleepStoryList(List<SleepStory> sleepStoryList) {
        this.sleepStoryList = sleepStoryList;
    }
}
