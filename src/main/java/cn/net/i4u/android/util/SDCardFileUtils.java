/*
 * Builds paths for the app's folders on external storage. Each folder sits under the root from
 * getAppRootSDCardPath, and makeDir creates it when it is first asked for.
 */
package cn.net.i4u.android.util;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡上的应用目录。返回的目录都以 "/" 结尾（调用处直接拼文件名），用到时自动建好；
 * 没有 SD 卡时返回 null。
 */
public class SDCardFileUtils {

	private static final String APP_ROOT = "/bravoza/i4u/";
	private static final String PHOTO = "photo/";
	private static final String CRASH = "crash/";

	/**
	 * SD 卡已挂载时为 true。
	 */
	public static boolean sdCardIsExit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 应用根目录，清除缓存时整个清空。
	 */
	public static String getAppRootSDCardPath() {
		if (!sdCardIsExit()) {
			return null;
		}
		// APP_ROOT begins with "/" so it joins onto the storage path, which getAbsolutePath
		// returns without a trailing slash.
		return makeDir(Environment.getExternalStorageDirectory().getAbsolutePath() + APP_ROOT);
	}

	/**
	 * 照片、缩略图、签名图片的目录。
	 */
	public static String getSDCardPathPhoto() {
		String root = getAppRootSDCardPath();
		if (root == null) {
			return null;
		}
		return makeDir(root + PHOTO);
	}

	/**
	 * 崩溃日志目录（CrashHandler 写入，MainActivity 启动时上传）。
	 */
	public static String getSDCardPathCrash() {
		String root = getAppRootSDCardPath();
		if (root == null) {
			return null;
		}
		return makeDir(root + CRASH);
	}

	/**
	 * 系统相册的相机目录（DCIM/Camera）。
	 */
	public static String getCameraPath() {
		String path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
		// Unlike the other getters this returns the path even when no card is mounted; it only
		// skips creating the folder.
		if (sdCardIsExit()) {
			makeDir(path);
		}
		return path;
	}

	private static String makeDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// A failed mkdirs is ignored, so the returned path may not exist.
			dir.mkdirs();
		}
		return path;
	}
}
