/*
 * Plain holder of nine profile strings, each with a getter and setter. Every value, including sex
 * and integral, is stored as text, so numeric or coded fields need converting before use.
 */
package com.zz.jyt.domain;

/**
 * 用户个人信息，由fastjson从app_findUserInfo.do的回复解析。
 * Getters give "" for a missing key, except getSex, which stays null so the caller can skip it.
 */
public class UserInfor {
    private String realname;//真实姓名
    private String nickname;//昵称
    private String username;//用户名
    private String phone;//电话
    private String position;//职务
    private String portrait;//头像(相对路径)
    /**
     * getSex can return null, so a test such as "0".equals(getSex()) avoids calling equals on a
     * null result.
     */
    private String sex;//性别 0男 1女
    /**
     * A string, so a numeric total needs parsing. When the field is unset, getIntegral gives "",
     * which Integer.parseInt rejects with NumberFormatException.
     */
    private String integral;//积分(鲜花数)
    private String email;//邮箱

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

    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPosition() {
        return position == null ? "" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPortrait() {
        return portrait == null ? "" : portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIntegral() {
        return integral == null ? "" : integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
