/*
 * Wraps one java.util.Date so that it can be sent between processes as a Parcelable and also be
 * Java-serialized, and groups static date helpers alongside it. A value is parceled as text:
 * writeToParcel formats the date with format5 and DATE_TIME_PATTERN, and readFromParcel turns that
 * string back into a Date with parse2. Only second precision survives the trip, and a null date
 * comes back as null. Each static helper builds its own SimpleDateFormat or Calendar, so the
 * helpers share no state. getBirthInfo chains parse2 and getAge to work out an age from the birth
 * date it cuts out of an identity number.
 */
package com.cyvofen.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvofen.datamgrservice.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * XKDateTime 继承Parcelable，支持进程间传递数据
 * 
 */

public class XKDateTime implements Parcelable, Serializable {
	/**
	 * Unmarshalling calls createFromParcel, which goes through the private constructor into
	 * readFromParcel.
	 */
	public static final Parcelable.Creator<XKDateTime> CREATOR = new Parcelable.Creator<XKDateTime>() {

		@Override
		public XKDateTime createFromParcel(Parcel source) {
			return new XKDateTime(source);
		}

		@Override
		public XKDateTime[] newArray(int size) {
			return new XKDateTime[size];
		}
	};
	
	/** 序列化版本号 */
	private static final long serialVersionUID = -2241395167767140470L;

	/** 默认日期格式 */
	public final static String DATE_PATTERN = "yyyy-MM-dd";

	public final static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 格式化，java.util.Date -> java.lang.String
	 * 
	 * @param date
	 *            java.util.Date
	 * @param datePattern
	 *            输出字符串的格式，仅支持DATE_TIME_PATTERN和DATE_PATTERN
	 * @return 根据格式描述日期的字符串，参数为空或格式不支持时返回null
	 */
	public static String format5(Date date, String datePattern) {
		if (date == null || datePattern == null) {
			return null;
		}

		// Only these two exact pattern strings are accepted, and any other pattern yields null.
		if (!datePattern.equals(DATE_TIME_PATTERN) && !datePattern.equals(DATE_PATTERN)) {
			return null;
		}

		// Each call gets its own formatter, so no SimpleDateFormat instance is shared between
		// callers, since that class is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(datePattern, new Locale("zh", "CN"));
		return sdf.format(date);
	}

	/**
	 * java.lang.String -> java.util.date
	 * 
	 * @param dateString
	 *            日期的字符串表示
	 * @return java.util.Date
	 */
	public static Date parse2(String dateString) {
		Date date = null;

		try {
			// A string shorter than the ten characters of a "yyyy-MM-dd" value is rejected before
			// any parsing.
			if (dateString == null || dateString.length() < 10) {
				return null;
			}

			String datePattern = DATE_TIME_PATTERN;
			// The length picks the pattern: exactly ten characters is parsed as a date only, and
			// anything longer as date and time, so a string with hours and minutes but no seconds
			// fails to parse and gives null.
			if (dateString.length() > 10) {
				datePattern = DATE_TIME_PATTERN;
			} else {
				datePattern = DATE_PATTERN;
			}

			SimpleDateFormat sdf = new SimpleDateFormat(datePattern, new Locale("zh", "CN"));
			date = sdf.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 获取指定日期加一天后的日期字符串
	 * 
	 * @param date
	 *            起始日期
	 * @param dateFormat
	 *            输出字符串的格式
	 * @return 加一天后的日期字符串
	 */
	public static String addOneDay(Date date, String dateFormat) {
		// Unlike format5, this uses the default locale and accepts any pattern SimpleDateFormat
		// takes. Adding to Calendar.DATE carries over month and year ends, so the last day of a
		// month becomes the first day of the next.
		SimpleDateFormat formate = new SimpleDateFormat(dateFormat);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, 1);

		String strDate1 = formate.format(cal.getTime());
		System.out.println(strDate1);
		return strDate1;
	}

	/**
	 * 如果注册时间为2013-08-08,过期时间就只会是2014-08-07
	 * 
	 * @param regTime
	 *            注册时间
	 * @param dateFromat
	 *            输出字符串的格式
	 * @return 过期时间字符串
	 */
	public static String formatOneYearLater(Date regTime, String dateFromat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFromat);
		Calendar cal = Calendar.getInstance();
		cal.setTime(regTime);
		cal.add(Calendar.YEAR, 1);
		cal.add(Calendar.DATE, -1);
		String oneYear = sdf.format(cal.getTime());
		System.out.println(oneYear);
		return oneYear;
	}

	/**
	 * 根据生日获取此人的年龄
	 * 
	 * @param birth
	 *            日期对象
	 * @return 年龄
	 * @throws Exception
	 */
	public static int getAge(Date birth) throws Exception {
		Calendar today = Calendar.getInstance();
		// A birth date later than now raises IllegalArgumentException. A null birth makes before
		// throw NullPointerException, which getBirthInfo catches.
		if (today.getTime().before(birth)) {
			throw new IllegalArgumentException("The birthDay is before Now." + "It's unbelievable!");
		}

		int y_today = today.get(Calendar.YEAR);
		int m_today = today.get(Calendar.MONTH);
		int day_today = today.get(Calendar.DAY_OF_MONTH);

		// The same Calendar is reused for the birth fields, after today's year, month and day have
		// been read out of it.
		today.setTime(birth);
		int y_birth = today.get(Calendar.YEAR);
		int m_birth = today.get(Calendar.MONTH);
		int day_birth = today.get(Calendar.DAY_OF_MONTH);

		int age = y_today - y_birth;

		// One is subtracted when this year's birthday has not yet come: either an earlier month,
		// or the same month with an earlier day. With birth month 5 day 10 and today month 5 day
		// 9, the year difference drops by one; on day 10 it stays.
		if ((m_today <= m_birth) && (m_today != m_birth || day_today < day_birth)) {
			age--;
		}

		return age;
	}
	
	/**
	 * 获取当前的日期 两个月前的  格式 2011-10-01
	 * @return
	 */
	public static String getDateTwoMonthsAgo(){
		
		
		 final Calendar today = Calendar.getInstance();
		 // Calendar is lenient, so a month below zero wraps into the previous year (January, 0,
		 // becomes November), and a day past the end of the target month spills into the month
		 // after it.
		 today.set(Calendar.MONTH, today.get(Calendar.MONTH) - 2);
		 final Date monthsAgo = today.getTime();
		 SimpleDateFormat sdf =new SimpleDateFormat(DATE_PATTERN);
		 String result = sdf.format(monthsAgo);
		 return result;
		 
		}
	
	/**
	 * 得到当前时间30天前的时间 格式 2011-10-01
	 * @return
	 */
	public static String getDate30DaysAgo(){
		  SimpleDateFormat sdf =new SimpleDateFormat(DATE_PATTERN);
		  Calendar calendar = Calendar.getInstance();/*获取当前日历对象*/
          // This counts calendar days, so the result is exactly 30 days back whatever the month
          // lengths.
          calendar.add(Calendar.DATE,-30);
          Date  d = calendar.getTime();
          String str=sdf.format(d);
          System.out.println(str);  
          return str;
		}

	/**
	 * 通过身份证号 计算身份证的：age、sexCode、birthDay
	 * @param idCard
	 * @return
	 */
	public static Map<String, String> getBirthInfo(String idCard) {
		
		String birthDay = "";
		int age;
		String sexCode = "";

		try {
			Calendar.getInstance().get(Calendar.YEAR);
			// A null idCard throws here and ends in the catch, which gives an empty birthday, an
			// empty sex code and an age of -1.
			char[] number = idCard.toCharArray();
			boolean valid = true;
			// A fifteen-character number must be all digits, and an eighteen-character one all
			// digits except the last character. The loop tests valid before each update, so a bad
			// character returns an empty map only when another character follows it.
			if (number.length == 15) {
				for (int i = 0; i < number.length; i++) {
					if (!valid)
						return new HashMap<String, String>();
					valid = Character.isDigit(number[i]);
				}
			} else if (number.length == 18) {
				for (int i = 0; i < number.length - 1; i++) {
					if (!valid)
						return new HashMap<String, String>();
					valid = Character.isDigit(number[i]);
				}
			}
			// For fifteen characters, the year is characters 6-7 with "19" in front, the month
			// 8-9, the day 10-11, and the sex comes from the last three digits. For eighteen
			// characters, the year is 6-9, the month 10-11, the day 12-13, and the sex comes from
			// the three digits before the final character. An odd value gives "M" and an even one
			// "F".
			if (valid && idCard.length() == 15) {
				birthDay = "19" + idCard.substring(6, 8) + "-" + idCard.substring(8, 10) + "-" + idCard.substring(10, 12);
				int sexSuffix = Integer.parseInt(idCard.substring(idCard.length() - 3, idCard.length())) % 2;
				if (sexSuffix == 0) {
					sexCode = "F";
				} else {
					sexCode = "M";
				}
			} else if (valid && idCard.length() == 18) {
				birthDay = idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
				int sexSuffix = Integer.parseInt(idCard.substring(idCard.length() - 4, idCard.length() - 1)) % 2;
				if (sexSuffix == 0) {
					sexCode = "F";
				} else {
					sexCode = "M";
				}
			}
			// Any other length leaves birthDay empty, so parse2 returns null, getAge throws, and
			// age becomes -1.
			age = getAge(parse2(birthDay));

		} catch (Exception e) {
			e.printStackTrace();
			age = -1;
		}
		
		// Apart from the early empty-map returns, the map always holds the keys "birthday", "age"
		// and "sexCode".
		Map<String, String> map = new HashMap<String, String>();
		map.put("birthday", birthDay);
		map.put("age", StringUtils.obj2String(age));
		map.put("sexCode", sexCode);

		return map;
	}
	
	/**
	 * 构造函数，使用当前日期
	 */
	public XKDateTime() {
		date = new Date();
	}

	/**
	 * 构造函数，使用指定日期初始化
	 * 
	 * @param date	Date参数
	 */
	public XKDateTime(Date date) {
		this.date = date;
	}

	/**
	 * 构造函数，使用日期字符串构造
	 * 
	 * @param dateString	日期字符串，包括日期和时间信息
	 */
	public XKDateTime(String dateString) {
		// A string that is too short or cannot be parsed leaves date null, which toString shows as
		// "".
		date = parse2(dateString);
	}

	/**
	 * 构造函数
	 * 
	 * @param source	Parcel
	 */
	private XKDateTime(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	/**
	 * 获取XKDateTime对应的日期
	 * @return 对应的Date类型对象
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * 从Parcel读取数据到本对象
	 * 
	 * @param source	Parcel
	 */
	public void readFromParcel(Parcel source) {
		// This reads back the string that writeToParcel wrote; a null string gives a null date.
		date = XKDateTime.parse2(source.readString());
	}

	@Override
	public String toString() {
		if (date == null) {
			return "";
		}
		
		return format5(date, DATE_TIME_PATTERN);
	}

	/**
	 * 将对象写入Parcel
	 * 
	 * @param dest	Parcel
	 * @param flags 标识
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null date writes a null string, because format5 returns null for it.
		dest.writeString(format5(date, DATE_TIME_PATTERN));
	}

	/**
	 * getDate returns this Date object itself, so changes made through it change this instance.
	 */
	private Date date = null;
}
