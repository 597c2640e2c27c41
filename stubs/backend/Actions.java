// Stands in for the app's backend (the real server cannot be had): what the groups of actions of the
// replacement server share (replies, look-ups in the data, paging, which orders a user sees).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** A group of actions over the store. */
public abstract class Actions {

	/** One action: reads the request, answers from the data and records its change in it. */
	public interface Action {
		JsonObject run(Request r) throws Exception;
	}

	protected final Store store;

	protected Actions(Store store) {
		this.store = store;
	}

	/** Puts the group's actions into the table, by action name. */
	public abstract void register(Map<String, Action> actions);

	/* ---------------- replies ---------------- */

	public static JsonObject reply(String status, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	protected static JsonObject ok(JsonElement data) {
		return reply("0", "", data);
	}

	protected static JsonObject done(String msg) {
		return reply("0", msg, null);
	}

	protected static JsonObject fail(String msg) {
		return reply("1", msg, null);
	}

	/** An object of key/value pairs; a String or Boolean value becomes a primitive, a JsonElement is added as is. */
	protected static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else {
				o.addProperty((String) kv[i], v == null ? "" : v.toString());
			}
		}
		return o;
	}

	protected static JsonArray array(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			a.add(o);
		}
		return a;
	}

	protected static String str(JsonObject o, String key) {
		return Store.str(o, key);
	}

	/** "a,b,,c" as ["a","b","c"]. */
	protected static JsonArray split(String csv) {
		JsonArray a = new JsonArray();
		for (String s : csv.split(",")) {
			if (!s.trim().isEmpty()) {
				a.add(s.trim());
			}
		}
		return a;
	}

	protected static boolean has(JsonArray a, String value) {
		return a != null && a.contains(new JsonPrimitive(value));
	}

	/** True when the keyword is empty or found in one of the texts. */
	protected static boolean matches(String keyword, String... texts) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return true;
		}
		for (String t : texts) {
			if (t != null && t.contains(keyword.trim())) {
				return true;
			}
		}
		return false;
	}

	/** The page after the row whose idKey is lastId ("" = the first page), cnt rows (10 when not sent). */
	protected static List<JsonObject> page(List<JsonObject> rows, String idKey, String lastId, String cnt) {
		int from = 0;
		if (!lastId.isEmpty()) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++) {
				if (lastId.equals(str(rows.get(i), idKey))) {
					from = i + 1;
					break;
				}
			}
		}
		int n = cnt.matches("\\d+") ? Integer.parseInt(cnt) : 10;
		return new ArrayList<JsonObject>(rows.subList(from, Math.min(from + n, rows.size())));
	}

	protected static void newestFirst(List<JsonObject> rows, String timeKey) {
		rows.sort(Comparator.comparing((JsonObject o) -> str(o, timeKey)).reversed());
	}

	/* ---------------- look-ups ---------------- */

	/** A user of the company or an outside person, by login name. */
	protected JsonObject person(String userCode) {
		JsonObject p = store.find("users", "userCode", userCode);
		return p != null ? p : store.find("outsidePersons", "userCode", userCode);
	}

	protected String personName(String userCode) {
		return str(person(userCode), "name");
	}

	protected String personRole(String userCode) {
		return str(person(userCode), "userRole");
	}

	protected JsonObject client(String id) {
		return store.find("clients", "id", id);
	}

	protected JsonObject device(String id) {
		return store.find("devices", "deviceId", id);
	}

	protected JsonObject order(String id) {
		return store.find("orders", "workTaskId", id);
	}

	/** A category anywhere in the tree. */
	protected JsonObject category(String id) {
		return findCategory(store.array("categories"), id);
	}

	private static JsonObject findCategory(JsonArray list, String id) {
		for (JsonElement e : list) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "id").equals(id)) {
				return c;
			}
			JsonObject found = findCategory(c.getAsJsonArray("subcategory"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The ids of a category and of every category under it. */
	protected List<String> categoryIds(JsonObject category) {
		List<String> ids = new ArrayList<String>();
		ids.add(str(category, "id"));
		for (JsonElement e : category.getAsJsonArray("subcategory")) {
			ids.addAll(categoryIds(e.getAsJsonObject()));
		}
		return ids;
	}

	/* ---------------- what a user sees ---------------- */

	/** The service manager sees every order; the others those they created, handle, dispatched or assist. */
	protected boolean sees(Request r, JsonObject order) {
		String me = r.me();
		return "service_Manager".equals(r.role()) || me.equals(str(order, "userCode"))
				|| me.equals(str(order, "createUserCode")) || me.equals(str(order, "upUserCode"))
				|| has(order.getAsJsonArray("organizer"), me);
	}

	/**
	 * The orders of a list, newest first: "taskDo" (mine to do: in execution and handled by me, and for the
	 * service manager the finished ones he created or handles, waiting to be closed), "execution" (in
	 * execution) or "close" (finished and closed); timeRange "1", "3", "7", "30" keeps the last days.
	 */
	protected List<JsonObject> orders(Request r, String list, String timeRange, String keyword, String clientId) {
		String me = r.me();
		String since = timeRange.matches("[1-9]\\d*")
				? LocalDate.now().minusDays(Integer.parseInt(timeRange) - 1).toString() : "";
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : store.list("orders")) {
			String status = str(o, "workTaskStatus");
			boolean in;
			if (list.equals("taskDo")) {
				in = status.equals("P") && me.equals(str(o, "userCode"))
						|| status.equals("F") && "service_Manager".equals(r.role())
						&& (me.equals(str(o, "userCode")) || me.equals(str(o, "createUserCode")));
			} else if (list.equals("execution")) {
				in = status.equals("P") && sees(r, o);
			} else {
				in = (status.equals("F") || status.equals("C")) && sees(r, o);
			}
			JsonObject device = device(str(o, "deviceId"));
			if (in && str(o, "createTime").compareTo(since) >= 0
					&& (clientId.isEmpty() || clientId.equals(str(o, "clientId")))
					&& matches(keyword, str(o, "workTaskCode"), str(o, "workTaskComment"),
							str(client(str(o, "clientId")), "name"), str(device, "deviceName"), str(device, "deviceSn"))) {
				rows.add(o);
			}
		}
		newestFirst(rows, "createTime");
		return rows;
	}

	/** A row of an order list (OrderDataWorkTaskListVo, ClientDeviceWorkListItemVo). */
	protected JsonObject orderRow(JsonObject o) {
		JsonObject device = device(str(o, "deviceId"));
		return obj("workTaskId", str(o, "workTaskId"), "clientName", str(client(str(o, "clientId")), "name"),
				"deviceSn", str(device, "deviceSn"), "deviceName", str(device, "deviceName"),
				"createSource", str(o, "createSource"), "workTaskCode", str(o, "workTaskCode"),
				"workTaskStatus", str(o, "workTaskStatus"), "workTaskComment", str(o, "workTaskComment"),
				"createTime", str(o, "createTime"));
	}

	/** The reminders of live devices (of one device when deviceId is given), soonest first. */
	protected List<JsonObject> schedules(String deviceId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject s : store.list("schedules")) {
			JsonObject device = device(str(s, "deviceId"));
			if (device != null && !"Y".equals(str(device, "deleted"))
					&& (deviceId.isEmpty() || deviceId.equals(str(s, "deviceId")))) {
				rows.add(s);
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> str(o, "warranyTime")));
		return rows;
	}

	/** Applications of a state ("0" waiting, "1" done): all for the service manager, else those sent to me. */
	protected List<JsonObject> applications(Request r, String state) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : store.list("applications")) {
			if (state.equals(str(a, "processState"))
					&& ("service_Manager".equals(r.role()) || r.me().equals(str(a, "userCode")))) {
				rows.add(a);
			}
		}
		newestFirst(rows, "applyDate");
		return rows;
	}
}
