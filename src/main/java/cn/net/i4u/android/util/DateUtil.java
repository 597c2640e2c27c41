/*
 * Date helpers built on SimpleDateFormat, with a new formatter in each call. Inputs that carry a
 * time are first cut to their date part by formateDateShort, so day shifts, day differences and
 * date comparisons work on midnight values. parseDateTime instead picks a pattern by string length
 * to compare full date-times. Parse failures are caught and turned into fallback results rather
 * than thrown.
 */
package cn.net.i4u.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务器和日期控件的日期为 "yyyy-MM-dd"，日期时间为 "yyyy-MM-dd HH:mm" 或
 * "yyyy-MM-dd HH:mm:ss"。
 */
public class DateUtil {

	/**
	 * Every field in these patterns is fixed-width, so each pattern is as long as the text it
	 * formats; parseDateTime relies on that.
	 */
	private static final String YMD = "yyyy-MM-dd";
	private static final String YMD_HM = "yyyy-MM-dd HH:mm";
	private static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";

	public static long getCurrentTimeMills() {
		return System.currentTimeMillis();
	}

	/**
	 * 今天，"yyyy-MM-dd"。
	 */
	public static String getCurrentTimeYMD() {
		return new SimpleDateFormat(YMD, Locale.CHINA).format(new Date());
	}

	/**
	 * 现在，"yyyy-MM-dd HH:mm"。
	 */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat(YMD_HM, Locale.CHINA).format(new Date());
	}

	/**
	 * 取日期部分，例如 "2015-06-08 00:00:00" 得到 "2015-06-08"。
	 */
	public static String formateDateShort(String date) {
		// Strings of 10 characters or fewer, and null, are returned unchanged.
		if (date != null && date.length() > 10) {
			return date.substring(0, 10);
		}
		return date;
	}

	/**
	 * 显示用的日期，"yyyy-MM-dd"。
	 */
	public String formatDate(String date) {
		// Unlike the other helpers this is an instance method, so calling it needs a DateUtil
		// object.
		return formateDateShort(date);
	}

	/**
	 * date 加 days 天（days 为负数时往前），返回 "yyyy-MM-dd"；例如 ("2015-06-08", -7) 得到 "2015-06-01"；date 为 null 时返回 null。
	 */
	public static String getTimeExtendedDate(String date, int days) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(YMD, Locale.CHINA);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(formateDateShort(date)));
			// Calendar rolls across month and year ends, e.g. ("2015-03-01", -1) gives
			// "2015-02-28".
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			// A date that cannot be parsed comes back unchanged instead of shifted.
			return date;
		}
	}

	/**
	 * 今天到 ymd（"yyyy-MM-dd"）相差的天数；ymd 在今天之前时为负数，例如 "-3"。
	 */
	public static String getCurrentTimeDiffDays(String ymd) {
		SimpleDateFormat format = new SimpleDateFormat(YMD, Locale.CHINA);
		try {
			long today = format.parse(getCurrentTimeYMD()).getTime();
			long day = format.parse(formateDateShort(ymd)).getTime();
			// 按整天计算，四舍五入消除夏令时的一小时误差
			long diff = Math.round((day - today) / (24 * 60 * 60 * 1000.0));
			return String.valueOf(diff);
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparsable ymd reports "0", the same result as today.
			return "0";
		}
	}

	/**
	 * 日期 a 早于日期 b（"yyyy-MM-dd"）时为 true；同一天为 false。
	 */
	public static boolean isDateEarly(String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat(YMD, Locale.CHINA);
		try {
			Date dateA = format.parse(formateDateShort(a));
			Date dateB = format.parse(formateDateShort(b));
			return dateA.before(dateB);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparsable input yields false, which callers cannot tell apart from a date that is
			// not earlier.
			return false;
		}
	}

	/**
	 * 日期时间 a 早于 b 时为 true；a、b 可以带秒，也可以不带。
	 */
	public static boolean isDateTimeEarly(String a, String b) {
		Date dateA = parseDateTime(a);
		Date dateB = parseDateTime(b);
		// A null or unparsable side makes the result false.
		if (dateA == null || dateB == null) {
			return false;
		}
		return dateA.before(dateB);
	}

	private static Date parseDateTime(String str) {
		if (str == null) {
			return null;
		}
		String[] patterns = { YMD_HMS, YMD_HM, YMD };
		for (int i = 0; i < patterns.length; i++) {
			// Example: "2015-06-08 09:30" has 16 characters and matches only YMD_HM; a length that
			// matches no pattern returns null.
			if (str.length() == patterns[i].length()) {
				try {
					return new SimpleDateFormat(patterns[i], Locale.CHINA).parse(str);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
