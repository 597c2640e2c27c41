/*
 * File helpers for deleting trees, testing paths and mapping server image paths to local cache
 * files. getNetFilePath builds the cache path under the SD card app root and isNetPicExist checks
 * that same path, so both depend on one naming rule.
 */
package cn.net.i4u.android.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileManagerUtil {

	private static final String NET_PIC = "netpic/";

	/**
	 * 删除 path 下的所有文件和子目录；deleteThisPath 为 true 时连 path 本身（目录或文件）一起删除。
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		if (StringUtil.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					// Each child is removed with deleteThisPath true, so a subfolder is emptied
					// before its own delete, which File.delete requires.
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * path 不为 null 且文件存在时为 true。
	 */
	public static boolean fileIsExists(String path) {
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * 服务器图片（如头像 "/Asset/a.jpg"）已经下载到本地时为 true。
	 */
	public static boolean isNetPicExist(String netPath) {
		String localPath = getNetFilePath(netPath);
		return localPath != null && new File(localPath).exists();
	}

	/**
	 * 服务器图片在本地的缓存路径：应用目录 netpic/ 下，文件名为服务器路径的 MD5 加原来的后缀。
	 * 没有 SD 卡时为 null。
	 */
	public static String getNetFilePath(String netPath) {
		String root = SDCardFileUtils.getAppRootSDCardPath();
		if (root == null) {
			return null;
		}
		File dir = new File(root + NET_PIC);
		if (!dir.exists()) {
			// The netpic folder is created here so a later download can write straight to the
			// returned path.
			dir.mkdirs();
		}
		String path = netPath == null ? "" : netPath;
		String suffix = "";
		int dot = path.lastIndexOf('.');
		// The dot must come after the last slash, so "/v1.2/img" gets no suffix while
		// "/Asset/a.jpg" keeps ".jpg".
		if (dot >= 0 && dot > path.lastIndexOf('/')) {
			suffix = path.substring(dot);
		}
		return root + NET_PIC + new MD5().getMD5ofStr(path).toLowerCase() + suffix;
	}

	/**
	 * 新照片的文件名，例如 "IMG_20150608_093015_123.jpg"。
	 */
	public static String getPhotoFileName() {
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.CHINA);
		return format.format(new Date()) + ".jpg";
	}
}
