// Replacement backend (stand-in for the app's own server), messages part: see BackendServer.
package server;

import static server.BackendServer.code;
import static server.BackendServer.json;
import static server.BackendServer.num;
import static server.BackendServer.ok;
import static server.BackendServer.page;
import static server.BackendServer.pages;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer.Part;
import server.BackendServer.Req;
import server.Store.Comment;
import server.Store.Klass;
import server.Store.Message;
import server.Store.Report;
import server.Store.School;
import server.Store.User;

/** 消息服务（msgsurl）与图片服务（imgsurl）：消息、评论、送花、举报、删除、配图、头像 */
class Messages {
	private final Store s;
	private final String base;

	Messages(Store s, String base) {
		this.s = s;
		this.base = base;
	}

	Object handle(Req r) {
		if (r.name.equals("getMessageKey.do")) {
			List<String> paths = s.imgkeys.get(r.get("imgkey"));
			if (paths == null) {
				return code("404");
			}
			JSONArray list = new JSONArray();
			for (String p : paths) {
				list.add(json("imgurl", base + p));
			}
			return ok("imgurllist", list);
		}
		User me = s.users.get(r.get("userid"));
		if (me == null) {
			return null;
		}
		Message m = s.message(r.get("mgid"));
		switch (r.name) {
		case "app_getMessageList.do":
			return list(r.get("mgtype"), Arrays.asList(r.get("targetid").split(",")), null, num(r.get("pagenum"), 1) - 1, null);
		case "app_getSquareMessageList.do":
			return list("GC", null, null, num(r.get("pagenum"), 1) - 1, null);
		case "app_getHisMessageList.do":
			// flag=1 只看广场，否则看广场以外
			boolean gc = r.get("flag").equals("1");
			int score = 0;
			for (Message x : s.messages) {
				score += x.authorid.equals(r.get("authorid")) ? x.praisecount : 0;
			}
			return list(gc ? "GC" : null, null, r.get("authorid"), num(r.get("pagenum"), 0), gc ? null : "GC").fluentPut("score",
					String.valueOf(score));
		case "app_findNewMessage.do":
			List<String> targets = Arrays.asList(r.get("targetid").split(","));
			JSONArray counts = new JSONArray();
			for (JSONObject t : JSON.parseArray(r.get("typelist"), JSONObject.class)) {
				String type = t.getString("mgtype"), since = t.getString("updatetime") == null ? "" : t.getString("updatetime");
				int n = 0;
				for (Message x : s.messages) {
					n += x.published && x.mgtype.equals(type) && match(x, targets) && x.mgtime.compareTo(since) > 0 ? 1 : 0;
				}
				counts.add(json("mgtype", type, "newcount", n));
			}
			return ok("countlist", counts);
		case "app_getTagList.do":
			JSONArray tags = new JSONArray();
			for (String t : s.tags) {
				tags.add(json("tag", t));
			}
			return ok("taglist", tags);
		case "app_getMessageID.do":
			m = new Message();
			m.mgid = s.nextId();
			m.mgtype = r.get("mgtype").equals("") ? "GC" : r.get("mgtype");
			m.authorid = me.userid;
			s.messages.add(0, m);
			return ok("mgid", m.mgid);
		case "publishMessage.do":
			if (m == null || r.files.isEmpty()) {
				return code("404");
			}
			String key = "k" + m.mgid;
			List<String> paths = new ArrayList<String>();
			for (Part p : r.files.values()) {
				String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')) : ".jpg";
				String path = "imgs/msg/" + key + "/original/" + paths.size() + ext;
				s.files.put(path, p.data);
				paths.add(path);
			}
			s.imgkeys.put(key, paths);
			return ok("imgkey", key);
		case "upLoadHeadPortrait.do":
			Part p = r.files.get("file");
			if (p == null) {
				return code("404");
			}
			String path = "/head/" + me.userid + "_" + s.nextId() + ".jpg";
			s.files.put("imgs" + path, p.data);
			return ok("imgurl", path);
		}
		if (m == null) {
			return "app_publishMessage.do app_praiseMessage.do app_publishComment.do app_tipMessage.do app_deleteMessage.do"
					.contains(r.name) ? code("404") : null;
		}
		switch (r.name) {
		case "app_publishMessage.do":
			if (!m.authorid.equals(me.userid)) {
				return code("403");
			}
			m.mgcontent = r.get("mgcontent");
			m.imgkey = r.get("imgkey");
			m.targets = r.get("targetid").equals("") ? new ArrayList<String>() : Arrays.asList(r.get("targetid").split(","));
			m.mgtime = Store.time(System.currentTimeMillis());
			m.published = true;
			s.messages.remove(m);
			s.messages.add(0, m);
			return ok();
		case "app_praiseMessage.do":
			if (!m.praisers.add(me.userid)) {
				return code("409");
			}
			m.praisecount++;
			me.integral = Math.max(0, me.integral - 1);
			return ok();
		case "app_publishComment.do":
			Comment c = new Comment();
			c.userid = me.userid;
			c.uname = r.get("nickname");
			c.content = r.get("content");
			m.comments.add(c);
			return ok();
		case "app_tipMessage.do":
			Report rp = new Report();
			rp.mgid = m.mgid;
			rp.userid = me.userid;
			rp.tipreason = r.get("tipreason");
			s.reports.add(rp);
			return ok();
		case "app_deleteMessage.do":
			User a = s.users.get(m.authorid);
			// 作者本人；广场以外园长可删任何消息，老师可删家长的宝宝动态
			if (!m.authorid.equals(me.userid) && (m.mgtype.equals("GC") || !(me.privilege.equals("1")
					|| me.privilege.equals("2") && m.mgtype.equals("BBDT") && a != null && a.privilege.equals("3")))) {
				return code("403");
			}
			s.messages.remove(m);
			return ok();
		}
		return null;
	}

	private static boolean match(Message m, List<String> targets) {
		if (m.mgtype.equals("GC")) {
			return true;
		}
		for (String t : m.targets) {
			if (targets.contains(t)) {
				return true;
			}
		}
		return false;
	}

	/** 已发布消息的一页（每页 10 条，新的在前）；type/targets/author 为 null 时不限，notType 排除一类 */
	private JSONObject list(String type, List<String> targets, String author, int page, String notType) {
		List<Message> all = new ArrayList<Message>();
		for (Message m : s.messages) {
			if (m.published && (type == null || m.mgtype.equals(type)) && (notType == null || !m.mgtype.equals(notType))
					&& (targets == null || match(m, targets)) && (author == null || m.authorid.equals(author))) {
				all.add(m);
			}
		}
		JSONArray list = new JSONArray();
		for (Message m : page(all, page, 10)) {
			User u = s.users.get(m.authorid);
			JSONArray comments = new JSONArray();
			for (Comment c : m.comments) {
				comments.add(json("uname", c.uname, "content", c.content));
			}
			list.add(json("mgid", m.mgid, "uname", u == null ? "" : uname(u), "utype", u == null ? "" : u.privilege,
					"uportrait", u == null ? "" : u.portrait, "mgcontent", m.mgcontent, "mgtime", m.mgtime, "imgkey",
					m.imgkey, "authorid", m.authorid, "ubelongname", u == null ? "" : belong(u), "praisecount",
					String.valueOf(m.praisecount), "commentlist", comments));
		}
		return ok("pagecount", pages(all.size(), 10), "totalResult", String.valueOf(all.size()), "imgsurl", base + "imgs",
				"messagelist", list);
	}

	/** 显示名：姓名（或昵称、用户名）加头衔；家长显示为“孩子的关系” */
	private String uname(User u) {
		String n = !u.realname.equals("") ? u.realname : !u.nickname.equals("") ? u.nickname : u.username;
		if (u.privilege.equals("1")) {
			return n + "园长";
		} else if (u.privilege.equals("2")) {
			return n + "老师";
		} else if (u.privilege.equals("3") && !u.studentids.isEmpty()) {
			return s.students.get(u.studentids.get(0)).name + "的" + (u.relation.equals("") ? "家长" : u.relation);
		}
		return n;
	}

	/** 所属：园长为学校，老师/家长为（第一个孩子的）班级，教委为机构名 */
	private String belong(User u) {
		if (u.privilege.equals("4")) {
			String o = s.offices.get(u.officialid);
			return o == null ? "" : o;
		}
		String cid = !u.classids.isEmpty() ? u.classids.get(0) : "";
		for (String id : u.studentids) {
			cid = cid.equals("") ? s.students.get(id).classid : cid;
		}
		Klass k = s.classes.get(cid);
		School sc = s.schools.get(u.schoolid);
		return u.privilege.equals("1") || k == null ? (sc == null ? "" : sc.name) : k.name;
	}
}
