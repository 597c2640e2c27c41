/*
 * Opens date picker dialogs seeded from a text field or string, with a type code that sets the
 * visible spinners: 1 for year-month-day, 3 for year-month, 4 for year. After show(),
 * findDatePicker walks the dialog's view tree to reach the DatePicker, and hintPicker hides
 * spinners through reflection on private fields. Each showDialog call overwrites the static
 * dialog, mCalendar and mDatePicker. The remaining helpers pad numbers to two digits and compare
 * dashed dates as integers.
 */
package cn.net.i4u.android.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerUtil {

	private static DatePickerDialog dialog = null;
	private static Calendar mCalendar = null;

	private static DatePicker mDatePicker;
	// 1:年月日 3:年月 4:年
	private static int type = 1;

	/**
	 * 年月选择
	 * 
	 * @param view
	 * @param type
	 */
	public static void hintPicker(DatePicker view, int type) {
		Class<? extends DatePicker> clazz = view.getClass();
		try {

			Field fieldDay = null;
			Field fieldMonth = null;
			// From SDK 14 on, the spinners come from mDaySpinner and mMonthSpinner, and before
			// that from mDayPicker and mMonthPicker. getDeclaredField searches only the exact
			// runtime class. If a field is missing, the exception is printed and every spinner
			// stays visible.
			if (Build.VERSION.SDK_INT >= 14) {
				fieldDay = clazz.getDeclaredField("mDaySpinner");
				fieldMonth = clazz.getDeclaredField("mMonthSpinner");
			} else {
				fieldDay = clazz.getDeclaredField("mDayPicker");
				fieldMonth = clazz.getDeclaredField("mMonthPicker");
			}
			fieldDay.setAccessible(true);
			fieldMonth.setAccessible(true);
			View vDay = (View) fieldDay.get(view);
			View vMonth = (View) fieldMonth.get(view);
			// Type 3 hides only the day and type 4 hides both day and month. Any other type
			// changes nothing.
			if (type == 3) {
				vDay.setVisibility(View.GONE);
				vMonth.setVisibility(View.VISIBLE);
			} else if (type == 4) {
				vDay.setVisibility(View.GONE);
				vMonth.setVisibility(View.GONE);
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示日期选择框,进行开始日期结束日期选择和比较验证
	 * 
	 * @param context
	 * @param isBeginDate
	 * @param beginDate
	 * @param endDate
	 * @param type
	 */
	public static void showDialog(Context context, final boolean isBeginDate,
			final TextView beginDate, final TextView endDate, final int type) {
		// Defaults to today. Non-empty text overrides this only when its length matches the type:
		// 10 for "yyyy-MM-dd" with type 1, 7 for type 3 and 4 for type 4. Any other length keeps
		// today. For example, "2013-05" gives year 2013 and month 4 (zero-based), and the day
		// stays today's. Non-digits in those positions make parseInt throw NumberFormatException.
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);
		// Picking a start reads the begin field and picking an end reads the end field. Both
		// branches parse the same way.
		if (isBeginDate) {
			String stringDate = beginDate.getText().toString();
			if (!StringUtil.isEmpty(stringDate)) {
				switch (type) {
					case 1:
						if (stringDate.length() == 10) {
							year = Integer.parseInt(stringDate.substring(0, 4));
							month = Integer.parseInt(stringDate.substring(5, 7)) - 1;
							day = Integer.parseInt(stringDate.substring(8));
						}
						break;
					case 3:
						// 例如:"2013-05"
						if (stringDate.length() == 7) {
							year = Integer.parseInt(stringDate.substring(0, 4));
							month = Integer.parseInt(stringDate.substring(5, 7)) - 1;
						}
						break;
					case 4:
						// 例如："2008"
						if (stringDate.length() == 4) {
							year = Integer.parseInt(stringDate.substring(0, 4));
						}
						break;
				}
			}
		} else {
			String stringDate = endDate.getText().toString();
			if (!StringUtil.isEmpty(stringDate)) {
				switch (type) {
					case 1:
						if (stringDate.length() == 10) {
							year = Integer.parseInt(stringDate.substring(0, 4));
							month = Integer.parseInt(stringDate.substring(5, 7)) - 1;
							day = Integer.parseInt(stringDate.substring(8));
						}
						break;
					case 3:
						// 例如:"2013-05"
						if (stringDate.length() == 7) {
							year = Integer.parseInt(stringDate.substring(0, 4));
							month = Integer.parseInt(stringDate.substring(5, 7)) - 1;
						}
						break;
					case 4:
						// 例如："2008"
						if (stringDate.length() == 4) {
							year = Integer.parseInt(stringDate.substring(0, 4));
						}
						break;
				}
			}
		}

		dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int pickedYear, int monthOfYear, int dayOfMonth) {
				// Only type 3 writes a result here. For types 1 and 4 the pick leaves both text
				// views unchanged.
				switch (type) {
					case 1:

						break;
					case 3:
						if (isBeginDate) {
							// The picked year and padded month form a yyyyMM string, so 2013 with
							// monthOfYear 4 gives "201305". It is compared with the end field with
							// dashes removed. If the end is earlier, the begin field copies the
							// end text instead of the pick, so the start never passes the end.
							String startDate = getStringFromInt(monthOfYear + 1);
							startDate = String.valueOf(pickedYear) + startDate;

							String endDateText = endDate.getText().toString();
							endDateText = endDateText.replaceAll("-", "");
							if (!StringUtil.isEmpty(endDateText) && isEndDateSmall(startDate, endDateText)) {
								beginDate.setText(endDate.getText().toString());
							} else {
								beginDate.setText(pickedYear + "-"
										+ getStringFromInt(monthOfYear + 1));
							}
						} else {
							// Mirrors the start case. If the existing start is later than the
							// picked month, the end field copies the start text. For example,
							// start "2013-06" with a pick of 2013-05 leaves end as "2013-06".
							String endDateString = getStringFromInt(monthOfYear + 1);
							endDateString = String.valueOf(pickedYear) + endDateString;

							String startDateText = beginDate.getText().toString();
							startDateText = startDateText.replaceAll("-", "");
							if (!StringUtil.isEmpty(startDateText) && isEndDateSmall(startDateText, endDateString)) {
								endDate.setText(beginDate.getText().toString());
							} else {
								endDate.setText(pickedYear + "-"
										+ getStringFromInt(monthOfYear + 1));
							}
						}
						break;
					case 4:

						break;
				}
			}
		}, year, month, day);
		dialog.show();
		// The picker is located only after show(). If none is found, all spinners stay visible.
		mDatePicker = findDatePicker((ViewGroup) dialog.getWindow()
				.getDecorView());

		if ((type == 3 || type == 4)
				&& mDatePicker != null) {
			DatePickerUtil.hintPicker(mDatePicker, type);
		}
	}

	/**
	 * 获取日历
	 * 
	 * @param v
	 * @return
	 */
	public static DatePicker findDatePicker(ViewGroup v) {
		// Searches depth-first and returns the first DatePicker in child order, descending into
		// nested ViewGroups. A null group or no match returns null.
		if (v != null) {
			for (int i = 0, cc = v.getChildCount(); i < cc; i++) {
				View child = v.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Seeds the date the same way as the other showDialog, but from a given string. The caller's
	 * listener gets the pick with no start/end check.
	 */
	public static void showDialog(Context context, String stringDate,
			DatePickerDialog.OnDateSetListener onDateSetListener, int type) {
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);
		if (!StringUtil.isEmpty(stringDate)) {

			switch (type) {
				case 1:
					if (stringDate.length() == 10) {
						year = Integer.parseInt(stringDate.substring(0, 4));
						month = Integer.parseInt(stringDate.substring(5, 7)) - 1;
						day = Integer.parseInt(stringDate.substring(8));
					}
					break;
				case 3:
					// 例如:"2013-05"
					if (stringDate.length() == 7) {
						year = Integer.parseInt(stringDate.substring(0, 4));
						month = Integer.parseInt(stringDate.substring(5, 7)) - 1;
					}
					break;
				case 4:
					// 例如："2008"
					if (stringDate.length() == 4) {
						year = Integer.parseInt(stringDate.substring(0, 4));
					}
					break;
			}
		}
		dialog = new DatePickerDialog(context, onDateSetListener, year, month, day);
		dialog.show();
		mDatePicker = findDatePicker((ViewGroup) dialog.getWindow()
				.getDecorView());
		if ((type == 3 || type == 4)
				&& mDatePicker != null) {
			hintPicker(mDatePicker, type);
		}
	}

	public static int getIntFromString(String str) {
		// Removes one leading zero before parsing, so "05" gives 5. A lone "0" becomes empty and
		// parseInt throws.
		if (str.startsWith("0")) {
			str = str.substring(1);
		}
		return Integer.parseInt(str);
	}

	public static String getStringFromInt(int i) {
		// Pads values below 10 with a zero, so 5 gives "05" and 12 gives "12".
		return i < 10 ? "0" + i : i + "";
	}

	/**
	 * @前提 无
	 * @概要 转换显示格式YYYY-MM-DD。
	 * @param year
	 * @param monthOfYear java中，月份从0到11，为简化程序，故加1。
	 * @param dayOfMonth
	 * @return 指定格式日期。
	 */
	public static String formatDateTOYYYYMMDD(int year, int monthOfYear, int dayOfMonth) {
		Log.i("formatDateTOYYYYMMDD", year + "      " + (monthOfYear + 1) + "           " + dayOfMonth);

		String mm;
		String dd;
		// monthOfYear is zero-based, so after adding one, values up to 8 need padding: 8 gives
		// "09" and 9 gives "10". Days of 9 or less are padded. For example, (2013, 4, 6) gives
		// "2013-05-06".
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
	 * 格式化日期显示（精确到月）
	 * 
	 * @param year
	 * @param monthOfYear
	 * @return
	 */
	public static String formatDateTOYYYYMM(int year, int monthOfYear) {
		String mm;
		// Uses the same zero-based month rule, so (2013, 11) gives "2013-12".
		if (monthOfYear < 9) {
			mm = "0" + (monthOfYear + 1);
		} else {
			mm = String.valueOf((monthOfYear + 1));
		}

		String date = String.valueOf(year) + "-" + mm;
		return date;
	}

	/**
	 * 判断两个日期的大小 结束日期比开始日期小
	 * 
	 * @return true:endDate比startDate小
	 */
	public static boolean isEndDateSmall(String startDate, String endDate) {
		boolean result = false;

		// Dashes are removed and both strings are parsed as integers, so "2013-05-06" becomes
		// 20130506. Both inputs must share a format for the comparison to hold. The result is true
		// only when start is strictly greater, so equal dates give false. Empty or non-numeric
		// input throws NumberFormatException.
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
	 * 将时间转换为HH:MM格式
	 * 
	 * @param hourOfDay
	 * @param minute
	 * @return
	 */
	public static String formatTimeToHHMM(int hourOfDay, int minute) {
		Log.i("formatTimeToHHMM", hourOfDay + "      " + "           " + minute);

		String hh;
		String mm;
		// Pads hours and minutes to two digits, so (9, 5) gives "09:05".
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

}
