// Replacement backend (stand-in for the app's own server), accounts and school part: see BackendServer.
package server;

import static server.BackendServer.code;
import static server.BackendServer.json;
import static server.BackendServer.num;
import static server.BackendServer.ok;
import static server.BackendServer.page;
import static server.BackendServer.pages;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import server.BackendServer.Req;
import server.Store.Application;
import server.Store.Camera;
import server.Store.Entrance;
import server.Store.Forbidden;
import server.Store.Gps;
import server.Store.Klass;
import server.Store.School;
import server.Store.Student;
import server.Store.User;

/** 登录中心与平台：账号、资料、孩子、班级、通讯录、门禁、签到、GPS、摄像头、弹幕 */
class Accounts {
	private final Store s;
	private final String base;

	Accounts(Store s, String base) {
		this.s = s;
		this.base = base;
	}

	Object handle(Req r) {
		User me = s.users.get(r.get("userid"));
		switch (r.name) {
		case "app_userLoginCenter.do":
			return login(r);
		case "app_regUser.do":
			if (s.byName(r.get("username")) != null) {
				return code("506");
			}
			s.account(s.nextId(), r.get("username"), r.get("password")).nickname = r.get("nickname");
			return ok();
		case "app_findPSW.do":
			User u = s.byName(r.get("username"));
			if (u == null) {
				return code("401");
			}
			u.password = r.get("password");
			return ok();
		}
		if (me == null) {
			return null;
		}
		switch (r.name) {
		case "app_getUserInfo.do":
			return me.imei.isEmpty() || me.imei.equals(r.get("imei")) ? userInfo(me) : code("302");
		case "app_findUserInfo.do":
			User u = r.p.containsKey("rcid") ? s.byRcid(r.get("rcid")) : me;
			if (u == null) {
				return code("404");
			}
			return ok("userid", u.userid, "rcid", u.rcid, "username", u.username, "realname", u.realname, "nickname",
					u.nickname, "phone", u.phone, "position", u.position, "portrait", u.portrait, "sex", u.sex, "email",
					u.email, "integral", String.valueOf(u.integral));
		case "app_updateUserInfo.do":
			// 头像为空表示不换头像；其余字段收到什么存什么
			me.portrait = or(r.get("portrait"), me.portrait);
			me.sex = r.get("sex");
			me.realname = r.get("realname");
			me.nickname = r.get("nickname");
			me.position = r.get("position");
			me.email = r.get("email");
			return ok();
		case "app_changePSW.do":
			if (!me.password.equals(r.get("password"))) {
				return code("403");
			}
			me.password = r.get("newpsw");
			return ok();
		case "app_findInviteClassList.do":
			return ok("classlist", findClasses(r));
		case "app_addInviteUserInfo.do":
			for (Application a : s.applications) {
				if (a.studentid.equals(r.get("studentid")) && a.classid.equals(r.get("classid"))) {
					return code("409");
				}
			}
			if (!me.studentids.contains(r.get("studentid")) || !s.classes.containsKey(r.get("classid"))) {
				return code("404");
			}
			Application a = new Application();
			a.userid = me.userid;
			a.studentid = r.get("studentid");
			a.classid = r.get("classid");
			a.schoolid = r.get("schoolid");
			a.areacode = r.get("areacode");
			a.time = Store.time(System.currentTimeMillis());
			s.applications.add(a);
			return ok();
		case "app_addStudentInfo.do":
			Student st = s.student(s.nextId(), r.get("studentname"), r.get("sex"), r.get("birthday"), "", "", "");
			st.registerdate = Store.time(System.currentTimeMillis()).substring(0, 10);
			me.studentids.add(st.id);
			me.relation = or(r.get("relation"), me.relation);
			return ok("studentid", st.id);
		case "app_delStudentInfo.do":
			if (!me.studentids.remove(r.get("studentid"))) {
				return code("404");
			}
			s.students.remove(r.get("studentid"));
			return ok();
		case "app_updateChildInfo.do":
			st = s.students.get(r.get("studentid"));
			if (st == null || !me.studentids.contains(st.id)) {
				return code("404");
			}
			st.name = or(r.get("studentname"), st.name);
			st.sex = or(r.get("sex"), st.sex);
			st.birthday = or(r.get("birthday"), st.birthday);
			st.entrancecard = or(r.get("entrancecard"), st.entrancecard);
			me.relation = or(r.get("relation"), me.relation);
			return ok();
		case "app_getClassUserGroupList.do":
			return ok("classuserlist", group(me, r.get("type"), r.get("organizationid")));
		case "app_getEntranceInfo.do":
			return entrances(r);
		case "app_getStuEntrance.do":
			JSONArray list = new JSONArray();
			for (Student c : s.students.values()) {
				if (c.classid.equals(r.get("classid"))) {
					list.add(json("studentid", c.id, "studentname", c.name, "portrait", base + c.portrait, "state",
							signed(c, r.get("date")) ? "1" : "0"));
				}
			}
			return ok("studentlist", list);
		case "app_submitShuttle.do":
			st = s.students.get(r.get("studentid"));
			if (st == null) {
				return code("404");
			}
			if (st.entrancecard.equals("")) {
				return code("403");
			}
			Entrance e = new Entrance();
			e.card = st.entrancecard;
			e.date = r.get("date");
			e.detail = r.get("desc");
			s.entrances.add(e);
			return ok();
		case "app_getGpsInfo.do":
			if (r.get("gpscard").equals("")) {
				return code("500");
			}
			Gps g = s.gps.get(r.get("gpscard"));
			if (g == null) {
				return code("601");
			}
			return ok("describ", g.describ, "latitude", String.valueOf(g.latitude), "longitude", String.valueOf(g.longitude));
		case "app_getCameraList.do":
			List<String> cls = Arrays.asList(r.get("classid").split(","));
			list = new JSONArray();
			for (Camera c : s.cameras) {
				if (c.schoolid.equals(me.schoolid) && (me.privilege.equals("1") || c.classid.equals("") || cls.contains(c.classid))) {
					list.add(json("deviceid", c.deviceid, "devicename", c.devicename, "url",
							base + "cam/hls/" + c.deviceid + "_1/index.m3u8", "validtime", c.validtime));
				}
			}
			return ok("cameralist", list);
		case "app_bulletScreenList.do":
			list = new JSONArray();
			List<String> bl = s.bullets.get(r.get("schoolid"));
			for (String b : bl == null ? new ArrayList<String>() : bl) {
				list.add(json("content", b));
			}
			return ok("bulletlist", list);
		case "app_forbiddenConversation.do":
			Forbidden f = new Forbidden();
			f.userid = me.userid;
			f.targetid = r.get("targetid");
			f.validtime = r.get("validtime");
			s.forbidden.add(f);
			return ok();
		}
		return null;
	}

	private static String or(String v, String old) {
		return v.equals("") ? old : v;
	}

	private JSONObject login(Req r) {
		User u = s.byName(r.get("username"));
		if (u == null) {
			return code("401");
		}
		if (!u.password.equals(r.get("password"))) {
			return code("403");
		}
		if (!u.registered) {
			return code("503");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		return ok("userid", u.userid, "rcid", u.rcid, "tokenid", u.rcid + "@" + token.substring(0, 12), "token", token,
				"timestamp", String.valueOf(System.currentTimeMillis()), "areacode", u.areacode, "appversion", s.appversion,
				"appurl", base + "app/jyt.apk", "appdes", s.appdes, "adid", "ad1", "adurl", base + "imgs/ad/ad1.png",
				"serverip", "127.0.0.1", "serverport", base.substring(base.lastIndexOf(':') + 1, base.length() - 1),
				"serverurl", base + "platform", "vasurl", base + "vas", "shopurl", base + "shop");
	}

	private JSONObject userInfo(User u) {
		School sc = s.schools.get(u.schoolid);
		JSONArray list = new JSONArray();
		for (String id : u.studentids) {
			Student st = s.students.get(id);
			Klass k = s.classes.get(st.classid);
			list.add(json("classid", st.classid, "classname", k == null ? "" : k.name, "studentid", st.id, "studentname",
					st.name, "number", st.entrancecard, "registerdate", st.registerdate, "sex", st.sex, "birthday",
					st.birthday, "gpscard", st.gpscard, "entrancecard", st.entrancecard, "invitioncode",
					k == null ? 0 : k.invitioncode));
		}
		for (String id : u.classids) {
			Klass k = s.classes.get(id);
			list.add(json("classid", k.id, "classname", k.name, "invitioncode", k.invitioncode));
		}
		return ok("msgsurl", base + "msgs", "imgsurl", base + "imgs", "officialid", u.officialid, "schoolid", u.schoolid,
				"schoolname", sc == null ? "" : sc.name, "talkjz", "1", "privilege", u.privilege, "relation", u.relation,
				"classlist", list);
	}

	private JSONArray findClasses(Req r) {
		List<Klass> found = new ArrayList<Klass>();
		if (r.p.containsKey("invitionphone")) {
			User t = s.byName(r.get("invitionphone"));
			for (String id : t == null || !t.privilege.equals("2") ? new ArrayList<String>() : t.classids) {
				found.add(s.classes.get(id));
			}
		} else {
			for (Klass k : s.classes.values()) {
				if (String.valueOf(k.invitioncode).equals(r.get("invitioncode"))) {
					found.add(k);
				}
			}
		}
		JSONArray list = new JSONArray();
		for (Klass k : found) {
			School sc = s.schools.get(k.schoolid);
			list.add(json("classid", k.id, "classname", k.name, "schoolid", sc.id, "schoolname", sc.name, "areacode",
					sc.areacode));
		}
		return list;
	}

	/** XXYGLS 学校老师/园长，JWYZRZ 该校所属教委，DQXXYZ 本地区园长，BJJZLS 班级老师与家长 */
	private JSONArray group(User me, String type, String org) {
		School sc = s.schools.get(org);
		JSONArray list = new JSONArray();
		for (User u : s.users.values()) {
			boolean in = false;
			if (type.equals("XXYGLS")) {
				in = u.schoolid.equals(org) && (u.privilege.equals("1") || u.privilege.equals("2"));
			} else if (type.equals("JWYZRZ")) {
				in = sc != null && u.privilege.equals("4") && u.officialid.equals(sc.officialid);
			} else if (type.equals("DQXXYZ")) {
				in = u.privilege.equals("1") && u.areacode.equals(me.areacode);
			} else if (type.equals("BJJZLS")) {
				in = u.privilege.equals("2") && u.classids.contains(org);
				for (String id : u.studentids) {
					in |= s.students.get(id).classid.equals(org);
				}
			}
			if (in && u != me) {
				list.add(json("userid", u.userid, "rcid", u.rcid, "realname", u.realname, "nickname", u.nickname,
						"portrait", u.portrait));
			}
		}
		return list;
	}

	private JSONObject entrances(Req r) {
		List<Entrance> all = new ArrayList<Entrance>();
		for (Entrance e : s.entrances) {
			if (e.card.equals(r.get("entrancecard"))) {
				all.add(e);
			}
		}
		Collections.sort(all, new Comparator<Entrance>() {
			public int compare(Entrance a, Entrance b) {
				return b.date.compareTo(a.date);
			}
		});
		JSONArray data = new JSONArray();
		for (Entrance e : page(all, num(r.get("currentpage"), 0), 10)) {
			data.add(json("date", e.date, "detail", e.detail, "imgpath", e.imgpath.equals("") ? "" : base + e.imgpath));
		}
		return ok("count", String.valueOf(all.size()), "page_count", String.valueOf(pages(all.size(), 10)), "page_no",
				r.get("currentpage"), "pagesize", "10", "data", data);
	}

	private boolean signed(Student st, String date) {
		for (Entrance e : s.entrances) {
			if (!st.entrancecard.equals("") && e.card.equals(st.entrancecard) && e.date.startsWith(date)) {
				return true;
			}
		}
		return false;
	}
}
