package cn.net.i4u.android.util;

import java.util.List;

public class StringUtil {

	/**
	 * null 或 "" 时为 true。
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null 或没有元素时为 true。
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	/**
	 * 只保留数字，例如 "2015-06-08" 得到 "20150608"，"/Asset/123.jpg" 得到 "123"。null 得到 ""。
	 */
	public static String getNumbers(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[^0-9]", "");
	}

	/**
	 * 非空且全部是数字时为 true。
	 */
	public static boolean isDigits(String str) {
		if (isEmpty(str)) {
			return false;
		}
		return str.matches("[0-9]+");
	}
}
