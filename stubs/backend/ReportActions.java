// Stands in for the app's backend (the real server cannot be had): the replacement server's actions on
// order reports (templates, submit, read back), parts, and device patrols.
package backend;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Reports and patrol. */
public class ReportActions extends Actions {

	public ReportActions(Store store) {
		super(store);
	}

	@Override
	public void register(Map<String, Action> actions) {
		actions.put("partBGetWorkTemplateList", this::templates);
		actions.put("partBGetWorkTemplateProperty", this::templateProperty);
		actions.put("partBWorkReport2", this::submitReports);
		actions.put("partBSearchPart", this::searchPart);
		actions.put("partBGetReport", this::report);
		actions.put("partBGetPatrolList", this::patrolList);
		actions.put("partBGetPatrolDetail", this::patrolDetail);
		actions.put("partBSumbitPatrolReport", this::submitPatrol);
	}

	private JsonObject templates(Request r) {
		JsonArray list = new JsonArray();
		for (JsonObject t : store.list("workTemplates")) {
			list.add(obj("templateId", str(t, "templateId"), "name", str(t, "name")));
		}
		return ok(obj("reportList", list));
	}

	private JsonObject templateProperty(Request r) {
		JsonObject t = store.find("workTemplates", "templateId", r.p("templateId"));
		if (t == null) {
			return fail("报告模板不存在");
		}
		return ok(obj("group", t.getAsJsonArray("group").deepCopy()));
	}

	/** "[{key,value}]" as a map. */
	private static Map<String, String> values(String json) {
		Map<String, String> map = new HashMap<String, String>();
		if (!json.trim().isEmpty()) {
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
				map.put(str(e.getAsJsonObject(), "key"), str(e.getAsJsonObject(), "value"));
			}
		}
		return map;
	}

	/** The template's groups with their titles and the values sent: [{groupName, <list>: [{title, value}]}]. */
	private static JsonArray filled(JsonObject template, String listName, Map<String, String> values) {
		JsonArray groups = new JsonArray();
		for (JsonElement g : template.getAsJsonArray("group")) {
			JsonArray rows = new JsonArray();
			for (JsonElement p : g.getAsJsonObject().getAsJsonArray(listName)) {
				String key = str(p.getAsJsonObject(), "key");
				rows.add(obj("title", str(p.getAsJsonObject(), "title"),
						"value", values.containsKey(key) ? values.get(key) : str(p.getAsJsonObject(), "value")));
			}
			groups.add(obj("groupName", str(g.getAsJsonObject(), "name"), "reportPropertyList", rows));
		}
		return groups;
	}

	/**
	 * reportList: JSON of the reports ({reportTemplatedId, reportValueList, imageCount, partData}); the files
	 * reportImageList come in one row, each report's imageCount of them: its signature, then its photos.
	 * Each report is recorded against the order, which is then finished.
	 */
	private JsonObject submitReports(Request r) throws Exception {
		JsonObject o = order(r.p("workTaskId"));
		if (o == null) {
			return fail("工单不存在");
		}
		JsonArray reports = JsonParser.parseString(r.p("reportList")).getAsJsonArray();
		for (JsonElement e : reports) {
			if (store.find("workTemplates", "templateId", str(e.getAsJsonObject(), "reportTemplatedId")) == null) {
				return fail("报告模板不存在");
			}
		}
		JsonArray files = r.keepFiles(store, "reportImageList");
		int next = 0;
		for (JsonElement e : reports) {
			JsonObject sent = e.getAsJsonObject();
			JsonObject template = store.find("workTemplates", "templateId", str(sent, "reportTemplatedId"));
			int count = str(sent, "imageCount").matches("\\d+") ? Integer.parseInt(str(sent, "imageCount")) : 0;
			JsonArray assets = new JsonArray();
			String sign = "";
			for (int i = 0; i < count && next < files.size(); i++, next++) {
				if (i == 0) {
					sign = files.get(next).getAsString();
				} else {
					assets.add(files.get(next));
				}
			}
			JsonArray parts = new JsonArray();
			if (!str(sent, "partData").trim().isEmpty()) {
				for (JsonElement p : JsonParser.parseString(str(sent, "partData")).getAsJsonArray()) {
					JsonObject part = p.getAsJsonObject();
					parts.add(obj("id", str(part, "id"), "name", str(part, "name"), "code", str(part, "code"),
							"count", str(part, "value"), "snList", part.has("snList") ? part.get("snList") : new JsonArray()));
				}
			}
			String id = store.newId("r");
			store.array("reports").add(obj("reportId", id, "workTaskId", str(o, "workTaskId"),
					"templateId", str(template, "templateId"), "reportName", str(template, "name"), "userCode", r.me(),
					"time", Store.now(), "sign", sign, "assetList", assets, "partBaseList", parts,
					"reportList", filled(template, "reportPropertyList", values(str(sent, "reportValueList")))));
			o.getAsJsonArray("reports").add(id);
			o.getAsJsonArray("workflow").add(obj("content", "提交报告：" + str(template, "name"), "comment", "",
					"time", Store.now(), "lati", "", "longi", "", "report", id, "assetList", new JsonArray()));
		}
		if (str(o, "workTaskStatus").equals("P")) {
			o.addProperty("workTaskStatus", "F");
		}
		return done("报告提交成功");
	}

	private JsonObject searchPart(Request r) {
		JsonArray list = new JsonArray();
		for (JsonObject p : store.list("parts")) {
			if (matches(r.p("keyword"), str(p, "name"), str(p, "code"))) {
				list.add(p.deepCopy());
			}
		}
		return ok(obj("partBaseList", list));
	}

	private JsonObject report(Request r) {
		JsonObject rep = store.find("reports", "reportId", r.p("reportId"));
		if (rep == null) {
			return fail("报告不存在");
		}
		return ok(obj("reportName", str(rep, "reportName"), "sign", str(rep, "sign"),
				"partBaseList", rep.getAsJsonArray("partBaseList").deepCopy(),
				"assetList", rep.getAsJsonArray("assetList").deepCopy(),
				"reportList", rep.getAsJsonArray("reportList").deepCopy()));
	}

	/** The patrol templates of a device category (a template for a category serves the ones under it too). */
	private JsonObject patrolList(Request r) {
		JsonArray inside = new JsonArray();
		JsonArray outside = new JsonArray();
		for (JsonObject t : store.list("patrolTemplates")) {
			boolean fits = t.getAsJsonArray("categoryIds").size() == 0;
			for (JsonElement c : t.getAsJsonArray("categoryIds")) {
				JsonObject category = category(c.getAsString());
				fits |= category != null && categoryIds(category).contains(r.p("deviceCategoryId"));
			}
			if (fits) {
				(t.get("inside").getAsBoolean() ? inside : outside)
						.add(obj("templateId", str(t, "templateId"), "name", str(t, "name")));
			}
		}
		return ok(obj("insidePatrolList", inside, "outsidePatrolList", outside));
	}

	private JsonObject patrolDetail(Request r) {
		JsonObject t = store.find("patrolTemplates", "templateId", r.p("templateId"));
		if (t == null) {
			return fail("巡检模板不存在");
		}
		return ok(obj("group", t.getAsJsonArray("group").deepCopy()));
	}

	/** patrolValueList: [{key,value}]; files patrolImageList: the signature, then the photos. */
	private JsonObject submitPatrol(Request r) throws Exception {
		JsonObject t = store.find("patrolTemplates", "templateId", r.p("patrolTemplateId"));
		if (t == null || device(r.p("deviceId")) == null) {
			return fail(t == null ? "巡检模板不存在" : "设备不存在");
		}
		JsonArray files = r.keepFiles(store, "patrolImageList");
		JsonArray assets = new JsonArray();
		for (int i = 1; i < files.size(); i++) {
			assets.add(files.get(i));
		}
		store.array("patrolReports").add(obj("patrolId", store.newId("pr"), "deviceId", r.p("deviceId"),
				"templateId", str(t, "templateId"), "name", str(t, "name"), "userCode", r.me(), "time", Store.now(),
				"submitKey", r.p("submitKey"), "sign", files.size() > 0 ? files.get(0).getAsString() : "",
				"assetList", assets, "reportList", filled(t, "patrolPropertyList", values(r.p("patrolValueList")))));
		return done("巡检提交成功");
	}
}
