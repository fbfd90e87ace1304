/*
 * Formats the current time as "yyyy-MM-dd HH:mm:ss" and derives an age from the year at the start
 * of a birthday string.
 */
package com.jalrevik.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * Public and non-final. getAge reads the first 4 characters of getCurrentTime as the year, so
	 * any new pattern must still begin with yyyy.
	 */
	public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Only years are subtracted. A birthday late in year Y counts as a full year on the first day
	 * of Y+1. The birthday must start with a 4-digit year.
	 */
	public static int getAge(String birthday) {
 
		int age = 0;

		String today = getCurrentTime();
		int dayB = Integer.valueOf(birthday.substring(0, 4));// 生日

		int dayT = Integer.valueOf(today.substring(0, 4));// 今天

		age = dayT - dayB;// 计算年龄

		return age;
	}

	/**
	 * Returns the same result as getAge.
	 */
	public static int getAge2(String birthday) {
		 
		int age = 0;

		String today = getCurrentTime();
		int dayB = Integer.valueOf(birthday.substring(0, 4));// 生日

		int dayT = Integer.valueOf(today.substring(0, 4));// 今天

		age = dayT - dayB;// 计算年龄

		return age;
	}

	/**
	 * Uses a new formatter on each call, with the default locale and time zone.
	 */
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);

		Date currentTime = new Date();
		String dateString = sdf.format(currentTime);

		return dateString;

	}
}
