/*
 * Row of the notice table through the xUtils database annotations, with each field mapped to a
 * column of the same name and the id from EntityBase2. Only setters are declared.
 */
package com.zz.jyt.domain;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 专家育儿文章，status 1 为未读
 */
@Table(name = "notice")
public class Notice extends EntityBase2 {
    /**
     * An int column, so an article whose status is never set is stored as 0.
     */
    @Column(column = "status")
    private int status;
    @Column(column = "title")
    private String title;
    @Column(column = "url")
    private String url;
    @Column(column = "date")
    private String date;
    @Column(column = "author")
    private String author;
    @Column(column = "backUrl")
    private String backUrl;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }
}
