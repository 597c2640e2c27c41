// Stands in for the app's backend (the real server cannot be had): the replacement server's actions on
// devices (tree, detail, register and edit, pictures, QR code, search, categories) and their reminders.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Devices and reminders. */
public class DeviceActions extends Actions {

	/** Device fields the app sets by their own names. */
	private static final String[] FIELDS = { "clientId", "QRCode", "deviceName", "deviceMode", "bootTime", "longi",
			"lati" };

	public DeviceActions(Store store) {
		super(store);
	}

	@Override
	public void register(Map<String, Action> actions) {
		actions.put("partBGetDeviceList", this::deviceList);
		actions.put("partBClientDeviceInfo", this::deviceInfo);
		actions.put("partBClientDeviceRegister", this::deviceRegister);
		actions.put("partBClientDeviceUnRegister", this::deviceUnRegister);
		actions.put("partBGetClientDeviceWorkList", this::deviceWorkList);
		actions.put("partBSearchClientDevice", this::searchDevice);
		actions.put("partBGetDeviceCategory", r -> ok(obj("category", store.array("categories").deepCopy())));
		actions.put("queryObjectWithQRCode", this::queryQRCode);
		actions.put("partBTaskDeviceProperties", this::taskDeviceProperties);
		actions.put("partBGetDeviceScheduleList2", this::scheduleList);
		actions.put("partBClientDeviceAddSchedule2", r -> saveSchedule(r, null));
		actions.put("partBClientDeviceEditSchedule2",
				r -> saveSchedule(r, store.find("schedules", "scheduleId", r.p("scheduleId"))));
		actions.put("partBClientDeviceRemoveSchedule2", this::removeSchedule);
	}

	/** Devices not deleted, of a client and with a keyword in their name, SN, model, QR code or client name. */
	private List<JsonObject> devices(String clientId, String keyword) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject d : store.list("devices")) {
			if (!"Y".equals(str(d, "deleted")) && (clientId.isEmpty() || clientId.equals(str(d, "clientId")))
					&& matches(keyword, str(d, "deviceName"), str(d, "deviceSn"), str(d, "deviceMode"),
							str(d, "QRCode"), str(client(str(d, "clientId")), "name"))) {
				rows.add(d);
			}
		}
		return rows;
	}

	/**
	 * One level of the tree: the folders are the device categories (with the count of devices under each),
	 * then the devices of this category, 10 a page after lastDeviceId.
	 */
	private JsonObject deviceList(Request r) {
		String parentId = r.p("parentId");
		List<JsonObject> found = devices(r.p("clientId"), r.p("keyword"));
		boolean filtered = !r.p("clientId").isEmpty() || !r.p("keyword").trim().isEmpty();
		JsonArray dcList = new JsonArray();
		if (r.p("lastDeviceId").isEmpty()) {
			JsonObject parent = category(parentId);
			for (JsonElement e : parent == null ? store.array("categories") : parent.getAsJsonArray("subcategory")) {
				List<String> ids = categoryIds(e.getAsJsonObject());
				int count = 0;
				for (JsonObject d : found) {
					count += ids.contains(str(d, "deviceCategoryId")) ? 1 : 0;
				}
				if (count > 0 || !filtered) {
					dcList.add(obj("dcId", str(e.getAsJsonObject(), "id"), "dcName", str(e.getAsJsonObject(), "name"),
							"deviceCount", count));
				}
			}
		}
		List<JsonObject> here = new ArrayList<JsonObject>();
		for (JsonObject d : found) {
			if (parentId.isEmpty() ? category(str(d, "deviceCategoryId")) == null
					: parentId.equals(str(d, "deviceCategoryId"))) {
				here.add(d);
			}
		}
		JsonArray deviceList = new JsonArray();
		for (JsonObject d : page(here, "deviceId", r.p("lastDeviceId"), r.p("cnt"))) {
			deviceList.add(obj("deviceId", str(d, "deviceId"), "deviceName", str(d, "deviceName"),
					"clientName", str(client(str(d, "clientId")), "name"), "deviceSn", str(d, "deviceSn"),
					"deviceImage", d.getAsJsonArray("deviceImages").deepCopy()));
		}
		return ok(obj("dcList", dcList, "deviceList", deviceList));
	}

	/** The category's property rows with the device's values. */
	private static JsonArray infos(JsonObject category, String list, JsonObject values) {
		JsonArray rows = new JsonArray();
		if (category != null) {
			for (JsonElement e : category.getAsJsonArray(list)) {
				JsonObject row = e.getAsJsonObject().deepCopy();
				row.addProperty("value", str(values, str(row, "key")));
				rows.add(row);
			}
		}
		return rows;
	}

	/** DeviceInfoDataVo. */
	private JsonObject info(JsonObject d) {
		JsonObject category = category(str(d, "deviceCategoryId"));
		return obj("deviceId", str(d, "deviceId"), "deviceSn", str(d, "deviceSn"), "deviceName", str(d, "deviceName"),
				"clientId", str(d, "clientId"), "clientName", str(client(str(d, "clientId")), "name"),
				"deviceCategoryId", str(d, "deviceCategoryId"), "deviceCategoryName", str(category, "name"),
				"deviceImages", d.getAsJsonArray("deviceImages").deepCopy(), "QRCode", str(d, "QRCode"),
				"deviceMode", str(d, "deviceMode"), "longi", str(d, "longi"), "lati", str(d, "lati"),
				"bootTime", str(d, "bootTime"),
				"defaultDeviceInfos", infos(category, "defaultList", d.getAsJsonObject("defaultValues")),
				"customDeviceInfos", infos(category, "customList", d.getAsJsonObject("customValues")));
	}

	private JsonObject liveDevice(String id) {
		JsonObject d = device(id);
		return d == null || "Y".equals(str(d, "deleted")) ? null : d;
	}

	private JsonObject deviceInfo(Request r) {
		JsonObject d = liveDevice(r.p("deviceId"));
		return d == null ? fail("设备不存在") : ok(info(d));
	}

	private JsonObject deviceBySn(String sn) {
		for (JsonObject d : devices("", "")) {
			if (!sn.isEmpty() && sn.equals(str(d, "deviceSn"))) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Registers a new device (deviceCategoryId sent, no deviceId) or changes one, found by deviceId or else
	 * by deviceSn (the picture screen sends only the SN): the fields sent, defaultList / customList
	 * ([{key,value}]), pictures removed (fileIds: the numbers of their paths) and added (deviceImageList).
	 * Answers the device as the detail screen reads it.
	 */
	private JsonObject deviceRegister(Request r) throws Exception {
		JsonObject d = r.p("deviceId").isEmpty() ? null : liveDevice(r.p("deviceId"));
		if (d == null && r.p("deviceCategoryId").isEmpty()) {
			d = deviceBySn(r.p("deviceSn"));
		}
		if (d == null && !r.p("deviceCategoryId").isEmpty()) {
			if (r.p("deviceSn").isEmpty() || deviceBySn(r.p("deviceSn")) != null) {
				return fail(r.p("deviceSn").isEmpty() ? "请输入设备序列号" : "该序列号的设备已存在");
			}
			d = obj("deviceId", store.newId("d"), "deviceSn", r.p("deviceSn"), "deviceName", "", "clientId", "",
					"deviceCategoryId", r.p("deviceCategoryId"), "deviceImages", new JsonArray(), "QRCode", "",
					"deviceMode", "", "longi", "", "lati", "", "bootTime", "", "defaultValues", new JsonObject(),
					"customValues", new JsonObject(), "deleted", "N", "createBy", r.me(), "createTime", Store.now());
			store.array("devices").add(d);
		}
		if (d == null) {
			return fail("设备不存在");
		}
		for (String key : FIELDS) {
			if (r.has(key)) {
				d.addProperty(key, r.p(key));
			}
		}
		for (String[] list : new String[][] { { "defaultList", "defaultValues" }, { "customList", "customValues" } }) {
			if (!r.p(list[0]).trim().isEmpty()) {
				for (JsonElement e : JsonParser.parseString(r.p(list[0])).getAsJsonArray()) {
					d.getAsJsonObject(list[1]).addProperty(str(e.getAsJsonObject(), "key"),
							str(e.getAsJsonObject(), "value"));
				}
			}
		}
		JsonArray images = d.getAsJsonArray("deviceImages");
		for (String id : r.p("fileIds").split(",")) {
			for (int i = images.size() - 1; i >= 0 && id.matches("\\d+"); i--) {
				if (images.get(i).getAsString().replaceAll("\\D", "").equals(id)) {
					images.remove(i);
				}
			}
		}
		images.addAll(r.keepFiles(store, "deviceImageList"));
		return reply("0", "保存成功", info(d));
	}

	private JsonObject deviceUnRegister(Request r) {
		JsonObject d = liveDevice(r.p("deviceId"));
		if (d == null) {
			return fail("设备不存在");
		}
		d.addProperty("deleted", "Y");
		return done("设备已删除");
	}

	/** The device's orders, newest first, paged by lastWorkTaskId. */
	private JsonObject deviceWorkList(Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : store.list("orders")) {
			if (str(o, "deviceId").equals(r.p("deviceId"))) {
				rows.add(o);
			}
		}
		newestFirst(rows, "createTime");
		JsonArray list = new JsonArray();
		for (JsonObject o : page(rows, "workTaskId", r.p("lastWorkTaskId"), r.p("cnt"))) {
			list.add(orderRow(o));
		}
		return ok(obj("workTaskList", list));
	}

	private JsonObject searchDevice(Request r) {
		JsonArray list = new JsonArray();
		for (JsonObject d : devices(r.p("clientId"), r.p("keyword"))) {
			list.add(obj("dcId", str(d, "deviceCategoryId"), "dcName", str(category(str(d, "deviceCategoryId")), "name"),
					"deviceName", str(d, "deviceName"), "clientName", str(client(str(d, "clientId")), "name"),
					"deviceSn", str(d, "deviceSn"), "deviceImage", d.getAsJsonArray("deviceImages").deepCopy(),
					"deviceId", str(d, "deviceId")));
		}
		return ok(obj("deviceList", list));
	}

	private JsonObject queryQRCode(Request r) {
		for (JsonObject d : devices("", "")) {
			if (!r.p("QRCode").isEmpty() && r.p("QRCode").equals(str(d, "QRCode"))) {
				return ok(obj("device", obj("deviceId", str(d, "deviceId"), "deviceName", str(d, "deviceName"))));
			}
		}
		return fail("未找到该二维码对应的设备");
	}

	/** What a new order for the device starts from: its client, and the service types and error categories. */
	private JsonObject taskDeviceProperties(Request r) {
		JsonObject d = liveDevice(r.p("deviceId"));
		if (d == null) {
			return fail("设备不存在");
		}
		JsonObject client = client(str(d, "clientId"));
		return ok(obj("clientName", str(client, "name"), "address", str(client, "address"),
				"contact", str(client, "contactName"), "tel", str(client, "phone"),
				"serviceTypeList", store.array("serviceTypes").deepCopy(),
				"errorCategoryList", store.array("errorCategories").deepCopy()));
	}

	/** DeviceScheduleListItemVo: the reminder with its device, client, author and order status (U: no order). */
	private JsonObject scheduleRow(JsonObject s) {
		JsonObject d = device(str(s, "deviceId"));
		JsonObject o = order(str(s, "workTaskId"));
		return obj("clientName", str(client(str(d, "clientId")), "name"), "deviceName", str(d, "deviceName"),
				"deviceSN", str(d, "deviceSn"), "warranyTime", str(s, "warranyTime"), "eventName", str(s, "eventName"),
				"createBy", personName(str(s, "createBy")), "createRole", personRole(str(s, "createBy")),
				"createTime", str(s, "createTime"), "workTaskStatus", o == null ? "U" : str(o, "workTaskStatus"),
				"workTaskId", str(s, "workTaskId"), "type", str(s, "type"), "deviceId", str(s, "deviceId"),
				"wbId", str(s, "wbId"),
				"schedule", obj("scheduleId", str(s, "scheduleId"), "warranyTime", str(s, "warranyTime"),
						"eventTime", str(s, "eventTime"), "endTime", str(s, "endTime"),
						"eventInterval", str(s, "eventInterval"), "serviceSubTypeId", str(s, "serviceSubTypeId"),
						"serviceSubTypeName", str(s, "serviceSubTypeName"),
						"serviceTypeCode", str(s, "serviceTypeCode"), "serviceTypeName", str(s, "serviceTypeName")));
	}

	private JsonObject scheduleList(Request r) {
		JsonArray list = new JsonArray();
		for (JsonObject s : page(schedules(r.p("deviceId")), "scheduleId", r.p("lastId"), r.p("cnt"))) {
			list.add(scheduleRow(s));
		}
		return ok(obj("list", list));
	}

	/** Adds a maintenance reminder (type O) or changes one. */
	private JsonObject saveSchedule(Request r, JsonObject s) {
		if (s == null && r.has("scheduleId")) {
			return fail("提醒不存在");
		}
		if (s == null) {
			if (liveDevice(r.p("deviceId")) == null) {
				return fail("设备不存在");
			}
			s = obj("scheduleId", store.newId("s"), "deviceId", r.p("deviceId"), "type", "O", "wbId", "",
					"warranyTime", "", "eventTime", "0", "endTime", "", "eventInterval", "0", "eventName", "",
					"createBy", r.me(), "createTime", Store.now(), "serviceTypeCode", "", "serviceTypeName", "",
					"serviceSubTypeId", "", "serviceSubTypeName", "", "workTaskId", "");
			store.array("schedules").add(s);
		}
		for (String key : new String[] { "warranyTime", "eventTime", "endTime", "eventInterval", "eventName" }) {
			if (r.has(key)) {
				s.addProperty(key, r.p(key));
			}
		}
		if (str(s, "warranyTime").length() == 10) {
			s.addProperty("warranyTime", str(s, "warranyTime") + " 00:00:00");
		}
		return done("提醒已保存");
	}

	private JsonObject removeSchedule(Request r) {
		JsonArray schedules = store.array("schedules");
		for (int i = 0; i < schedules.size(); i++) {
			if (str(schedules.get(i).getAsJsonObject(), "scheduleId").equals(r.p("scheduleId"))) {
				schedules.remove(i);
				return done("提醒已删除");
			}
		}
		return fail("提醒不存在");
	}
}
