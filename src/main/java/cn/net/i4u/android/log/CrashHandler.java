/*
 * Records uncaught exceptions to a file, then hands them on. init installs the single instance as
 * the default handler after keeping the previous one. uncaughtException writes the report through
 * saveCrashInfo and then calls that previous handler, if there is one.
 */
package cn.net.i4u.android.log;

import android.content.Context;
import android.os.Build;

import cn.net.i4u.android.util.AppInfoUtil;
import cn.net.i4u.android.util.SDCardFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序崩溃时，把异常写成一个 .log 文件放进 SD 卡的 crash 目录
 * （MainActivity.upLoadErrorLog 下次启动时上传这个目录），再交还给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/**
	 * Created eagerly, so getInstance returns the same object on every call.
	 */
	private static CrashHandler instance = new CrashHandler();

	private Context mContext;
	// 系统默认的异常处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Read before setDefaultUncaughtExceptionHandler; the other order would save this object
		// as its own successor.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Written before delegating, so the report exists even if the next handler ends the
		// process.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 文件名为 crash-时间.log；没有 SD 卡（目录为 null）时不写。
	 */
	private void saveCrashInfo(Throwable ex) {
		String path = SDCardFileUtils.getSDCardPathCrash();
		if (path == null) {
			LogTrace.e(TAG, "saveCrashInfo", "no sdcard");
			return;
		}

		StringBuilder sb = new StringBuilder();
		// The report starts with time, version name, device model and SDK level, one key=value per
		// line, followed by the full stack trace.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		sb.append("time=").append(time).append("\n");
		sb.append("versionName=").append(AppInfoUtil.getAppVersionName(mContext)).append("\n");
		sb.append("model=").append(Build.MODEL).append("\n");
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append("\n");

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());

		// Adding the current milliseconds to the seconds-based stamp keeps two crashes in the same
		// second from writing to one file name.
		String fileName = "crash-"
				+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
				+ "-" + System.currentTimeMillis() + ".log";
		// Write errors are only logged, so the crash still reaches the previous handler.
		try (FileOutputStream fos = new FileOutputStream(new File(path, fileName))) {
			fos.write(sb.toString().getBytes("UTF-8"));
			LogTrace.i(TAG, "saveCrashInfo", "file = " + path + fileName);
		} catch (Exception e) {
			LogTrace.e(TAG, "saveCrashInfo", e.toString());
		}
	}
}
