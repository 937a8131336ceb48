/*
 * Pairs a time label with a list of YMessage objects; both getters return the fields unchanged, so
 * either can be null.
 */
package com.zz.jyt.domain;

import java.util.List;

public class HisMessage {
    private String time;
    private List<YMessage> msgs;

    public List<YMessage> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<YMessage> msgs) {
        this.msgs = msgs;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
