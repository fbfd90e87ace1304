/*
 * Converts between dates and text through a fixed set of patterns, and gives a midnight start date
 * for a recent-days filter. The instance methods live on a lazily created singleton and all share
 * one SimpleDateFormat field, which each call replaces or repatterns, so calls that overlap across
 * threads share that state. Errors are printed and turned into an empty string or null rather than
 * thrown.
 */
package ixdenia.com.ecg.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateGenerater {
	private SimpleDateFormat format;
	private static DateGenerater instance;

	/**
	 * For filterType 1, 2 or 3 the current date moves back 1, 2 or 6 days, and any other value
	 * keeps today; hours, minutes and seconds are then reset, so type 3 on the 10th gives the 4th
	 * at 00:00:00. This set call does not reset milliseconds.
	 */
	public static Date getFilterDate(int filterType) {
		Calendar calendar;
		calendar = Calendar.getInstance();
        switch (filterType) {
            case 1:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 2:
                calendar.add(Calendar.DAY_OF_MONTH, -2);
                break;
            case 3:
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                break;
        }
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE), 0,0,0);
		return calendar.getTime();
	}
	public enum DateFormat {
		YYYYMMDD(""),
		FILE_YYYY__MM__DD_FORMAT("yyyy" + File.separator + "MM" + File.separator + "dd"),
		YYYY_MM_DD("yyyy-MM-dd"),
		YYYYMMDDHHMMSS(""),
		HH_MM_SS(""),
		HHMMSS(""),
		YYYY__MM__DDHHMMSS("yyyy/MM/dd HH:mm:ss"),
		YYYY_MM_DDHHMMSS("yyyy-MM-dd HH:mm:ss");

		private String dateFormat;

		DateFormat(String dateFormat) {
			this.dateFormat = dateFormat;
		}

		public String getDateFormat() {
			return dateFormat;
		}
	}

	private DateGenerater() {
	}

	public static DateGenerater getInstance() {
		// Checked again inside the lock so two racing threads create only one instance.
		if (instance == null) {
			synchronized (DateGenerater.class) {
				if (instance == null) {
					instance = new DateGenerater();
				}
			}
		}
		return instance;
	}

	public String DateToString(DateFormat dateFormat) {
		String time = "";
		try {
			format = new SimpleDateFormat(dateFormat.getDateFormat());
			time = format.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public Date StringToDate(String time, DateFormat dateFormat) {
		Date date = null;
		try {
			format = new SimpleDateFormat(dateFormat.getDateFormat());
			date = format.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public String StringToString(String time, DateFormat format1,
			DateFormat format2) {
		if (StringUtil.isEmpty(time))
			return "";
		try {
			// The shared format is created once and then repatterned: the first pattern parses the
			// input and the second prints it; blank input or any failure gives "".
			if (format == null) {
				format = new SimpleDateFormat();
			}
			format.applyPattern(format1.getDateFormat());
			Date date = format.parse(time);
			format.applyPattern(format2.getDateFormat());
			return format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	public String DateToString(Date time, DateFormat dateFormat) {
		try {
			format = new SimpleDateFormat(dateFormat.getDateFormat());
			// A null date returns null, while a formatting failure returns "".
			return time != null ? format.format(time) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
