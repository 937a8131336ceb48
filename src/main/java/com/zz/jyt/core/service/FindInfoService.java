/*
 * Converts server JSON replies into the app's domain objects: the login result, school and class
 * data with chat groups, class member lists, park news grouped by day, bedtime stories, expert
 * notices, a GPS position and a token. Every method is static and keeps no state. Most methods
 * catch JSONException, print it and return whatever they had filled in before the failure, so
 * callers can get a partly set object rather than an error. Several methods wrap the input in
 * JsonMap so that missing keys read as "". The member-list methods take the image server base from
 * myapp.getUserCR(), so that result must already be held by the application.
 */
package com.zz.jyt.core.service;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.GpsDataInfo;
import com.zz.jyt.domain.JsonMap;
import com.zz.jyt.domain.Notice;
import com.zz.jyt.domain.NoticeInfo;
import com.zz.jyt.domain.Park;
import com.zz.jyt.domain.ParkInfo;
import com.zz.jyt.domain.ParkItem;
import com.zz.jyt.domain.SleepStory;
import com.zz.jyt.domain.SleepStoryInfo;
import com.zz.jyt.domain.UserCMUReslut;
import com.zz.jyt.domain.UserFriend;
import com.zz.jyt.domain.UserLCUReslut;
import com.zz.jyt.ui.ListNode;
import com.zz.jyt.ui.ListNode2;
import com.zz.jyt.util.StringUtils;
import com.zz.jyt.util.Utils;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindInfoService {

	// 获取登录服务器返回结果
	public static UserLCUReslut getLCUReslut(JSONObject json) {
		// The server's login JSON is mapped onto UserLCUReslut by matching property names.
		UserLCUReslut userlr = JSON.parseObject(json.toString(), UserLCUReslut.class);
		return userlr;
	}

	// 获取模块url地址返回结果
	public static UserCMUReslut getCMUReslut(JSONObject json) {
		// JsonMap turns missing keys into "", so the setters below receive "" instead of throwing;
		// only getJSONArray on the raw json can throw here.
		JsonMap lcujson = new JsonMap(json);
		UserCMUReslut usercmu = new UserCMUReslut();
		List<Group> groups = new ArrayList<Group>();
		List<Child> childs = new ArrayList<Child>();
		List<Child> difclass = new ArrayList<Child>();
		List<String> classids = new ArrayList<String>();
		String relation;
		try {
			usercmu.setMsgsurl(lcujson.getString("msgsurl"));
			usercmu.setImgsurl(lcujson.getString("imgsurl"));
			usercmu.setOfficialid(lcujson.getString("officialid"));
			usercmu.setSchoolid(lcujson.getString("schoolid"));
			usercmu.setTalkjz(lcujson.getString("talkjz"));
			usercmu.setSchoolname(lcujson.getString("schoolname"));
			usercmu.setPrivilege(lcujson.getString("privilege"));
			relation = lcujson.getString("relation");
			// JsonMap keeps each value as the text getString gives, so a JSON null arrives as the
			// word "null"; it is treated as absent and stored as "".
			if (relation.equals("null")) {
				relation = "";
			}
			usercmu.setRelation(relation);
			// classlist is read through JsonMap only to test that it is present, then fetched
			// again from the raw json as an array; when it is absent, childs stays an empty list.
			if (!lcujson.getString("classlist").equals("")) {
				JSONArray childsjson = json.getJSONArray("classlist");
				childs = JSON.parseArray(childsjson.toString(), Child.class);
				// 当用户学校信息不为空的时候
				if (!usercmu.getSchoolid().equals("")) {
					// The school group is always first in groups, followed by one group per
					// distinct class id. For example, school S with children in classes A, A, B
					// gives groups S, A, B, and difclass holds the first child of A and the child
					// of B.
					Group group = new Group(usercmu.getSchoolid(),
							usercmu.getSchoolname(), Uri.parse(""));
					groups.add(group);
					// 并且检查学童班级是否相同
					for (Child child : childs) {
						String classid = child.getClassid();
						// Children without a class id are left out of grouping but remain in
						// childs.
						if (!classid.equals("")) {
							if (!classids.contains(classid)) {
								classids.add(classid);
								difclass.add(child);
								Group group1 = new Group(child.getClassid(),
										child.getClassname(), Uri.parse(""));
								groups.add(group1);
							}
						}
					}
				}
			}
			usercmu.setChilds(childs);
			usercmu.setDifchilds(difclass);
			usercmu.setGroups(groups);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return usercmu;
	}

	// 班级成员列表结果
	public static void getAddressListNodeReslut(MyApplication myapp,
			JSONObject resjson, Context context, ListNode node,
			List<UserFriend> userIds, List<ListNode2> listNode2s) {
		UserFriend ui;
		JSONArray resarray;
		JSONObject jsonObject;
		try {
			// Each classuserlist entry becomes a UserFriend; a JSON error stops the loop and
			// leaves the nodes already added in node and listNode2s.
			resarray = resjson.getJSONArray("classuserlist");
			for (int i = 0; i < resarray.length(); i++) {
				jsonObject = resarray.getJSONObject(i);
				ui = JSON.parseObject(jsonObject.toString(), UserFriend.class);
				String portrait = ui.getPortrait();
				// Portrait paths are relative, so the image server base is prepended to them; an
				// empty portrait stays empty.
				if (!portrait.equals("")) {
					ui.setPortrait(myapp.getUserCR().getImgsurl() + portrait);
				}
				// 构造子节点
				ListNode2 listNode2 = new ListNode2(context,
						Utils.getFriendName(ui), userIds);
				listNode2.setTag(ui);
				// 构造成功，添加入节点
				node.add(listNode2);
				// 这里不重新构造保存方法，直接将构造子节点存入链表
				listNode2s.add(listNode2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 班级成员列表结果
	public static void getUserFriendList(MyApplication myapp,
			JSONObject resjson,ArrayList<UserInfo> list) {
		UserFriend ui;
		JSONArray userjsons;
		JSONObject userjson;
		String rcid;
		String nickname;
		String portrait;
		UserInfo userinfo;
		try {
			// Reads the same classuserlist but builds IM UserInfo records (rcid, display name,
			// portrait) and appends them to the caller's list.
			userjsons = resjson.getJSONArray("classuserlist");
			for (int i = 0; i < userjsons.length(); i++) {
				userjson = userjsons.getJSONObject(i);
				ui = JSON.parseObject(userjson.toString(), UserFriend.class);
				rcid = ui.getRcid();
				nickname = Utils.getFriendName(ui);
				portrait = ui.getPortrait();
				if (!portrait.equals("")) {
					portrait = myapp.getUserCR().getImgsurl() + portrait;
				}
				// An empty portrait becomes Uri.parse("") rather than a null Uri.
				userinfo = new UserInfo(rcid, nickname, Uri.parse(portrait));
				list.add(userinfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 园所信息结果
	public static ParkInfo getParkMessageResult(JSONObject resjson) {
		ParkInfo parkinfo = new ParkInfo();
		try {
			// Paging values are kept as strings; a missing key throws, so the ParkInfo comes back
			// with parks unset.
			parkinfo.setCount(resjson.getString("count"));
			parkinfo.setPage_count(resjson.getString("page_count"));
			parkinfo.setPage_no(resjson.getString("page_no"));
			parkinfo.setPagesize(resjson.getString("pagesize"));
			JSONArray array = resjson.getJSONArray("data");
			Park park = null;
			ParkItem parkItem;
			String time = null;
			String time1;
			List<Park> parks = new ArrayList<Park>();
			List<ParkItem> parkItems = new ArrayList<ParkItem>();
			// Items are grouped in arrival order, and only adjacent items sharing the first 10
			// characters of date merge into one Park. Example: days D1, D1, D2, D1 give three
			// Parks: D1 with two items, D2, then D1 again.
			for (int i = 0; i < array.length(); i++) {
				JsonMap parkjson = new JsonMap(array.getJSONObject(i));
				if (i == 0) {
					park = new Park();
					parkItem = new ParkItem();
					// substring(0, 10) needs a date of at least 10 characters; a shorter one
					// throws StringIndexOutOfBoundsException, which this catch does not handle.
					time = parkjson.getString("date").substring(0, 10);
					park.setUpdateTime(time);
					parkItem.setDetail(parkjson.getString("detail"));
					parkItem.setImgpath(parkjson.getString("imgpath"));
					parkItems.add(parkItem);
					park.setParkItems(parkItems);
					parks.add(park);
				} else {
					time1 = parkjson.getString("date").substring(0, 10);
					if (time.equals(time1)) {
						parkItem = new ParkItem();
						parkItem.setDetail(parkjson.getString("detail"));
						parkItem.setImgpath(parkjson.getString("imgpath"));
						parkItems.add(parkItem);
						park.setParkItems(parkItems);
					} else {
						park = new Park();
						parkItem = new ParkItem();
						time = parkjson.getString("date").substring(0, 10);
						park.setUpdateTime(time);
						// Each new Park gets a new list, because the previous Park still holds the
						// old one.
						parkItems = new ArrayList<ParkItem>();
						parkItem.setDetail(parkjson.getString("detail"));
						parkItem.setImgpath(parkjson.getString("imgpath"));
						parkItems.add(parkItem);
						park.setParkItems(parkItems);
						parks.add(park);
					}
				}
			}
			parkinfo.setParks(parks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parkinfo;
	}

	// 睡前故事
	public static SleepStoryInfo getSleepStoryInfoReslut(JSONObject resjson) {
		SleepStoryInfo info = new SleepStoryInfo();
		try {
			// Every audiolist entry must have name, url and pic; one missing key ends the parse
			// with the story list unset.
			info.setTotalPage(resjson.getString("pagecount"));
			info.setCurrentPage(resjson.getString("pagenum"));
			JSONArray vodjsons;
			JSONObject vodjson;
			vodjsons = resjson.getJSONArray("audiolist");
			SleepStory ss;
			List<SleepStory> list = new ArrayList<SleepStory>();
			for (int i = 0; i < vodjsons.length(); i++) {
				ss = new SleepStory();
				vodjson = vodjsons.getJSONObject(i);
				ss.setName(vodjson.getString("name"));
				ss.setUrl(vodjson.getString("url"));
				ss.setPic(vodjson.getString("pic"));
				list.add(ss);
			}
			info.setSleepStoryList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	// 专家育儿
	public static NoticeInfo getExpertsNoticeList(JSONObject resjson) {
		NoticeInfo info = new NoticeInfo();
		try {
			JSONArray noticejsons;
			JSONObject noticejson;
			// createTime from each entry is stored as the notice's date; a missing key ends the
			// parse with the notice list unset.
			info.setUpdateTime(resjson.getString("updateTime"));
			noticejsons = resjson.getJSONArray("notice");
			List<Notice> list = new ArrayList<Notice>();
			Notice notice;
			for (int i = 0; i < noticejsons.length(); i++) {
				notice = new Notice();
				noticejson = noticejsons.getJSONObject(i);
				notice.setTitle(noticejson.getString("title"));
				notice.setUrl(noticejson.getString("url"));
				notice.setDate(noticejson.getString("createTime"));
				notice.setAuthor(noticejson.getString("author"));
				notice.setBackUrl(noticejson.getString("backUrl"));
				list.add(notice);
			}
			info.setNoticeList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	// 获取GPS定位信息
	public static GpsDataInfo getGpsDataInfo(JSONObject json) {
		// No JSONException is possible here, because JsonMap's getString never throws. Missing
		// coordinates leave the GpsDataInfo defaults in place, but a non-numeric value makes
		// parseDouble throw NumberFormatException.
		JsonMap resjson = new JsonMap(json);
		GpsDataInfo gpsDataInfo = new GpsDataInfo();
		gpsDataInfo.setDescrib(resjson.getString("describ"));
		if (StringUtils.notEmpty(resjson.getString("latitude"))) {
			gpsDataInfo.setLatitude(Double.parseDouble(resjson
					.getString("latitude")));
		}
		if (StringUtils.notEmpty(resjson.getString("longitude"))) {
			gpsDataInfo.setLongitude(Double.parseDouble(resjson
					.getString("longitude")));
		}
		return gpsDataInfo;
	}

	// 获取token
	public static String getToken(JSONObject resjson) {
		// Returns null when the token key is absent.
		String token = null;
		try {
			token = resjson.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return token;
	}
}
