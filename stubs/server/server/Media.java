// Replacement backend (stand-in for the app's own server), videos, stories, pages and uploads: see BackendServer.
package server;

import static server.BackendServer.code;
import static server.BackendServer.json;
import static server.BackendServer.num;
import static server.BackendServer.ok;
import static server.BackendServer.page;
import static server.BackendServer.pages;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import server.BackendServer.Out;
import server.BackendServer.Part;
import server.BackendServer.Req;
import server.Store.Klass;
import server.Store.Story;
import server.Store.Student;
import server.Store.User;
import server.Store.Video;

/** 视频、睡前故事、网页（视频播放、每日新闻、儿童阅读、班级管理、活动、商城）、七牛上传、文件 */
class Media {
	private final Store s;
	private final String base;
	/** 活动：id、名称、状态（1 进行中，0 已结束） */
	private static final String[][] VOTES = { { "1", "亲子绘画大赛", "1" }, { "2", "童声朗读比赛", "1" }, { "3", "春季运动会", "0" } };
	/** 商品：id、名称、价格 */
	private static final String[][] GOODS = { { "1", "儿童绘本套装", "58.00" }, { "2", "益智积木", "99.00" } };

	Media(Store s, String base) {
		this.s = s;
		this.base = base;
	}

	Object handle(Req r) {
		User me = s.users.get(r.get("userid"));
		switch (r.name) {
		case "app_getQiNiuToken.do":
			if (me == null) {
				return null;
			}
			// The middle part of this token is a random UUID, not the HMAC-SHA1 signature of the
			// encoded policy that real Qiniu upload tokens carry, so the token is only valid
			// against this stub.
			String policy = "{\"scope\":\"jyt-voice\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
			String token = "jyt:" + UUID.randomUUID().toString().replace("-", "") + ":"
					+ Base64.getUrlEncoder().encodeToString(policy.getBytes());
			s.qiniuTokens.add(token);
			return ok("qiniutoken", token);
		case "app_getAudioList.do":
			JSONArray list = new JSONArray();
			int n = num(r.get("pagenum"), 1);
			for (Story st : page(s.stories, n - 1, 10)) {
				list.add(json("name", st.name, "url", base + st.url, "pic", base + st.pic));
			}
			return ok("pagecount", String.valueOf(pages(s.stories.size(), 10)), "pagenum", String.valueOf(n), "audiolist", list);
		case "app_getVideoList.do":
			List<Video> all = new ArrayList<Video>(s.videos);
			if (r.get("sortflag").equals("1")) {
				Collections.sort(all, new Comparator<Video>() {
					public int compare(Video a, Video b) {
						return b.playcount - a.playcount;
					}
				});
			}
			list = new JSONArray();
			n = num(r.get("pagenum"), 1);
			for (Video v : page(all, n - 1, 10)) {
				list.add(json("videoid", v.videoid, "name", v.name, "videoimg", base + v.videoimg, "episodecount",
						v.episodecount, "playcount", v.playcount, "currentepisode", v.currentepisode));
			}
			return ok("pagecount", pages(all.size(), 10), "pagenum", n, "videolist", list);
		case "app_videoPlayPage.do":
			for (Video v : s.videos) {
				if (v.videoid.equals(r.get("videoid"))) {
					v.playcount++;
					return html(v.name, "<img src='" + base + v.videoimg + "' width='100%'/><p>第" + v.currentepisode + "集 / 共"
							+ v.episodecount + "集，播放 " + v.playcount + " 次</p>"
							+ "<button onclick='share.fullscreen(0)'>全屏</button><button onclick='share.fullscreen(1)'>退出全屏</button>");
				}
			}
			return html("视频", "<p>没有这个视频</p>");
		case "app_dayNews.do":
			return html("每日新闻", "<p>" + Store.time(System.currentTimeMillis()).substring(0, 10) + " 位置 " + esc(r.get("lat"))
					+ "," + esc(r.get("lon")) + "</p><ul><li>" + String.join("</li><li>", s.tags) + "</li></ul>"
					+ "<button onclick='control.notifyExit()'>返回</button>");
		case "app_childRead.do":
			StringBuilder b = new StringBuilder("<p>位置 " + esc(r.get("lat")) + "," + esc(r.get("lon")) + "</p><ul>");
			for (Story st : s.stories) {
				b.append("<li><a href='").append(base).append(st.url).append("'>").append(st.name).append("</a></li>");
			}
			return html("儿童阅读", b + "</ul><button onclick='control.notifyExit()'>返回</button>");
		case "app_server.do":
			b = new StringBuilder("<p>" + (me == null ? "" : esc(me.realname)) + "</p><ul>");
			for (String id : me == null ? new ArrayList<String>() : me.classids) {
				Klass k = s.classes.get(id);
				int count = 0;
				for (Student st : s.students.values()) {
					count += st.classid.equals(id) ? 1 : 0;
				}
				b.append("<li>").append(k.name).append("：").append(count).append(" 名学生，邀请码 ").append(k.invitioncode).append("</li>");
			}
			return html("班级管理", b + "</ul>");
		case "app_voteActivityList.do":
			b = new StringBuilder("<ul>");
			for (String[] v : VOTES) {
				if (v[2].equals(r.get("state"))) {
					b.append("<li><a href='app_voteActivity.do?id=").append(v[0]).append("&userid=").append(esc(r.get("userid")))
							.append("'>").append(v[1]).append("</a></li>");
				}
			}
			return html(r.get("state").equals("1") ? "精彩活动" : "往期活动", b + "</ul><audio id='voice' controls></audio>"
					+ "<button onclick=\"share.onVoice('setVoice')\">录音参赛</button>"
					+ "<script>function setVoice(u){document.getElementById('voice').src=u;}</script>");
		case "app_voteActivity.do":
			for (String[] v : VOTES) {
				if (v[0].equals(r.get("id"))) {
					return html(v[1], "<p>" + v[1] + "</p><button onclick=\"share.onShare('" + v[0] + "','" + v[1] + "')\">分享</button>");
				}
			}
			return html("精彩活动", "<p>活动不存在</p>");
		case "app_shopIndex.do":
			b = new StringBuilder("<ul>");
			for (String[] g : GOODS) {
				b.append("<li>").append(g[1]).append(" ￥").append(g[2]).append(" <button onclick=\"share.onpay('").append(g[0])
						.append("','NO").append(g[0]).append("','").append(g[1]).append("','").append(g[2]).append("')\">购买</button></li>");
			}
			return html("商城", b + "</ul>");
		case "app_buyOrderSuccess.do":
			return html("支付成功", "<p>订单 " + esc(r.get("orderid")) + " 支付成功</p>");
		case "play":
			return s.files.containsKey("cam/hls/" + r.get("devid") + "_" + r.get("chid") + "/index.m3u8") ? json("status", "OK")
					: json("status", "FAIL");
		}
		if (r.name.endsWith(".do")) {
			return null;
		}
		// 文件：缩略图/比例图与原图同一份；七牛文件按最后一段（key）取
		String path = r.path.substring(1).replace("/ratio/", "/original/").replace("/thumbnail/", "/original/");
		if (path.startsWith("qiniu/")) {
			path = "qiniu/" + r.name;
		}
		byte[] data = s.files.get(path);
		if (data == null) {
			return null;
		}
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
				: ext.equals("wav") ? "audio/wav" : ext.equals("m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
		return new Out(200, type, data);
	}

	/** 七牛式表单上传：token、key（可无）、file；回 key 与 fileurl */
	Out qiniu(Req r) {
		Part p = r.files.get("file");
		// Only checks that the token was handed out by app_getQiNiuToken.do since start-up; real
		// Qiniu checks the token's signature and rejects it after the policy deadline, which this
		// stub ignores.
		if (!s.qiniuTokens.contains(r.get("token")) || p == null) {
			return new Out(401, "application/json", "{\"error\":\"bad token or no file\"}".getBytes());
		}
		// With no key, this stub names the file "voice" plus a fresh id, unlike Qiniu, which by
		// default uses the file's hash as the key.
		String key = !r.get("key").equals("") ? r.get("key") : "voice" + s.nextId();
		s.files.put("qiniu/" + key, p.data);
		// The hash here is the hex of Arrays.hashCode, not Qiniu's SHA-1 based etag; fileurl is
		// also extra, since Qiniu's default reply holds only hash and key.
		return new Out(200, "application/json", json("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(p.data)),
				"fileurl", base + "qiniu/" + key).toJSONString().getBytes());
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='UTF-8'><meta name='viewport' content='width=device-width'><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}
}
