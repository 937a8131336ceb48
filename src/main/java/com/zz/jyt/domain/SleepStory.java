/*
 * Serializable story entry with a name, an audio address and a picture address, so it can be put
 * into an Intent or Bundle as a Serializable extra.
 */
package com.zz.jyt.domain;

import java.io.Serializable;

/**
 * 睡前故事
 */
public class SleepStory implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String url;//音频地址
    private String pic;//图片地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
