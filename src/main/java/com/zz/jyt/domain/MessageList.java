/*
 * One page of messages, with the page count, score and total as they were set. score and
 * totalResult are strings, so a numeric value must be parsed.
 */
package com.zz.jyt.domain;

import java.util.List;

/**
 * 消息列表的一页
 */
public class MessageList {
    private int pagecount;//总页数
    /**
     * Both lists are null until set, and the getters return the stored lists, not copies.
     */
    private List<YMessage> messages;
    private String score;//收到的鲜花数
    private String totalResult;//消息总数
    private List<HisMessage> hismsgs;//按日期分组的历史消息

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public List<YMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<YMessage> messages) {
        this.messages = messages;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(String totalResult) {
        this.totalResult = totalResult;
    }

    public List<HisMessage> getHismsgs() {
        return hismsgs;
    }

    public void setHismsgs(List<HisMessage> hismsgs) {
        this.hismsgs = hismsgs;
    }
}
