/*
 * Class member record whose four string fields are read through getters that turn null into "".
 * Equality and hash code use only getRcid, so two members with the same rcid are equal whatever
 * their names, and members whose rcid is null all equal one another.
 */
package com.zz.jyt.domain;

/**
 * 班级成员，由fastjson从classuserlist的每一项解析。Getters give "" instead of null.
 */
public class UserFriend {
    private String rcid;//融云id
    private String realname;//真实姓名
    private String nickname;//昵称
    private String portrait;//头像

    public String getRcid() {
        return rcid == null ? "" : rcid;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }

    public String getRealname() {
        return realname == null ? "" : realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait == null ? "" : portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /** 一个融云 id 就是一个人:重新加载或在几个分组里出现的同一联系人,勾选时算同一个 */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        return o instanceof UserFriend && getRcid().equals(((UserFriend) o).getRcid());
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so a member can sit in a HashSet or serve as a HashMap key.
        // Changing rcid after insertion would leave the entry in the wrong bucket.
        return getRcid().hashCode();
    }
}
