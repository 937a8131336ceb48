/*
 * Serializable attendance summary for one class: the counts of students who have and have not
 * entered, the class name and the per-student list.
 */
package com.zz.jyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 班级入园率
 */
public class ClassRate implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ycount;//已入园
    private int ncount;//未入园
    private String className;
    /**
     * Set separately from ycount and ncount, which are not computed from it, so the counts and the
     * list can disagree. The getter returns the stored list itself.
     */
    private List<StudentPark> students;

    public int getYcount() {
        return ycount;
    }

    public void setYcount(int ycount) {
        this.ycount = ycount;
    }

    public int getNcount() {
        return ncount;
    }

    public void setNcount(int ncount) {
        this.ncount = ncount;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<StudentPark> getStudents() {
        return students;
    }

    public void setStudents(List<StudentPark> students) {
        this.students = students;
    }
}
