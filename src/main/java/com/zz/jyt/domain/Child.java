/*
 * Holds one child entry from the class list; fastjson fills it from JSON properties with matching
 * names. Every String getter returns "" instead of null, which lets the grouping in
 * FindInfoService call equals on the class id without a null check.
 */
package com.zz.jyt.domain;

public class Child {
    private String classid;//班级id
    private String classname;//班级名称
    private String studentid;//学童id
    private String studentname;//学童姓名
    private String number;//卡号
    private String registerdate;//登记时间
    private String sex;//性别
    private String birthday;//生日
    private String gpscard;//GPS卡信息
    private String entrancecard;//门禁卡信息
    /**
     * Kept as an int, so an unset code reads as 0.
     */
    private int invitioncode;//邀请码
    /**
     * Starts false until setSelect is called.
     */
    private boolean isSelect;//是否选择

    /**
     * Returning "" for a missing class id is what lets the group builder skip children without a
     * class.
     */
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

    public String getStudentid() {
        return studentid == null ? "" : studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentname() {
        return studentname == null ? "" : studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRegisterdate() {
        return registerdate == null ? "" : registerdate;
    }

    public void setRegisterdate(String registerdate) {
        this.registerdate = registerdate;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGpscard() {
        return gpscard == null ? "" : gpscard;
    }

    public void setGpscard(String gpscard) {
        this.gpscard = gpscard;
    }

    public String getEntrancecard() {
        return entrancecard == null ? "" : entrancecard;
    }

    public void setEntrancecard(String entrancecard) {
        this.entrancecard = entrancecard;
    }

    public int getInvitioncode() {
        return invitioncode;
    }

    public void setInvitioncode(int invitioncode) {
        this.invitioncode = invitioncode;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
