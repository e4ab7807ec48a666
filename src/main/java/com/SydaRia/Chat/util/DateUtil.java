/*
 * Computes full years of age from a birthday. The String form parses yyyy-MM-dd and hands off to
 * the Date form, which compares the current calendar's year, month and day with the birthday's.
 */
package com.SydaRia.Chat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/** Full years since a yyyy-MM-dd birthday; a birthday in another form throws. */
	public static int getAge(String birthday) throws ParseException {
		return getAge(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
	}

	/** Full years since that day, by month and day, so that a leap year shifts nothing. */
	public static int getAge(Date birthday) {
		Calendar born = Calendar.getInstance();
		born.setTime(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// Month times 32 plus day puts the days of a year in order, since no day exceeds 31. For
		// example, born 15 June (month 5) and today 10 June gives 170 < 175, so the birthday is
		// still ahead and one year comes off.
		if (now.get(Calendar.MONTH) * 32 + now.get(Calendar.DAY_OF_MONTH)
				< born.get(Calendar.MONTH) * 32 + born.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}
}
