package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bravoza.libs.xlistview.XListView;

import org.junit.Test;

/** The message center, reached from the mine tab, pages the messages and opens a message's page or order. */
public class MessageCenterJobTest extends JobTestBase {

	private static MessageCenterActivity openMessages() {
		MessageCenterActivity screen = openFromMineTab(signIn("engineer", "123456"), R.id.id_ly_mine_notice,
				MessageCenterActivity.class);
		// the first load starts 400 ms after the screen opens
		idleFor(400);
		return screen;
	}

	private static XListView list(MessageCenterActivity screen) {
		return (XListView) screen.findViewById(R.id.id_xlist_miantence_list);
	}

	/** The text a data row shows (position as the app counts it: 1 is the first message). */
	private static String row(XListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void messagesPageAndOpenTheirPageOrOrder() {
		MessageCenterActivity screen = openMessages();
		XListView list = list(screen);
		waitFor(() -> rowCount(list) > 0);
		// engineer sees the messages to everyone and his own, newest first, a page of 10
		assertEquals(10, rowCount(list));
		assertTrue(row(list, 1), row(list, 1).startsWith("系统升级通知|2026-12-15 08:00:00|"));
		assertTrue(row(list, 2).startsWith("新工单派发|"));

		// tapping the load-more footer asks for the next page after the last message shown
		footer(list).performClick();
		waitFor(() -> rowCount(list) > 10);
		assertEquals("m8", server.lastRequest().p("lastMessageId"));
		assertEquals(11, rowCount(list));
		assertTrue(row(list, 11).startsWith("安全培训通知|"));

		// a message with a page opens it in the web screen
		list.performItemClick(null, 1, 1);
		WebViewActivity web = follow(WebViewActivity.class);
		String page = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://" + server.serverSetting() + "/page/notice-1", page);

		// a message of an order opens the order
		list.performItemClick(null, 2, 2);
		Intent order = shadowOf(app()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("w1", order.getStringExtra("workTaskId"));

		// a plain message opens nothing
		list.performItemClick(null, 6, 6);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void emptyListShowsThePlaceholderAndAnExpiredLoginAsksToSignInAgain() {
		server.store().array("messages").forEach(m -> m.getAsJsonObject().addProperty("userCode", "manager"));
		MessageCenterActivity screen = openMessages();
		XListView list = list(screen);
		waitFor(() -> rowCount(list) == 1);
		assertEquals("暂无数据|", row(list, 1));
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(app()).getNextStartedActivity());

		// the password changed elsewhere: the server answers "500" and the app asks to sign in again
		server.store().find("users", "userCode", "engineer").addProperty("password", "changed");
		list.startRefresh();
		String expired = screen.getString(R.string.dialog_pass_time_out);
		awaitDialog(expired);
	}
}
