/*
 * Checks the app's entry points from outside: a notification screen built the way the push service
 * would build it, and the WeChat entry activity. A notice with a URL opens the web screen on that
 * address. A notice with a work task id opens that order's detail, checked by its code and by the
 * server action it called. A notice without text falls back to the notification title and opens
 * nothing when dismissed.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.net.i4u.android.partb.wxapi.WXEntryActivity;

/** A push notification opens a page or an order; the WeChat app opens an order. */
public class EntryPointsJobTest extends JobTestBase {

	@Test
	public void pushWithAPageOpensThePage() {
		signIn("engineer", "123456");
		// The page sits on the test server's own address, so the web view's last loaded URL can be
		// compared exactly.
		String page = "http://" + server.serverSetting() + "/page/notice-1";
		NotificationDialogActivity notice = push("系统将于本周六凌晨升级", "URL", "{\"message\":{\"url\":\"" + page + "\"}}");
		assertEquals("系统将于本周六凌晨升级", dialogMessage());

		clickPositive();
		assertTrue(notice.isFinishing());
		WebViewActivity web = follow(WebViewActivity.class);
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The texts helper ends each text with a bar, which is stripped here to compare the bare
		// title.
		assertEquals(app().getString(R.string.str_title_message_detail), texts(web.findViewById(R.id.top_title)).replace("|", ""));
	}

	@Test
	public void pushWithAnOrderOpensTheOrder() {
		signIn("engineer", "123456");
		NotificationDialogActivity notice = push("您有新的工单待处理", "workTaskId", "{\"message\":{\"workTaskId\":\"w1\"}}");

		clickPositive();
		assertTrue(notice.isFinishing());
		assertOrderShown(follow(OrderDetailActivity.class), "WT202612140001");
		assertEquals("w1", server.lastRequest().p("workTaskId"));
	}

	@Test
	public void weChatOpensTheOrderOfItsMessage() {
		signIn("engineer", "123456");
		// the chat app starts the entry by the app's package name
		Intent open = new Intent().setClassName(app().getPackageName(), app().getPackageName() + ".wxapi.WXEntryActivity")
				.putExtra(WXAPIFactory.EXTRA_EXT_INFO, "w2");
		// A resolved activity that has a targetActivity is a manifest alias, so the package-based
		// name maps to WXEntryActivity.
		ActivityInfo entryInfo = app().getPackageManager().resolveActivity(open, 0).activityInfo;
		assertEquals(WXEntryActivity.class.getName(), entryInfo.targetActivity);

		WXEntryActivity entry = start(WXEntryActivity.class, open);
		// The entry forwards to the order and closes at once.
		assertTrue(entry.isFinishing());
		OrderDetailActivity detail = follow(OrderDetailActivity.class);
		assertEquals("w2", detail.getIntent().getStringExtra("workTaskId"));
		assertOrderShown(detail, "WT202612120002");
	}

	@Test
	public void aPushWithoutContentShowsTheTitleAndClosingItOpensNothing() {
		signIn("engineer", "123456");
		// With null content, the dialog shows the notification title string instead.
		NotificationDialogActivity notice = push(null, "URL", "{\"message\":{\"url\":\"http://example.com/\"}}");
		assertEquals(app().getString(R.string.dialog_title_notification), dialogMessage());
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(notice.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/* ---------------- helpers ---------------- */

	/** The push service opens the notification screen of a message, from outside any screen of the app. */
	private static NotificationDialogActivity push(String content, String flag, String source) {
		// Empties the queue of started activities, so later checks see only what the notice screen
		// starts; the null check after a dismissed notice depends on this.
		shadowOf(app()).clearNextStartedActivities();
		// The new-task flag matches a start from outside any activity.
		Intent intent = new Intent(app(), NotificationDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("content", content);
		intent.putExtra("flag", flag);
		intent.putExtra("source", source);
		return Robolectric.buildActivity(NotificationDialogActivity.class, intent).setup().get();
	}

	private static void assertOrderShown(OrderDetailActivity detail, String code) {
		// the detail loads 400 ms after it opens
		idleFor(400);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains(code));
		assertEquals("partBGetWorkInfo", server.lastRequest().action);
	}
}
