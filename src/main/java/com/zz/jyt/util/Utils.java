/*
 * Stateless helpers shared across the app. They cover date strings from epoch milliseconds,
 * host-name resolution, time-window checks, image URL rewriting, view-to-bitmap drawing, and
 * splitting "<...>" label strings. They also replace bracketed emoticon tokens with image spans
 * looked up in MyApplication's face map, build display-name fallback chains, and derive a device
 * play URL from a stream URL. The only shared field is the precompiled emoticon pattern.
 */
package com.zz.jyt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;

import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.Child;
import com.zz.jyt.domain.UserFriend;
import com.zz.jyt.domain.UserInfor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 存放几个常用的工具方法
 */
public class Utils {
	/**
	 * Matches the shortest "[...]" run of non-whitespace characters, so "[ab][cd]" yields two
	 * separate matches.
	 */
	private static final Pattern EMOTION_URL = Pattern
			.compile("\\[(\\S+?)\\]");
	/**
	 * 转换星期 数字 为 汉字
	 * 
	 * @param weekday
	 */
	public static String weekdayToxingqi(String weekday) {
		String xingqi = "";
		// Only "1" to "7" map to a weekday name. Anything else returns an empty string.
		if (weekday.equals("1")) {
			xingqi = "星期一";
		} else if (weekday.equals("2")) {
			xingqi = "星期二";
		} else if (weekday.equals("3")) {
			xingqi = "星期三";
		} else if (weekday.equals("4")) {
			xingqi = "星期四";
		} else if (weekday.equals("5")) {
			xingqi = "星期五";
		} else if (weekday.equals("6")) {
			xingqi = "星期六";
		} else if (weekday.equals("7")) {
			xingqi = "星期天";
		}
		return xingqi;
	}

	/**
	 * 把时间戳转换为时间
	 * 
	 * @param modifiedTime
	 * @return
	 */
	public static String TimeSampToDate(long modifiedTime) {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(modifiedTime);
		String change = formatter.format(d);
		return change;
	}

	/**
	 * 把时间戳转换为时间，提前30天天数
	 * 
	 * @param modifiedTime
	 * @return
	 */
	public static String TimeSampToDateDeatil(long modifiedTime) {
		Date d = new Date(modifiedTime);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The Calendar is lenient, so a negative day-of-month rolls back into earlier months. Day
		// 10 minus 30 lands 30 days earlier, with the time of day kept.
		c.set(Calendar.DAY_OF_MONTH, day - 30);
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dayBefore = formatter.format(c.getTime());
		return dayBefore;
	}

	/**
	 * 将服务器域名转为ip
	 * 
	 * @param Realm_Name
	 * @return
	 */
	public static String RealmNameToIp(String Realm_Name) {
		// Only names starting with w are resolved (a name that does not resolve is kept), then
		// port 8088 and a trailing slash are appended; getByName may block on a DNS lookup.
		if (Realm_Name.startsWith("w")) {
			String hostAddress = Realm_Name;
			try {

				InetAddress x = InetAddress.getByName(Realm_Name);

				hostAddress = x.getHostAddress();

			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			Realm_Name = hostAddress + ":8088/";
		}
		return Realm_Name;
	}

	/**
	 * 判断当前日期时间是否在允许登录的日期时间范围内
	 * 
	 * @param validtimes
	 * @return
	 */
	public static boolean isTime(String currentTime,
			ArrayList<String> validtimes) {
		boolean rs = false;
		int i = 0;
		for (i = 0; i < validtimes.size(); i++) {
			String validtime = validtimes.get(i);
			// Each entry is read as a 5-char start, one separator char, then the end, for example
			// "08:30-17:00". The string comparison works because the times are zero-padded and
			// share a format.
			String time1 = validtime.substring(0, 5);
			String time2 = validtime.substring(6);
			if (currentTime.compareTo(time1) >= 0
					&& currentTime.compareTo(time2) <= 0) {
				break;
			}
		}
		// The loop breaks at the first window containing currentTime, with both ends inclusive. i
		// below the size therefore means a match, and an empty list gives false.
		if (i != validtimes.size()) {
			rs = true;
		}
		return rs;
	}

	/**
	 * 将图片的uri换成指定后缀的地址
	 * 
	 * @param imgUrl
	 * @param type
	 * @return
	 */
	public static String getTypeImgUrl(String imgUrl, String type) {
		// Replaces the 8 characters just before the last "/" with type. For example,
		// "p/12345678/a.jpg" with "small" becomes "p/small/a.jpg". A "/" with fewer than 8
		// characters before it throws StringIndexOutOfBoundsException.
		int index1 = imgUrl.lastIndexOf("/");
		int index2 = index1 - 8;
		String start = imgUrl.substring(0, index2);
		String end = type + imgUrl.substring(index1);
		return start + end;
	}

	/**
	 * 把View绘制成指定大小的Bitmap
	 * 
	 * @param view
	 * @param bitmapWidth
	 * @param bitmapHeight
	 * @return
	 */
	public static Bitmap convertViewToBitmap(View view,
			int bitmapWidth, int bitmapHeight) {
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		// The view draws at its current layout position. Anything beyond the given size is clipped
		// by the bitmap bounds.
		view.draw(new Canvas(bitmap));

		return bitmap;
	}

	/**
	 * 把拼接的字符串，拆开
	 * 
	 * @param content
	 * @return
	 */

	public static List<String> getLables(String content) {
		List<String> list = new ArrayList<String>();
		// Peels "<...>" groups off the end, so "a<b><c>" gives [c, b, a]. The remaining prefix is
		// always appended last, even when empty, so "<b>" gives [b, ""].
		while (content.contains(">") && content.contains("<")) {
			int end = content.lastIndexOf(">");
			int start = content.lastIndexOf("<");
			String str = content.substring(start + 1, end);
			list.add(str);
			content = content.substring(0, start);

		}
		list.add(content);
		return list;
	}

	@SuppressWarnings("deprecation")
	public static CharSequence convertNormalStringToSpannableString(
			Context context, String message, boolean small, MyApplication myapp) {

		String hackTxt;
		// A message that is wholly one bracket token gets a trailing space, so the image span ends
		// before the end of the text.
		if (message.startsWith("[") && message.endsWith("]")) {
			hackTxt = message + " ";
		} else {
			hackTxt = message;
		}

		SpannableString value = SpannableString.valueOf(hackTxt);
		Matcher localMatcher = EMOTION_URL.matcher(value);

		while (localMatcher.find()) {
			String tempText = localMatcher.group(0);
			int i = localMatcher.start();
			int j = localMatcher.end();
			// Only matches shorter than 8 characters including brackets are looked up. "[abcde]"
			// (7) is tried, while "[abcdef]" (8) stays as plain text.
			if (j - i < 8) {

				// Tokens missing from the face map stay as literal text.
				if (myapp.getFaceMap().containsKey(tempText)) {

					int face = myapp.getFaceMap().get(tempText);
					Bitmap rs = BitmapFactory.decodeResource(
							context.getResources(), face);
					if (rs != null) {
						// Forces a 40x40 px size regardless of the original aspect ratio.
						if (small){
							// 缩放为40x40
							int rawHeigh = rs.getHeight();
							int rawWidth = rs.getWidth();
							int newHeigh = 40;
							int newWidht = 40;
							float heightScale = ((float) newHeigh) / rawHeigh;
							float widhtScale = ((float) newWidht) / rawWidth;
							Matrix matrix = new Matrix();
							matrix.postScale(widhtScale, heightScale);
							rs = Bitmap.createBitmap(rs, 0, 0, rawWidth,
									rawHeigh, matrix, true);

						}
						ImageSpan localImageSpan = new ImageSpan(context, rs,
								ImageSpan.ALIGN_BOTTOM);
						// The span replaces exactly the matched bracket range, including both
						// brackets.
						value.setSpan(localImageSpan, i, j,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return value;

	}

	/**
	 * 获取评论中显示的人员姓名
	 * 
	 * @param context
	 * @return
	 */
	public static String getUname(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Falls back from realname to nickname to username, and returns an empty string when all
		// three are empty.
		String uname = sp.getString("realname", "");
		if (uname.equals("")) {
			uname = sp.getString("nickname", "");
			if (uname.equals("")) {
				uname = sp.getString("username", "");
			}
		}
		return uname;
	}

	/**
	 * 获取评论中显示的人员头衔
	 * 
	 * @param myapp
	 * @return
	 */
	public static String getCommentName(MyApplication myapp) {
		String name = getUname(myapp);
		String authority = myapp.getAuthority();

		// Authority "1" and "2" append a title. "3" with at least one child replaces the name with
		// the first child's name plus 的 and the relation, defaulting to 家长. Any other case keeps
		// the plain name.
		if (authority.equals("1")) {
			name = name + "园长";
		} else if (authority.equals("2")) {
			name = name + "老师";
		} else if (authority.equals("3")) {
			List<Child> childs = myapp.getUserCR().getChilds();
			if (childs.size() > 0) {
				String relation = myapp.getUserCR().getRelation();
				if (relation.equals("")) {
					relation = "家长";
				}
				name = childs.get(0).getStudentname() + "的" + relation;
			}
		}
		return name;
	}

	/**
	 * 获取评论中显示的人员姓名
	 * 
	 * @param info
	 * @return
	 */
	public static String getName(UserInfor info) {
		String uname = info.getRealname();
		if (uname.equals("")) {
			uname = info.getNickname();
			if (uname.equals("")) {
				uname = info.getUsername();
			}
		}
		return uname;
	}

	/**
	 * Only two steps, so a friend with neither realname nor nickname gets an empty string.
	 */
	public static String getFriendName(UserFriend uf) {
		String uname = uf.getRealname();
		if (uname.equals("")) {
			uname = uf.getNickname();
		}
		return uname;
	}

	/**
	 * 截取监控设备的播放地址
	 * 
	 * @param hlsurl
	 *            服务器返回的默认播放地址
	 * @return
	 */
	public static String getPlayUrl(String hlsurl) {
		String playurl = "";
		if (StringUtils.notEmpty(hlsurl)) {
			try {
				// The text before "hls" is kept as the base. The part after it is split on "/" and
				// then on "_": for example "12_3" as the second segment gives devid=12 and chid=3.
				// Then every "8080" becomes "8181".
				String[] rs1 = hlsurl.split("hls");
				String[] rs2 = rs1[1].split("/");
				String[] rs = rs2[1].split("_");
				playurl = rs1[0] + "play?devid=" + rs[0] + "&chid=" + rs[1];
				playurl = playurl.replace("8080", "8181");
			} catch (Exception e) {

			}
		}
		// Empty input, or any exception while splitting, leaves the result as an empty string,
		// which is printed and returned.
		System.out.println(playurl);
		return playurl;
	}

}
