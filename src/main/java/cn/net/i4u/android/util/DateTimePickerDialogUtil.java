/*
 * Static helpers that open a DatePickerDialog or a 24-hour TimePickerDialog seeded from a string
 * or the current clock. They format picked values as "yyyy-MM-dd" and "HH:mm", compare dashed
 * dates, and construct a DateTimePicker. No state is kept between calls, and each picked value
 * goes only to the caller's listener.
 */
package cn.net.i4u.android.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;

import cn.net.i4u.android.view.DateTimePicker;

import java.util.Calendar;

public class DateTimePickerDialogUtil {
	/**
	 * @前提 无
	 * @概要 日期控件 选择日期 弹出框处理
	 * @param context 画面CONTEXT
	 * @param stringDate 日期
	 * @param onDateSetListener 用对话框选定日期DatePickerDialog.OnDateSetListener
	 */
	public static void showDatePickerDialog(Context context,String stringDate,final DatePickerDialog.OnDateSetListener onDateSetListener) {
		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);
		if (!StringUtil.isEmpty(stringDate)) {
			// 例如:"2013-05-06"
			stringDate = stringDate.replace("-", "");
			if (stringDate.length() == 8) {
				year = Integer.parseInt(stringDate.substring(0, 4));
				month = Integer.parseInt(stringDate.substring(4, 6)) - 1;
				day = Integer.parseInt(stringDate.substring(6));
			}
		}
		Log.i("showDatePickerDialog", year + "      " + month + "           "+ day);
		DatePickerDialog datePickerDialog = new DatePickerDialog(context,onDateSetListener,year,month,day);
		datePickerDialog.show();

	}

	/**
	 * @前提 无
	 * @概要 转换显示格式YYYY-MM-DD。 
	 * @param year
	 * @param monthOfYear java中，月份从0到11，为简化程序，故加1。
	 * @param dayOfMonth
	 * @return 指定格式日期。
	 */
	public static String formatDateTOYYYYMMDD(int year,int monthOfYear,int dayOfMonth) {
		Log.i("formatDateTOYYYYMMDD", year + "      " + (monthOfYear + 1) + "           "+ dayOfMonth);

		String mm;
		String dd;
		// The month is zero-based and gets one added, so (2013, 0, 31) gives "2013-01-31".
		if (monthOfYear < 9) {
			mm = "0" + (monthOfYear + 1);
		} else {
			mm = String.valueOf((monthOfYear + 1));
		}
		if (dayOfMonth <= 9) {
			dd = "0" + dayOfMonth;
		} else {
			dd = String.valueOf(dayOfMonth);
		}

		String date = String.valueOf(year) + "-" + mm + "-" + dd;
		return date;
	}

	/**
	 * @前提 无
	 * @概要 判断两个日期的大小。 
	 * @param startDate
	 * @param endDate
	 * @return true:endDate比startDate小
	 */
	public static boolean isEndDateSmall(String startDate,String endDate) {
		boolean result = false;

		// The result is true only when start is strictly later. For example, "2013-05-06" against
		// "20130505" compares 20130506 > 20130505 and gives true.
		startDate = startDate.replaceAll("-", "");
		endDate = endDate.replaceAll("-", "");

		int endInt = Integer.parseInt(endDate);
		int startInt = Integer.parseInt(startDate);

		if (startInt > endInt) {
			result = true;
		}

		return result;
	}

	/**
	 * @前提 无
	 * @概要 显示TimePickerDialog。
	 * @param context
	 * @param stringTime
	 * @param onTimeSetListener
	 */
	public static void showTimePickerDialog(Context context,String stringTime,final TimePickerDialog.OnTimeSetListener onTimeSetListener) {
		int hour;
		int minute;
		// The time must be exactly four characters "HHmm" with no colon, so "0930" gives 9 and 30.
		// Anything else, including "09:30", falls back to the current time. The final true selects
		// the 24-hour view.
		if (!StringUtil.isEmpty(stringTime) && stringTime.length() == 4) {
			hour = Integer.parseInt(stringTime.substring(0, 2));
			minute = Integer.parseInt(stringTime.substring(2, 4));
		} else {
			Calendar c = Calendar.getInstance();
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}
		TimePickerDialog tpd = new TimePickerDialog(context,onTimeSetListener,hour,minute,true);
		tpd.show();
	}

	/**
	 * @前提 无
	 * @概要 转化时间HH:MM格式。
	 * @param hourOfDay
	 * @param minute
	 * @return 指定格式。
	 */
	public static String formatTimeToHHMM(int hourOfDay,int minute) {
		Log.i("formatTimeToHHMM", hourOfDay + "      "+ "           " + minute);

		String hh;
		String mm;
		// Pads each part to two digits, so (14, 7) gives "14:07".
		if (hourOfDay <= 9) {
			hh = "0" + hourOfDay;
		} else {
			hh = String.valueOf(hourOfDay);
		}
		if (minute <= 9) {
			mm = "0" + minute;
		} else {
			mm = String.valueOf(minute);
		}

		String date = hh + ":" + mm;
		return date;
	}

	/**
	 * @前提 无
	 * @概要 显示定义日期时间Dialog
	 * @param context
	 * @param initDateTime
	 * @param onDateTimeChangedListener DateTimePicker.OnDateTimeChangedListener
	 */
	public static void showDateTimePicker(Context context,String initDateTime,final DateTimePicker.OnDateTimeChangedListener onDateTimeChangedListener) {
		// The instance is not kept. This method only passes the initial value, context and
		// listener to the DateTimePicker constructor.
		new DateTimePicker(initDateTime, context, onDateTimeChangedListener);
	}
}
