/*
 * xUtils database entity mapped to the table "count"; each row stores a user id, a message type
 * and the number of new items for them.
 */
package com.zz.jyt.domain;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name ="count")
public class TypeCount extends EntityBase2 {
    @Column(column = "userid")
    private String userid;
    @Column(column = "mgtype")
    private String mgtype;
    /**
     * Stored as an int column; a newly created object starts at 0.
     */
    @Column(column = "newcount")
    private int newcount;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMgtype() {
        return mgtype;
    }

    public void setMgtype(String mgtype) {
        this.mgtype = mgtype;
    }

    public int getNewcount() {
        return newcount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }
}
