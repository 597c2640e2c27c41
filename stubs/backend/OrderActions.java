// Stands in for the app's backend (the real server cannot be had): the replacement server's actions on
// work orders (lists, detail, confirm, dispatch inside and outside, arrival, return, close, new orders).
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Work orders. Status codes: U not dispatched, P in execution, F finished (report in), C closed. */
public class OrderActions extends Actions {

	public OrderActions(Store store) {
		super(store);
	}

	@Override
	public void register(Map<String, Action> actions) {
		actions.put("partBGetWorkList", r -> orderList(r, r.p("taskType")));
		actions.put("partBGetWorkTaskCloseList", r -> orderList(r, "close"));
		actions.put("partBGetWorkInfo", this::workInfo);
		actions.put("partBWorkConfirm", this::confirm);
		actions.put("partBGetServicePersonList", this::servicePersons);
		actions.put("partBWorkDispatch", this::dispatch);
		actions.put("partBGetPartnerList", r -> ok(obj("partnerList", store.array("partners").deepCopy())));
		actions.put("partBWorkOutsideDispatch", this::outsideDispatch);
		actions.put("partBWorkCheckIn", this::checkIn);
		actions.put("partyBWorkReturn", this::giveBack);
		actions.put("partyBWorkClose", this::close);
		actions.put("partBClientDeviceRequestService", r -> create(r, false));
		actions.put("partBOutsideService", r -> create(r, true));
	}

	private JsonObject orderList(Request r, String list) {
		JsonArray rows = new JsonArray();
		for (JsonObject o : page(orders(r, list, r.p("timeRange"), r.p("keyword"), r.p("clientId")), "workTaskId",
				r.p("lastId"), r.p("cnt"))) {
			rows.add(orderRow(o));
		}
		return ok(obj("workTaskList", rows));
	}

	/** OrderDetailDataVo: the order with its client, device and people looked up. */
	private JsonObject workInfo(Request r) {
		JsonObject o = order(r.p("workTaskId"));
		if (o == null) {
			return fail("工单不存在");
		}
		JsonObject client = client(str(o, "clientId"));
		JsonObject device = device(str(o, "deviceId"));
		JsonArray organizer = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("organizer")) {
			organizer.add(obj("xbName", personName(e.getAsString()), "xbRole", personRole(e.getAsString())));
		}
		String contacts = str(o, "contacts").isEmpty() ? str(client, "contactName") : str(o, "contacts");
		String tel = str(o, "tel").isEmpty() ? str(client, "phone") : str(o, "tel");
		return ok(obj("workTaskId", str(o, "workTaskId"), "workTaskStatus", str(o, "workTaskStatus"),
				"clientName", str(client, "name"), "deviceSn", str(device, "deviceSn"),
				"deviceName", str(device, "deviceName"), "workTaskCode", str(o, "workTaskCode"),
				"createTime", str(o, "createTime"), "estimateDate", str(o, "estimateDate"),
				"workTaskComment", str(o, "workTaskComment"), "contacts", contacts, "tel", tel,
				"address", str(client, "address"), "source", str(o, "createSource"), "clientId", str(o, "clientId"),
				"deviceId", str(o, "deviceId"), "upUserCode", str(o, "upUserCode"),
				"upUserRole", personRole(str(o, "upUserCode")), "upUserName", personName(str(o, "upUserCode")),
				"createUserCode", str(o, "createUserCode"), "createUserRole", personRole(str(o, "createUserCode")),
				"createUserName", personName(str(o, "createUserCode")), "userCode", str(o, "userCode"),
				"agentName", str(o, "agentName"), "agentRole", str(o, "agentRole"),
				"serviceType", str(o, "serviceType"), "wtQrCode", r.base + "/eval/" + str(o, "workTaskCode"),
				"lbs", str(client, "lbs"), "organizer", organizer, "workflow", o.getAsJsonArray("workflow").deepCopy(),
				"errorCategoryList", o.getAsJsonArray("errorCategoryList").deepCopy(),
				"service", o.getAsJsonObject("service").deepCopy()));
	}

	/** A step of the order's timeline. */
	private static JsonObject step(JsonObject o, String content, String comment) {
		JsonObject s = obj("content", content, "comment", comment, "time", Store.now(), "lati", "", "longi", "",
				"report", "", "assetList", new JsonArray());
		o.getAsJsonArray("workflow").add(s);
		return s;
	}

	private static String roleName(String role) {
		switch (role) {
		case "service_Manager":
			return "服务主管";
		case "work_Manager":
			return "派工主管";
		case "engineer":
			return "工程师";
		default:
			return role;
		}
	}

	/** Hands the order to a person (main handler) with assistants. */
	private void assign(JsonObject o, Request r, String userCode, String assistants) {
		o.addProperty("userCode", userCode);
		o.addProperty("upUserCode", r.me());
		o.addProperty("agentName", personName(userCode));
		o.addProperty("agentRole", personRole(userCode));
		o.addProperty("partnerId", "");
		o.add("organizer", split(assistants));
		o.addProperty("workTaskStatus", "P");
	}

	private JsonObject confirm(Request r) {
		JsonObject o = order(r.p("workTaskId"));
		if (o == null) {
			return fail("工单不存在");
		}
		o.addProperty("estimateDate", r.p("estimateArriveDate"));
		step(o, "确认工单，预计到达现场 " + r.p("estimateArriveDate"), r.p("remark"));
		return done("工单已确认");
	}

	/** Inside: the company's people (self, dispatch managers, engineers); outside: the partners' people. */
	private JsonObject servicePersons(Request r) {
		JsonArray managers = new JsonArray();
		JsonArray engineers = new JsonArray();
		for (JsonObject u : store.list("users")) {
			if (!str(u, "userCode").equals(r.me())) {
				JsonObject p = obj("id", str(u, "id"), "userCode", str(u, "userCode"), "name", str(u, "name"),
						"deptName", str(u, "dept"));
				if (str(u, "userRole").equals("work_Manager")) {
					managers.add(p);
				} else if (str(u, "userRole").equals("engineer")) {
					engineers.add(p);
				}
			}
		}
		JsonArray outManagers = new JsonArray();
		JsonArray outEngineers = new JsonArray();
		for (JsonObject u : store.list("outsidePersons")) {
			JsonObject p = obj("id", str(u, "id"), "userCode", str(u, "userCode"), "name", str(u, "name"),
					"deptName", str(u, "deptName"));
			(str(u, "userRole").equals("work_Manager") ? outManagers : outEngineers).add(p);
		}
		JsonObject self = obj("id", str(r.user, "id"), "userCode", r.me(), "name", str(r.user, "name"),
				"deptName", str(r.user, "dept"));
		return ok(obj("inside", obj("self", self, "workManagerList", managers, "engineerList", engineers),
				"outside", obj("workManagerList", outManagers, "engineerList", outEngineers)));
	}

	private JsonObject dispatch(Request r) {
		JsonObject o = order(r.p("workTaskId"));
		if (o == null) {
			return fail("工单不存在");
		}
		if (person(r.p("recevierCode")) == null) {
			return fail("请选择负责人");
		}
		assign(o, r, r.p("recevierCode"), r.p("usersCode"));
		o.addProperty("estimateDate", r.p("estimateDate"));
		step(o, "派工给 " + personName(r.p("recevierCode")) + "【" + roleName(personRole(r.p("recevierCode"))) + "】",
				r.p("remark"));
		return done("派工成功");
	}

	private JsonObject partner(String id) {
		for (JsonObject g : store.list("partners")) {
			for (JsonElement e : g.getAsJsonArray("groupList")) {
				if (str(e.getAsJsonObject(), "id").equals(id)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private void toPartner(JsonObject o, Request r, JsonObject partner) {
		o.addProperty("upUserCode", r.me());
		o.addProperty("userCode", "");
		o.addProperty("agentName", str(partner, "name"));
		o.addProperty("agentRole", "合作伙伴");
		o.addProperty("partnerId", str(partner, "id"));
		o.add("organizer", new JsonArray());
		o.addProperty("workTaskStatus", "P");
	}

	private JsonObject outsideDispatch(Request r) {
		JsonObject o = order(r.p("workTaskId"));
		JsonObject partner = partner(r.p("partnerId"));
		if (o == null || partner == null) {
			return fail(o == null ? "工单不存在" : "请选择合作伙伴");
		}
		toPartner(o, r, partner);
		o.addProperty("contacts", r.p("contact"));
		o.addProperty("tel", r.p("tel"));
		step(o, "外协派工给 " + str(partner, "name"), r.p("remark"));
		return done("派工成功");
	}

	private JsonObject checkIn(Request r) throws Exception {
		JsonObject o = order(r.p("workTaskId"));
		if (o == null) {
			return fail("工单不存在");
		}
		if (!r.p("estimateDate").isEmpty()) {
			o.addProperty("estimateDate", r.p("estimateDate"));
		}
		JsonObject s = step(o, "到达现场", r.p("remark"));
		s.addProperty("lati", r.p("lati"));
		s.addProperty("longi", r.p("longi"));
		s.add("assetList", r.keepFiles(store, "partList"));
		return done("到达现场登记成功");
	}

	/** Back to whoever dispatched it (or its creator). */
	private JsonObject giveBack(Request r) throws Exception {
		JsonObject o = order(r.p("workTaskId"));
		if (o == null) {
			return fail("工单不存在");
		}
		String to = str(o, "upUserCode").isEmpty() ? str(o, "createUserCode") : str(o, "upUserCode");
		o.addProperty("userCode", to);
		o.addProperty("upUserCode", str(o, "createUserCode"));
		o.addProperty("agentName", personName(to));
		o.addProperty("agentRole", personRole(to));
		o.add("organizer", new JsonArray());
		step(o, "退回工单给 " + personName(to), r.p("remark")).add("assetList", r.keepFiles(store, "partList"));
		return done("工单已退回");
	}

	private JsonObject close(Request r) {
		JsonObject o = order(r.p("workTaskId"));
		if (o == null) {
			return fail("工单不存在");
		}
		o.addProperty("workTaskStatus", "C");
		o.addProperty("score", r.p("score"));
		step(o, "关闭工单", r.p("remark") + "（评分 " + r.p("score") + "）");
		return done("工单已关闭");
	}

	/** A new order for a device: to a person with assistants, or (outside) to a partner. */
	private JsonObject create(Request r, boolean outside) {
		JsonObject device = device(r.p("deviceId"));
		if (device == null || "Y".equals(str(device, "deleted"))) {
			return fail("设备不存在");
		}
		if (str(device, "clientId").isEmpty()) {
			return fail("该设备尚未登记客户，无法创建工单");
		}
		JsonObject partner = partner(r.p("partnerId"));
		if (outside ? partner == null : person(r.p("recevierCode")) == null) {
			return fail(outside ? "请选择合作伙伴" : "请选择负责人");
		}
		JsonObject type = store.find("serviceTypes", "code", r.p("serviceTypeCode"));
		JsonArray errors = new JsonArray();
		for (JsonElement code : split(r.p("errorCategory"))) {
			errors.add(str(store.find("errorCategories", "code", code.getAsString()), "name"));
		}
		String id = store.newId("w");
		JsonObject o = obj("workTaskId", id,
				"workTaskCode", "WT" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id.substring(1),
				"workTaskStatus", "P", "createSource", "S", "clientId", str(device, "clientId"),
				"deviceId", str(device, "deviceId"), "createTime", Store.now(), "estimateDate", "",
				"workTaskComment", r.p("comments"), "contacts", r.p("contact"), "tel", r.p("tel"),
				"createUserCode", r.me(), "userCode", r.me(), "upUserCode", r.me(), "agentName", "", "agentRole", "",
				"partnerId", "", "organizer", new JsonArray(), "serviceType", str(type, "name"),
				"serviceTypeCode", r.p("serviceTypeCode"), "serviceSubTypeId", r.p("serviceSubTypeId"),
				"errorCategoryList", errors,
				"service", obj("checkContent", "", "repailPartList", new JsonArray(), "replacePartList", new JsonArray()),
				"workflow", new JsonArray(), "reports", new JsonArray(), "score", "");
		step(o, "创建工单", r.p("comments"));
		if (outside) {
			toPartner(o, r, partner);
			step(o, "外协派工给 " + str(partner, "name"), "");
		} else {
			assign(o, r, r.p("recevierCode"), r.p("usersCode"));
			step(o, "派工给 " + personName(r.p("recevierCode")) + "【" + roleName(personRole(r.p("recevierCode")))
					+ "】", "");
		}
		store.array("orders").add(o);
		JsonObject apply = store.find("applications", "id", r.p("applyId"));
		if (apply != null) {
			apply.addProperty("processState", "1");
			apply.addProperty("processWay", "1");
			apply.addProperty("processNote", "已创建工单 " + str(o, "workTaskCode"));
			apply.addProperty("workTaskId", id);
		}
		for (JsonObject s : store.list("schedules")) {
			if (!r.p("wbId").isEmpty() && r.p("wbId").equals(str(s, "wbId"))) {
				s.addProperty("workTaskId", id);
			}
		}
		return done("工单创建成功");
	}
}
