/*
 * Holds the module and school result built by FindInfoService.getCMUReslut: server base URLs,
 * school identity, privilege, relation, the children and their chat groups. String getters turn
 * null into "" and the lists start empty. A fresh object therefore returns no nulls unless a
 * setter is given null.
 */
package com.zz.jyt.domain;

import io.rong.imlib.model.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCMUReslut implements Serializable {

    private String imgsurl;//图片服务器地址
    private String msgsurl;
    private String officialid;
    private String schoolid;//用户学校id
    private String schoolname;//用户学校名称
    private String privilege;//用户权限
    private String relation; //儿童与家长的关系
    private String talkjz;
    /**
     * childs holds every child from classlist. difclass holds the first child seen for each class
     * id. groups holds the school group first, then one group per class.
     */
    private List<Child> childs = new ArrayList<Child>();
    private List<Child> difclass = new ArrayList<Child>();
    private List<Group> groups = new ArrayList<Group>();

    public String getMsgsurl() {
        return msgsurl == null ? "" : msgsurl;
    }

    public void setMsgsurl(String msgsurl) {
        this.msgsurl = msgsurl;
    }

    public String getSchoolid() {
        return schoolid == null ? "" : schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getOfficialid() {
        return officialid == null ? "" : officialid;
    }

    public void setOfficialid(String officialid) {
        this.officialid = officialid;
    }

    public String getSchoolname() {
        return schoolname == null ? "" : schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getPrivilege() {
        return privilege == null ? "" : privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public List<Child> getChilds() {
        return childs;
    }

    public void setChilds(List<Child> childs) {
        this.childs = childs;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public String getImgsurl() {
        return imgsurl == null ? "" : imgsurl;
    }

    public void setImgsurl(String imgsurl) {
        this.imgsurl = imgsurl;
    }

    public String getRelation() {
        return relation == null ? "" : relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * The accessors use the name difchilds for the field difclass.
     */
    public List<Child> getDifchilds() {
        return difclass;
    }

    public void setDifchilds(List<Child> difchilds) {
        this.difclass = difchilds;
    }

    public String getTalkjz() {
        return talkjz == null ? "" : talkjz;
    }

    public void setTalkjz(String talkjz) {
        this.talkjz = talkjz;
    }
}
