/*
 * Carries a class's id and name together with its school's id, name and area code. Every getter
 * turns a null field into "", so callers can compare values without null checks.
 */
package com.zz.jyt.domain;

import java.io.Serializable;

public class ClassInfo implements Serializable {

	/**
	 * The fixed serialVersionUID keeps stored instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	private String classid;//班级id
    private String classname;//班级名称
    private String schoolid;//学校id
    private String schoolname;//学校名称
    private String areacode;//地区代码

    public String getClassid() {
        return classid == null ? "" : classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname == null ? "" : classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getSchoolid() {
        return schoolid == null ? "" : schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolname() {
        return schoolname == null ? "" : schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getAreacode() {
        return areacode == null ? "" : areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }
}
