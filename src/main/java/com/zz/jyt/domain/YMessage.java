/*
 * Holds one posted message with its author, content, images, praise count and comments, as a plain
 * serializable bean filled through setters. Most string getters turn a null field into "" (the
 * praise count into "0"), so callers can use the values without null checks, while the comment
 * list and model come back exactly as stored.
 */
package com.zz.jyt.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 向学校请求消息
 */
public class YMessage implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -7060210544600464481L;

	private String mgid;//唯一标识
	private String uname;//发送消息用户名
	private String utype;//发送消息用户类型
	private String uportrait;//发送消息用户头像
	private String mgcontent;//消息内容
	private String mgtime;//发送时间
	private List<String> imgUrls;//图片URL
	private String imgkey;//图片URL钥匙
	private String authorid;//发布者ID
	private String ubelongname;//教师隶属的班级
	private String praisecount;//点赞数
	private List<Comment> comments; //评论列表
	private String model;
	private boolean isOpen;//评论框是否打开
	
	public void setMgid(String mgid) {
		this.mgid = mgid;
	}
	public String getMgid() {
		return mgid == null ? "" : mgid;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUname() {
		return uname == null ? "" : uname;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public String getUtype() {
		return utype == null ? "" : utype;
	}
	public void setUportrait(String uportrait) {
		this.uportrait = uportrait;
	}
	public String getUportrait() {
		return uportrait == null ? "" : uportrait;
	}
	public void setMgcontent(String mgcontent) {
		this.mgcontent = mgcontent;
	}
	public String getMgcontent() {
		return mgcontent == null ? "" : mgcontent;
	}
	public void setMgtime(String mgtime) {
		this.mgtime = mgtime;
	}
	public String getMgtime() {
		return mgtime == null ? "" : mgtime;
	}
	public String getImgkey() {
		return imgkey == null ? "" : imgkey;
	}
	public void setImgkey(String imgkey) {
		this.imgkey = imgkey;
	}
	public List<String> getImgUrls() {
		// When imgUrls was never set, each call returns a fresh empty list that is not stored, so
		// adding to it leaves the message without images; use setImgUrls instead.
		return imgUrls == null ? new ArrayList<String>() : imgUrls;
	}
	public void setImgUrls(List<String> imgUrls) {
		this.imgUrls = imgUrls;
	}
	public String getAuthorid() {
		return authorid == null ? "" : authorid;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public String getUbelongname() {
		return ubelongname == null ? "" : ubelongname;
	}
	public void setUbelongname(String ubelongname) {
		this.ubelongname = ubelongname;
	}
	public String getPraisecount() {
		// A message with no praise count set reads as "0" rather than "".
		return praisecount == null ? "0" : praisecount;
	}
	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}
	
	public List<Comment> getComments() {
		// Unlike the string getters this may return null when no comment list was set, so callers
		// must check before iterating.
		return comments;
	}
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
}
