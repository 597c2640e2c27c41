// Stands in for the app's backend (the real server cannot be had): the replacement server's actions on
// clients and on the service applications customers send.
package backend;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Clients and applications. */
public class ClientActions extends Actions {

	public ClientActions(Store store) {
		super(store);
	}

	@Override
	public void register(Map<String, Action> actions) {
		actions.put("partBGetClientList", this::clientList);
		actions.put("partBGetClientInfo", this::clientInfo);
		actions.put("partBGetApplyList", this::applyList);
		actions.put("partBProcessApply", this::processApply);
	}

	private JsonObject clientList(Request r) {
		JsonArray list = new JsonArray();
		for (JsonObject c : store.list("clients")) {
			list.add(obj("id", str(c, "id"), "name", str(c, "name"), "vaildFlag", str(c, "vaildFlag")));
		}
		return ok(obj("clientList", list));
	}

	private JsonObject clientInfo(Request r) {
		JsonObject c = client(r.p("clientId"));
		return c == null ? fail("客户不存在") : ok(c.deepCopy());
	}

	/** type "0" waiting, "1" done; 10 a page after lastId; deviceInfo only when the application names a device. */
	private JsonObject applyList(Request r) {
		JsonArray list = new JsonArray();
		for (JsonObject a : page(applications(r, r.p("type")), "id", r.p("lastId"), r.p("cnt"))) {
			JsonObject row = obj("id", str(a, "id"), "applyDate", str(a, "applyDate"), "applyName", str(a, "applyName"),
					"applyPhone", str(a, "applyPhone"), "applyContent", str(a, "applyContent"),
					"processState", str(a, "processState"), "processWay", str(a, "processWay"),
					"processNote", str(a, "processNote"), "workTaskId", str(a, "workTaskId"));
			JsonObject d = device(str(a, "deviceId"));
			if (d != null) {
				row.add("deviceInfo", obj("deviceId", str(d, "deviceId"), "deviceName", str(d, "deviceName")));
			}
			list.add(row);
		}
		return ok(obj("applyList", list));
	}

	/**
	 * processWay "2" confirmed without an order, "3" rejected; the application moves to the done list.
	 * One already processed (by someone else meanwhile) is refused.
	 */
	private JsonObject processApply(Request r) {
		JsonObject a = store.find("applications", "id", r.p("applyId"));
		if (a == null) {
			return fail("申请不存在");
		}
		if ("1".equals(str(a, "processState"))) {
			return fail("该申请已处理");
		}
		a.addProperty("processState", "1");
		a.addProperty("processWay", r.p("processWay"));
		a.addProperty("processNote", r.p("processNote"));
		a.addProperty("processBy", r.me());
		a.addProperty("processTime", Store.now());
		return done("处理信息提交成功");
	}
}
