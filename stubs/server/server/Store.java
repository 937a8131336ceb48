// Replacement backend (stand-in for the app's own server), its in-memory data and seed: see BackendServer.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * 替身后台的内存数据：账号、学校班级、学童、门禁记录、消息、文件……字段公开，测试直接读取。
 * 文件与图片路径都相对于服务器根地址（如 "imgs/head/10001.png"），回复时才加上 url()。
 */
public class Store {

	public static class User {
		public String userid, username, password, nickname = "", realname = "", phone = "", position = "",
				portrait = "", sex = "0", email = "", privilege = "3", areacode = "", schoolid = "",
				officialid = "", relation = "", rcid;
		public String imei = ""; // 绑定的手机识别码，空为未绑定
		public boolean registered = true; // 学校导入但本人未注册的账号为 false
		public int integral;
		public final List<String> classids = new ArrayList<String>(); // 教师所带班级
		public final List<String> studentids = new ArrayList<String>(); // 家长的孩子
	}

	public static class School {
		public String id, name, areacode, officialid;
	}

	public static class Klass {
		public String id, name, schoolid;
		public int invitioncode;
	}

	public static class Student {
		public String id, name, sex = "0", birthday = "", classid = "", entrancecard = "", gpscard = "",
				registerdate = "", portrait = "imgs/head/student.png";
	}

	/** 门禁（入园/离园）记录，按卡号 */
	public static class Entrance {
		public String card, date, detail, imgpath = "";
	}

	public static class Comment {
		public String userid, uname, content;
	}

	public static class Message {
		public String mgid, mgtype, authorid, mgcontent = "", mgtime = "", imgkey = "";
		public boolean published;
		public int praisecount;
		public List<String> targets = new ArrayList<String>();
		public final Set<String> praisers = new HashSet<String>();
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	public static class Report {
		public String mgid, userid, tipreason;
	}

	/** 入班申请 */
	public static class Application {
		public String userid, studentid, classid, schoolid, areacode, time;
	}

	/** 禁言 */
	public static class Forbidden {
		public String userid, targetid, validtime;
	}

	public static class Camera {
		public String deviceid, devicename, schoolid, classid, validtime;
	}

	public static class Video {
		public String videoid, name, videoimg;
		public int episodecount, playcount, currentepisode;
	}

	public static class Story {
		public String name, url, pic;
	}

	public static class Gps {
		public String describ;
		public double latitude, longitude;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, String> offices = new HashMap<String, String>(); // officialid -> 名称
	public final Map<String, School> schools = new LinkedHashMap<String, School>();
	public final Map<String, Klass> classes = new LinkedHashMap<String, Klass>();
	public final Map<String, Student> students = new LinkedHashMap<String, Student>();
	public final List<Entrance> entrances = new ArrayList<Entrance>();
	public final List<Message> messages = new ArrayList<Message>(); // 新的在前
	public final List<Report> reports = new ArrayList<Report>();
	public final List<Application> applications = new ArrayList<Application>();
	public final List<Forbidden> forbidden = new ArrayList<Forbidden>();
	public final List<Camera> cameras = new ArrayList<Camera>();
	public final List<Video> videos = new ArrayList<Video>();
	public final List<Story> stories = new ArrayList<Story>();
	public final Map<String, List<String>> bullets = new HashMap<String, List<String>>(); // schoolid -> 通知
	public final Map<String, Gps> gps = new HashMap<String, Gps>(); // gpscard -> 位置
	public final List<String> tags = new ArrayList<String>();
	public final Map<String, List<String>> imgkeys = new HashMap<String, List<String>>(); // imgkey -> 原图路径
	public final Map<String, byte[]> files = new HashMap<String, byte[]>(); // 路径 -> 内容
	public final Set<String> qiniuTokens = new HashSet<String>();
	public String appversion = "", appdes = ""; // 登录时告诉客户端的最新版本及说明
	private int seq = 50000;

	public synchronized String nextId() {
		return String.valueOf(++seq);
	}

	public User byName(String username) {
		for (User u : users.values()) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	public User byRcid(String rcid) {
		for (User u : users.values()) {
			if (u.rcid.equals(rcid)) {
				return u;
			}
		}
		return null;
	}

	public Message message(String mgid) {
		for (Message m : messages) {
			if (m.mgid.equals(mgid)) {
				return m;
			}
		}
		return null;
	}

	public static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** 生成一张纯色 PNG 存到 path，返回 path */
	public String png(String path, int rgb) {
		try {
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(rgb));
			g.fillRect(0, 0, 120, 120);
			g.setColor(Color.WHITE);
			g.fillOval(30, 30, 60, 60);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			files.put(path, out.toByteArray());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return path;
	}

	/** 生成一段 1 秒的正弦波 WAV（8kHz 8 位单声道） */
	public String wav(String path, int hz) {
		int n = 8000;
		byte[] b = new byte[44 + n];
		String[] tags = { "RIFF", "WAVE", "fmt ", "data" };
		int[] at = { 0, 8, 12, 36 };
		for (int i = 0; i < 4; i++) {
			for (int k = 0; k < 4; k++) {
				b[at[i] + k] = (byte) tags[i].charAt(k);
			}
		}
		int[][] ints = { { 4, 36 + n }, { 16, 16 }, { 24, 8000 }, { 28, 8000 }, { 40, n } };
		for (int[] v : ints) {
			for (int k = 0; k < 4; k++) {
				b[v[0] + k] = (byte) (v[1] >> (8 * k));
			}
		}
		b[20] = 1; // PCM
		b[22] = 1; // 单声道
		b[32] = 1; // 块对齐
		b[34] = 8; // 位深
		for (int i = 0; i < n; i++) {
			b[44 + i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * hz * i / 8000.0));
		}
		files.put(path, b);
		return path;
	}

	/** 新建账号（手机号即用户名，rcid 为 "rc"+id）并登记 */
	User account(String id, String username, String password) {
		User u = new User();
		u.userid = id;
		u.username = username;
		u.phone = username;
		u.password = password;
		u.rcid = "rc" + id;
		users.put(id, u);
		return u;
	}

	private User user(String id, String username, String privilege, String realname, String nickname,
			String position, String sex) {
		User u = account(id, username, "123456");
		u.privilege = privilege;
		u.realname = realname;
		u.nickname = nickname;
		u.position = position;
		u.sex = sex;
		u.areacode = "110105";
		u.officialid = "9001";
		u.integral = 20;
		u.portrait = "/head/" + id + ".png";
		png("imgs/head/" + id + ".png", 0x3080C0 + Integer.parseInt(id) * 4099);
		return u;
	}

	Student student(String id, String name, String sex, String birthday, String classid, String card,
			String gpscard) {
		Student s = new Student();
		s.id = id;
		s.name = name;
		s.sex = sex;
		s.birthday = birthday;
		s.classid = classid;
		s.entrancecard = card;
		s.gpscard = gpscard;
		s.registerdate = "2015-09-01";
		students.put(id, s);
		return s;
	}

	private Message message(String type, String author, String target, String content, long time) {
		Message m = new Message();
		m.mgid = nextId();
		m.mgtype = type;
		m.authorid = author;
		m.mgcontent = content;
		m.mgtime = time(time);
		m.published = true;
		if (!target.equals("")) {
			m.targets = new ArrayList<String>(Arrays.asList(target.split(",")));
		}
		messages.add(m);
		return m;
	}

	private void entrance(String card, long time, String detail, String imgpath) {
		Entrance e = new Entrance();
		e.card = card;
		e.date = time(time);
		e.detail = detail;
		e.imgpath = imgpath;
		entrances.add(e);
	}

	/** 种子数据，见 BackendServer 顶部说明 */
	void seed() {
		png("imgs/head/student.png", 0xF0A040);
		png("imgs/ad/ad1.png", 0xE04060);
		offices.put("9001", "朝阳区教委");
		School sc = new School();
		sc.id = "2001";
		sc.name = "阳光幼儿园";
		sc.areacode = "110105";
		sc.officialid = "9001";
		schools.put(sc.id, sc);
		String[][] ks = { { "3001", "大一班", "800101" }, { "3002", "中二班", "800102" } };
		for (String[] k : ks) {
			Klass c = new Klass();
			c.id = k[0];
			c.name = k[1];
			c.schoolid = "2001";
			c.invitioncode = Integer.parseInt(k[2]);
			classes.put(c.id, c);
		}
		User parent = user("10001", "13800000001", "3", "王芳", "乐乐妈妈", "", "1");
		parent.relation = "妈妈";
		parent.schoolid = "2001";
		parent.studentids.addAll(Arrays.asList("4001", "4002"));
		User teacher = user("10002", "13800000002", "2", "李静", "李老师", "班主任", "1");
		teacher.schoolid = "2001";
		teacher.classids.addAll(Arrays.asList("3001", "3002"));
		User principal = user("10003", "13800000003", "1", "张敏", "张园长", "园长", "1");
		principal.schoolid = "2001";
		principal.classids.addAll(Arrays.asList("3001", "3002"));
		user("10004", "13800000004", "4", "赵强", "赵主任", "科长", "0");
		User parent2 = user("10005", "13800000005", "3", "陈刚", "晨晨爸爸", "", "0");
		parent2.relation = "爸爸";
		parent2.schoolid = "2001";
		parent2.studentids.addAll(Arrays.asList("4003", "4004"));
		student("4001", "王乐乐", "0", "2011-5-6", "3001", "E0001", "G0001");
		student("4002", "王欣欣", "1", "2013-8-20", "", "", "");
		student("4003", "陈晨", "0", "2011-3-12", "3001", "E0003", "");
		student("4004", "陈阳", "1", "2011-10-2", "3001", "", "");

		long now = System.currentTimeMillis(), hour = 3600000L, day = 24 * hour;
		long midnight = now - (now + java.util.TimeZone.getDefault().getOffset(now)) % day; // 今天零点
		for (int d = 12; d >= 1; d--) {
			long t = midnight - d * day;
			entrance("E0001", t + 8 * hour + d * 60000L, "王乐乐 刷卡入园", d % 3 == 0 ? png("imgs/park/" + d + ".png", 0x60B060 + d) : "");
			entrance("E0001", t + 17 * hour + d * 60000L, "王乐乐 刷卡离园", "");
		}
		entrance("E0003", midnight + 8 * hour + 600000L, "陈晨 刷卡入园", "");

		String[][] xxtz = { { "10003", "2001", "本周五下午开家长会，请各位家长准时参加。<通知>" }, { "10002", "3001", "明天请给孩子带一件外套。" },
				{ "10004", "9001", "关于做好春季传染病预防工作的通知<安全><健康>" } };
		String[][] bbdt = { { "10002", "3001", "今天大一班的小朋友们学习了折纸。" }, { "10001", "3001", "乐乐今天在家画了一幅画。<亲子>" },
				{ "10005", "3001", "晨晨学会了自己穿鞋。" } };
		String[] gc = { "10001", "10002", "10003", "10005" };
		for (int i = 12; i >= 1; i--) {
			long t = now - i * 3 * hour;
			String[] a = xxtz[i % 3];
			message("XXTZ", a[0], a[1], i + "、" + a[2], t);
			String[] b = bbdt[i % 3];
			Message m = message("BBDT", b[0], b[1], i + "、" + b[2], t - hour);
			if (i % 4 == 0) {
				m.imgkey = "k" + m.mgid;
				List<String> paths = new ArrayList<String>();
				for (int p = 0; p < i / 4; p++) {
					paths.add(png("imgs/msg/" + m.imgkey + "/original/" + p + ".png", 0x4060A0 + 0x101010 * p));
				}
				imgkeys.put(m.imgkey, paths);
			}
			if (i % 3 == 0) {
				Comment c = new Comment();
				c.userid = "10002";
				c.uname = "李静老师";
				c.content = "真棒！";
				m.comments.add(c);
			}
			m.praisecount = i % 5;
			message("GC", gc[i % 4], "", "广场分享第" + i + "条：今天天气真好。", t - 2 * hour);
		}
		// 新的在前
		java.util.Collections.sort(messages, new java.util.Comparator<Message>() {
			public int compare(Message a, Message b) {
				return b.mgtime.compareTo(a.mgtime);
			}
		});

		String[][] cams = { { "D01", "大一班教室", "3001", "08:00-11:30,14:00-17:00" }, { "D02", "操场", "", "" },
				{ "D03", "中二班教室", "3002", "08:00-17:00" } };
		for (String[] c : cams) {
			Camera cam = new Camera();
			cam.deviceid = c[0];
			cam.devicename = c[1];
			cam.schoolid = "2001";
			cam.classid = c[2];
			cam.validtime = c[3];
			cameras.add(cam);
			files.put("cam/hls/" + c[0] + "_1/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n".getBytes());
		}
		for (int i = 1; i <= 12; i++) {
			Video v = new Video();
			v.videoid = "" + (600 + i);
			v.name = "动画乐园 第" + i + "部";
			v.videoimg = png("imgs/video/" + v.videoid + ".png", 0x8040C0 + i * 0x0A0A);
			v.episodecount = 10 + i;
			v.currentepisode = 1;
			v.playcount = 100 * i;
			videos.add(v);
			Story s = new Story();
			s.name = "睡前故事 " + i;
			s.url = wav("media/story" + i + ".wav", 220 + 20 * i);
			s.pic = png("imgs/story/" + i + ".png", 0x40A0A0 + i * 0x0B00);
			stories.add(s);
		}
		bullets.put("2001", new ArrayList<String>(Arrays.asList("欢迎使用阳光幼儿园视频看护", "本周五下午开家长会")));
		Gps g = new Gps();
		g.describ = "北京市朝阳区阳光幼儿园附近";
		g.latitude = 39.921;
		g.longitude = 116.443;
		gps.put("G0001", g);
		tags.addAll(Arrays.asList("通知", "亲子", "活动", "安全", "健康"));
	}
}
