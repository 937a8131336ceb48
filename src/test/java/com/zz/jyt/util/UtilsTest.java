package com.zz.jyt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/** The rules that lists and forms rest on: message times, labels, picture variants, percentages, inputs. */
public class UtilsTest {
	private static final long MINUTE = 60 * 1000, HOUR = 60 * MINUTE;

	private static String ago(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void messageTimesReadFromJustNowToAMonthAndDay() {
		String f = "yyyy-MM-dd HH:mm:ss";
		assertEquals("刚刚", TimeUtil.getTimeFormatText(ago(30 * 1000, f)));
		assertEquals("5分钟前", TimeUtil.getTimeFormatText(ago(5 * MINUTE + 1000, f)));
		assertEquals("3小时前", TimeUtil.getTimeFormatText(ago(3 * HOUR + 1000, f)));
		assertEquals("昨天", TimeUtil.getTimeFormatText(ago(30 * HOUR, f)));
		assertEquals("前天", TimeUtil.getTimeFormatText(ago(50 * HOUR, f)));
		assertEquals("3天前", TimeUtil.getTimeFormatText(ago(75 * HOUR, f)));
		String old = ago(40 * 24 * HOUR, "yyyy-MM-dd");
		assertEquals(Integer.parseInt(old.substring(5, 7)) + "月" + old.substring(8) + "日",
				TimeUtil.getTimeFormatText(old + " 08:00:00"));
		assertEquals("今天", TimeUtil.getFormatParkTime(ago(0, "yyyy-MM-dd")));
		assertEquals("昨天", TimeUtil.getFormatParkTime(ago(24 * HOUR, "yyyy-MM-dd")));
	}

	@Test
	public void labelsComeOffTheEndOfTheTextAndPicturesSwapTheirVariant() {
		assertEquals(Arrays.asList("户外", "亲子", "今天去公园"), Utils.getLables("今天去公园<亲子><户外>"));
		assertEquals(Arrays.asList("没有标签"), Utils.getLables("没有标签"));
		assertEquals("http://h/imgs/m1/thumbnail/a.png", Utils.getTypeImgUrl("http://h/imgs/m1/original/a.png", "thumbnail"));
	}

	@Test
	public void percentagesAndInputChecks() {
		assertEquals("90%", MathUtil.getPercent(9, 10));
		assertEquals("0%", MathUtil.getPercent(0, 0));
		assertTrue(StringUtils.isMobileNO("13800000001"));
		assertFalse(StringUtils.isMobileNO("1380000000"));
		assertTrue(StringUtils.isEmail("ly@example.com"));
		assertFalse(StringUtils.isEmail("ly@example"));
	}
}
