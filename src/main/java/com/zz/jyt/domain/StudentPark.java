/*
 * Serializable per-student entry holding an id, a name, a portrait and a state, all strings and
 * null until set.
 */
package com.zz.jyt.domain;

import java.io.Serializable;

/**
 * 学生当天入园状态，state "1" 为已入园
 */
public class StudentPark implements Serializable {
    private static final long serialVersionUID = 1L;
    private String studentid;
    private String studentname;
    private String portrait;
    /**
     * Stored as text; when it is never set it reads as null.
     */
    private String state;

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
