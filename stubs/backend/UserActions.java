// Stands in for the app's backend (the real server cannot be had): the replacement server's actions on
// users and "mine" (sign in and out, profile, messages, feedback, attendance check-in, crash logs, help).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Users and mine. */
public class UserActions extends Actions {

	public UserActions(Store store) {
		super(store);
	}

	@Override
	public void register(Map<String, Action> actions) {
		actions.put("partBUserLogin", this::login);
		actions.put("partBUserLogout", this::logout);
		actions.put("partBUpdateUserInfo", this::updateUserInfo);
		actions.put("partBGetMessageList", this::messages);
		actions.put("feedBack", this::feedBack);
		actions.put("partBUserCheckin", this::checkin);
		actions.put("uploadError", this::uploadError);
		actions.put("partBGetUseHelp", this::useHelp);
	}

	/** UserInfoVo: the whole user, as the app keeps it in its session. */
	private JsonObject userInfo(JsonObject u) {
		return obj("name", str(u, "name"), "userRole", str(u, "userRole"),
				"companyName", str(store.object("company"), "name"), "dept", str(u, "dept"), "phone", str(u, "phone"),
				"email", str(u, "email"), "headImg", str(u, "headImg"), "allowEdit", str(u, "allowEdit"));
	}

	/** UserLoginDataVo, with the badge counts of the home tiles counted from the data. */
	private JsonObject login(Request r) {
		JsonObject u = store.find("users", "userCode", r.p("username"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!str(u, "password").equals(r.p("password"))) {
			// "500" as on every other action: the app's sign-in in the background then asks to sign in again
			return reply("500", "密码错误", null);
		}
		r.user = u;
		if (r.has("bpush")) {
			u.addProperty("bpush", r.p("bpush"));
		}
		u.addProperty("lastLogin", Store.now());
		JsonObject company = store.object("company");
		return ok(obj("userInfo", userInfo(u), "version", str(company, "version"),
				"remindMessInfo", obj("remindMessCount", schedules("").size()),
				"workTaskInfo", obj("workTaskCount", orders(r, "taskDo", "", "", "").size()),
				"applyListInfo", obj("applyListCount", applications(r, "0").size()),
				"logo", str(company, "logo")));
	}

	private JsonObject logout(Request r) {
		r.user.addProperty("bpush", "");
		r.user.addProperty("lastLogout", Store.now());
		return done("已退出登录");
	}

	/**
	 * One of phone, email, newPassword (MD5) or the head picture (file headImg); answers the whole user. A phone
	 * or e-mail another user already has is refused.
	 */
	private JsonObject updateUserInfo(Request r) throws Exception {
		JsonObject u = r.user;
		for (String key : new String[] { "phone", "email" }) {
			JsonObject owner = r.has(key) ? store.find("users", key, r.p(key)) : null;
			if (owner != null && owner != u) {
				return fail(key.equals("phone") ? "该手机号码已被其他用户使用" : "该邮箱已被其他用户使用");
			}
		}
		for (String key : new String[] { "phone", "email" }) {
			if (r.has(key)) {
				u.addProperty(key, r.p(key));
			}
		}
		if (r.has("newPassword")) {
			u.addProperty("password", r.p("newPassword"));
		}
		if (r.files.containsKey("headImg")) {
			u.addProperty("headImg", r.keepFiles(store, "headImg").get(0).getAsString());
		}
		return reply("0", "修改成功", obj("userInfo", userInfo(u)));
	}

	/** Messages to everyone or to me, newest first, paged by lastMessageId; url and workTaskId only when set. */
	private JsonObject messages(Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject m : store.list("messages")) {
			if (str(m, "userCode").isEmpty() || str(m, "userCode").equals(r.me())) {
				rows.add(m);
			}
		}
		newestFirst(rows, "createTime");
		JsonArray list = new JsonArray();
		for (JsonObject m : page(rows, "messageId", r.p("lastMessageId"), r.p("cnt"))) {
			JsonObject row = obj("messageId", str(m, "messageId"), "title", str(m, "title"),
					"createTime", str(m, "createTime"), "content", str(m, "content"));
			if (!str(m, "url").isEmpty()) {
				row.addProperty("url", str(m, "url").startsWith("/") ? r.base + str(m, "url") : str(m, "url"));
			}
			if (!str(m, "workTaskId").isEmpty()) {
				row.addProperty("workTaskId", str(m, "workTaskId"));
			}
			list.add(row);
		}
		return ok(obj("messageList", list));
	}

	private JsonObject feedBack(Request r) throws Exception {
		store.array("feedbacks").add(obj("userCode", r.me(), "time", Store.now(), "content", r.p("content"),
				"bundleId", r.p("bundleId"), "deviceInfo", r.p("deviceInfo"), "submitKey", r.p("submitKey"),
				"imageList", r.keepFiles(store, "imageList")));
		return done("感谢您的反馈");
	}

	/** A check-in whose submitKey is recorded already (a retry of one that went through) is refused. */
	private JsonObject checkin(Request r) throws Exception {
		if (store.find("checkins", "submitKey", r.p("submitKey")) != null) {
			return fail("该签到已提交，请勿重复提交");
		}
		store.array("checkins").add(obj("userCode", r.me(), "time", Store.now(), "remark", r.p("remark"),
				"longi", r.p("longi"), "lati", r.p("lati"), "submitKey", r.p("submitKey"),
				"partList", r.keepFiles(store, "partList")));
		return done("签到成功");
	}

	/** Crash logs (errorFile, one part per file): kept with their names. */
	private JsonObject uploadError(Request r) throws Exception {
		JsonArray names = new JsonArray();
		for (int i = 0; r.files.containsKey(i == 0 ? "errorFile" : "errorFile" + i); i++) {
			names.add(r.p(i == 0 ? "errorFile" : "errorFile" + i));
		}
		store.array("errorLogs").add(obj("userCode", r.me(), "time", Store.now(), "names", names,
				"files", r.keepFiles(store, "errorFile")));
		return done("上传成功");
	}

	/** The help page, served by this server (GET /page/help). */
	private JsonObject useHelp(Request r) {
		return ok(obj("url", r.base + "/page/help"));
	}
}
