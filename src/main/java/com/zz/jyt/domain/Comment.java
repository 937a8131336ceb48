/*
 * Serializable pair of commenter name and comment text, both null until set.
 */
package com.zz.jyt.domain;

import java.io.Serializable;

/**
 * 消息评论，由fastjson从commentlist解析
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uname;//评论人
    private String content;//评论内容

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
