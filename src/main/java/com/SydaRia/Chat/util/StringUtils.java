/*
 * Small string helpers: a blank check, a relative-time label for dates, and an age from a
 * birthday. The last two both read their input through toDate, which also accepts unix seconds.
 */
package com.SydaRia.Chat.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** A date "yyyy-MM-dd HH:mm:ss" (or unix seconds) as 刚刚, 5分钟前, 3小时前, 昨天, 3天前 or the day. */
	public static String friendly_time(String sdate) {
		Date time = toDate(sdate, "yyyy-MM-dd HH:mm:ss");
		if (time == null) {
			return sdate;
		}
		// Counts whole minutes since the date; a time in the future gives a negative count and so
		// 刚刚.
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// Days are whole 24-hour spans, so 30 hours ago gives 昨天 and 11 days ago falls through to
		// the plain date.
		long days = minutes / (24 * 60);
		if (days == 1) {
			return "昨天";
		}
		if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/** 由生日 (yyyy-MM-dd) 算出周岁, 0 when it cannot be read. */
	public static int getAgeByBirthday(String birthday) {
		Date date = toDate(birthday, "yyyy-MM-dd");
		if (date == null) {
			return 0;
		}
		return Math.max(DateUtil.getAge(date), 0);
	}

	private static Date toDate(String sdate, String format) {
		try {
			// Only strings of nine or more digits are read as unix seconds. A null input throws
			// here and, like an unparseable one, ends as null.
			if (sdate.matches("\\d{9,}")) {
				return new Date(Long.parseLong(sdate) * 1000);
			}
			return new SimpleDateFormat(format).parse(sdate);
		} catch (Exception e) {
			return null;
		}
	}
}
