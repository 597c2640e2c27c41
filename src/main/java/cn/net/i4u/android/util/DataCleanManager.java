/*
 * Measures and clears the app's internal cache directory and, while external storage is mounted,
 * its external cache directory. Size queries sum file lengths recursively through getFolderSize,
 * and getTotalCacheSize passes that total to getFormatSize for display. Clearing walks the same
 * directories with deleteDir, which removes their contents but keeps the directories themselves.
 */
package cn.net.i4u.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部 cache 目录和 SD 卡上的 cache 目录）的大小计算和清除。
 */
public class DataCleanManager {

	/**
	 * 两个缓存目录的总字节数。
	 */
	public static long getTotalUnFormateCacheSize(Context context) {
		long cacheSize = getFolderSize(context.getCacheDir());
		// The external cache is counted only while storage is mounted; getExternalCacheDir can
		// return null when it is not.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return cacheSize;
	}

	/**
	 * 两个缓存目录的总大小，已格式化（如 "1.25MB"）。
	 */
	public static String getTotalCacheSize(Context context) {
		return getFormatSize(getTotalUnFormateCacheSize(context));
	}

	/**
	 * 清空两个缓存目录里的内容。
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes children depth-first, because File.delete removes a directory only when it is empty;
	 * the top directory stays in place and failed deletions are ignored.
	 */
	private static void deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					if (children[i].isDirectory()) {
						deleteDir(children[i]);
					}
					children[i].delete();
				}
			}
		}
	}

	/**
	 * 目录下所有文件的字节数（含子目录）。
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return size;
		}
		File[] fileList = file.listFiles();
		// listFiles returns null for a plain file or an unreadable path, so a file passed in
		// directly reports its own length and anything else counts as 0.
		if (fileList == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	/**
	 * 字节数格式化：不到 1KB 为 "0K"，其余为两位小数的 KB、MB、GB 或 TB。
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Example: 512 bytes gives 0.5 KB, which is below 1, so the result is "0K"; 1536 bytes
		// gives 1.5 KB and returns "1.50KB".
		if (kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Double.toString yields the short decimal text, so BigDecimal rounds that text rather
			// than the double's full binary expansion.
			return new BigDecimal(Double.toString(kiloByte))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return new BigDecimal(Double.toString(gigaByte))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString() + "TB";
	}
}
