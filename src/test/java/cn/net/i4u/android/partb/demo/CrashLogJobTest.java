/*
 * Checks crash logging: CrashHandler is installed on the application, crash kills a fresh thread
 * with an uncaught exception, and the files in the crash folder are read back. The first test then
 * signs in, which triggers an upload, and compares the uploaded names and contents with the
 * written files. The second checks that each exception also reaches the handler that was installed
 * before CrashHandler, and that no file is written while storage is unmounted. The JVM-wide
 * default handler is saved before each test and put back after it, so no handler outlives its
 * test.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.net.i4u.android.log.CrashHandler;
import cn.net.i4u.android.util.SDCardFileUtils;

/**
 * An uncaught exception is written as a crash-log file; the next start sends the files (uploadError).
 * I4UApplication installs CrashHandler only in the production environment (ConfigUtil.isPRD); these tests install
 * it as the application does there.
 */
public class CrashLogJobTest extends JobTestBase {

	/**
	 * The default handler as it was before the test; the tests replace it process-wide.
	 */
	private Thread.UncaughtExceptionHandler before;

	@Before
	public void keepTheHandlerBefore() {
		before = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void putBackTheHandler() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void crashesAreWrittenAndSentAtTheNextStart() throws Exception {
		// init runs before any crash, since crash files are only expected with the handler in
		// place.
		CrashHandler.getInstance().init(app());
		crash(new IllegalStateException("工单列表为空"));
		Thread.sleep(5);
		crash(new NullPointerException("签到位置为空"));
		File folder = new File(SDCardFileUtils.getSDCardPathCrash());
		File[] logs = folder.listFiles();
		assertEquals(2, logs.length);
		List<String> written = new ArrayList<String>();
		for (File log : logs) {
			written.add(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
		}
		// The two logs are joined because listFiles returns files in no fixed order.
		assertTrue(written.get(0) + written.get(1), (written.get(0) + written.get(1))
				.contains("java.lang.IllegalStateException: 工单列表为空"));

		// Signing in sends the pending logs; the wait ends once one upload is stored and the crash
		// folder is empty.
		signIn("engineer", "123456");
		JsonArray uploads = server.data().getAsJsonArray("errorLogs");
		waitFor(() -> uploads.size() == 1 && folder.listFiles().length == 0);
		JsonObject upload = uploads.get(0).getAsJsonObject();
		assertEquals("engineer", upload.get("userCode").getAsString());
		List<String> names = new ArrayList<String>();
		List<String> kept = new ArrayList<String>();
		// "names" and "files" are parallel arrays: the name at index i belongs to the file at
		// index i.
		for (int i = 0; i < upload.getAsJsonArray("names").size(); i++) {
			names.add(upload.getAsJsonArray("names").get(i).getAsString());
			kept.add(new String(served(upload.getAsJsonArray("files").get(i).getAsString()), StandardCharsets.UTF_8));
		}
		List<String> fileNames = new ArrayList<String>(Arrays.asList(logs[0].getName(), logs[1].getName()));
		// Both sides are sorted before comparing, since neither the folder listing nor the upload
		// keeps a fixed order.
		fileNames.sort(null);
		List<String> sentNames = new ArrayList<String>(names);
		sentNames.sort(null);
		assertEquals(fileNames, sentNames);
		kept.sort(null);
		written.sort(null);
		assertEquals(written, kept);
	}

	@Test
	public void theCrashGoesOnToTheSystemAndWithoutStorageNothingIsWritten() throws Exception {
		List<Throwable> passedOn = new ArrayList<Throwable>();
		// The recording handler stands for the system's handler and is installed before init, so
		// CrashHandler sees it as the handler to pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
		CrashHandler.getInstance().init(app());
		File folder = new File(SDCardFileUtils.getSDCardPathCrash());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		RuntimeException ex = new RuntimeException("无存储卡时崩溃");
		crash(ex);
		// With storage unmounted no file is written, yet the very same exception object is still
		// passed on.
		assertEquals(0, folder.listFiles().length);
		assertEquals(1, passedOn.size());
		assertSame(ex, passedOn.get(0));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		crash(new RuntimeException("有存储卡时崩溃"));
		assertEquals(1, folder.listFiles().length);
		assertEquals(2, passedOn.size());
	}

	/* ---------------- helpers ---------------- */

	/** A thread of the app dies of an exception nobody catches. */
	private static void crash(RuntimeException ex) throws InterruptedException {
		// join returns only after the thread's uncaught-exception handling has finished, so the
		// checks after crash see its effects.
		Thread thread = new Thread(() -> {
			throw ex;
		});
		thread.start();
		thread.join();
	}
}
