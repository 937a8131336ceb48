/*
 * xUtils database entity mapped to the table "typeupdate"; each row records, for a user id and a
 * message type, an update time kept as a string.
 */
package com.zz.jyt.domain;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name ="typeupdate")
public class TypeUpdate extends EntityBase2 {
    @Column(column = "userid")
    private String userid;
    @Column(column = "mgtype")
    private String mgtype;
    /**
     * Stored as plain text; this class enforces no format on it.
     */
    @Column(column = "updatetime")
    private String updatetime;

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

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
