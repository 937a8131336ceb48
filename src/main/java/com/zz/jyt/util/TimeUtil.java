/*
 * Turns date strings into short Chinese labels and gives current-time strings in fixed patterns.
 * getTimeFormatText and getFormatParkTime parse the input, subtract it from the current time in
 * milliseconds, and compare against the minute/hour/day constants. Older dates fall through to the
 * month-day helpers, which split on "-" and trim or convert the month. When parsing fails, both
 * methods print the exception and return their default label.
 */
package com.zz.jyt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * 时间操作工具类
 */
public class TimeUtil {
	private static final long minute = 60 * 1000;// 1分钟
	private static final long hour = 60 * minute;// 1小时
	private static final long day = 24 * hour;// 1天
	/**
	 * A month is counted as 31 days, and year builds on it as 12 of those months.
	 */
	private static final long month = 31 * day;// 月
	private static final long year = 12 * month;// 年

	/*
	 * 获取时间
	 */

	public static String getTimeFormatText(String star) {

		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date s_date = formatter.parse(star);
			if (s_date == null) {
				return null;
			}

			// A timestamp in the future gives a negative difference, which fails every check below
			// and returns 刚刚.
			long diff = new Date().getTime() - s_date.getTime();

			long r = 0;

			if (diff > day) {

				SimpleDateFormat formatter_temp = new SimpleDateFormat(
						"yyyy-MM-dd");
				// Parsing with the date-only pattern reads just the leading date part, giving that
				// day at midnight, for use in the month-day label.
				Date e_date_temp = formatter_temp.parse(star);
				long diff_temp = new Date().getTime()
						- s_date.getTime();
				// The day count uses the full timestamp, floored. For example, 30 hours gives 1
				// (昨天), 50 hours gives 2 (前天), and 4 or more days gives a label such as 3月05日.
				long r_temp = diff_temp / day;

				if (r_temp == 1) {
					return "昨天";
				} else if (r_temp == 2) {
					return "前天";
				} else if (r_temp == 3) {
					return "3天前";
				}
				return getMonthDayWithOutChange(formatter_temp.format(e_date_temp));
			}

			if (diff > hour) {
				// Between one hour and one day, floored. For example, 90 minutes gives 1小时前.
				r = diff / hour;
				return r + "小时前";
			}

			// 125 seconds gives 2分钟前. A difference of one minute or less reaches 刚刚.
			if (diff > minute) {
				r = diff / minute;
				return r + "分钟前";
			}

		} catch (ParseException e) {
			e.printStackTrace();

		}

		return "刚刚";
	}
	
	/**
	 * 获取几月几号
	 * 
	 * @param star
	 * @return
	 */
	public static String getMonthDay(String star) {
		// Expects at least three dash-separated parts. Returns "Chinese month,day", for example
		// "03" and "05" give 三,05.
		String[] stars = star.split("-");
		String month = "";
		String day = "";
		if (stars != null && star.length() > 0) {
			month = changeMonth(stars[1]);
			day = stars[2];
		}
		return month + "," + day;
	}
	
	
	/*
	 * 获取停车时间
	 */

	public static String getFormatParkTime(String star) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd");

			// The date-only parse yields midnight. Any time the same day stays under one day and
			// returns 今天, and a time on the previous day gives r = 1.
			Date s_date = formatter.parse(star);
			if (s_date == null) {
				return null;
			}
			long diff = new Date().getTime() - s_date.getTime();

			long r = 0;

			if (diff > day) {
				r = diff / day;
				if (r == 1) {
					return "昨天";
				} else {
					
					// Older dates give "month,day" with one leading zero removed from each part.
					return getMonthAndDayWithChange(formatter.format(s_date));
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();

		}

		return "今天";

	}

	public static String getMonthDayWithOutChange(String star) {
		String[] stars = star.split("-");
		String month = "";
		String day = "";
		if (stars != null && star.length() > 0) {
			// The parseInt round trip drops the month's leading zero, while the day is kept as is.
			// For example, "03" and "05" give 3月05日.
			month = String.valueOf(Integer.parseInt(stars[1]));
			day = stars[2];
		}
		return month + "月" + day + "日";
	}
	
	
	public static String getMonthAndDayWithChange(String star) {
		String[] stars = star.split("-");
		String month = "";
		String day = "";
		if (stars != null && star.length() > 0) {
			month = cutZero(stars[1]);
			day = cutZero(stars[2]);
		}
		
		return month + "," + day;
	}

	
	public static String cutZero(String time)
	{
		
		// Removes at most one leading zero: "05" becomes "5", "10" is unchanged, and "0" becomes
		// empty.
		if (time.startsWith("0"))
		{
			time=time.substring(1);
			
		}
		return time;
	}

	/*
	 * 获取当前日期时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getToady() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		// 将当前时间格式化为需要的类型
		String str = formatter.format(curDate);
		return str;
	}
	
	
	/*
	 * 获取当前日期 yyyy-MM-dd
	 */
	public static String getToadyJustDay() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		// 将当前时间格式化为需要的类型
		String str = formatter.format(curDate);
		return str;
	}
	/*
	 * 获取 几月几日几时几分的格式
	 */
	public static String getFormatToady() {
		Calendar cl = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 below. Minutes are not zero-padded, so 9:05
		// gives 9时5分.
		int month = cl.get(Calendar.MONTH);
		int day = cl.get(Calendar.DAY_OF_MONTH);
		int hour = cl.get(Calendar.HOUR_OF_DAY);
		int mimut = cl.get(Calendar.MINUTE);
		return (month + 1) + "月" + day + "日" + hour + "时" + mimut + "分";

	}

	/**
	 * 格式化指定的时间
	 * 
	 * @return返回时间类型 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowTime(long millisecond) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(millisecond);
		// 将时间格式化为需要的类型
		String str = formatter.format(curDate);
		return str;
	}
	
	public static String changeMonth(String month) {
		// Non-numeric input throws NumberFormatException. Values outside 1–12 return an empty
		// string.
		int mon = Integer.parseInt(month);
		String m = "";
		switch (mon) {
		case 1:
			m = "一";
			break;
		case 2:
			m = "二";
			break;
		case 3:
			m = "三";
			break;
		case 4:
			m = "四";
			break;
		case 5:
			m = "五";
			break;
		case 6:
			m = "六";
			break;
		case 7:
			m = "七";
			break;
		case 8:
			m = "八";
			break;
		case 9:
			m = "九";
			break;
		case 10:
			m = "十";
			break;
		case 11:
			m = "十一";
			break;
		case 12:
			m = "十二";
			break;

		default:
			break;
		}
		return m;
	}
}
