// Stands in for the app's backend (the real server cannot be had): a standalone HTTP server on 127.0.0.1
// that answers the app's actions from its own data. Run the app with -Dpartb.server=127.0.0.1:PORT.
package backend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * POST /I4uPartyBService[/...] with form params (multipart when files go along): "action" names the
 * operation, username/password (MD5) sign every call. GET of a picture path (/Asset/x.png, /ThumbAsset/x.png,
 * any prefix) serves the kept file of that name; GET /page/NAME serves a page of the data (help, notices).
 */
public class BackendServer extends NanoHTTPD {

	public static final String PATH = "/I4uPartyBService";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Store store = new Store();
	private final Map<String, Actions.Action> actions = new HashMap<String, Actions.Action>();
	private volatile Request last;
	private final Map<String, Request> lastOfAction = new HashMap<String, Request>();

	/** port 0: a free port (see getPort() once started). */
	public BackendServer(int port) {
		super("127.0.0.1", port);
		new UserActions(store).register(actions);
		new OrderActions(store).register(actions);
		new ReportActions(store).register(actions);
		new DeviceActions(store).register(actions);
		new ClientActions(store).register(actions);
	}

	/** The port bound (after start()). */
	public int getPort() {
		return getListeningPort();
	}

	/** The value of -Dpartb.server that points the app here. */
	public String serverSetting() {
		return "127.0.0.1:" + getPort();
	}

	public Store store() {
		return store;
	}

	/** The data tree with every change recorded so far. */
	public JsonObject data() {
		return store.data();
	}

	/** The last action request (its params, files, user). */
	public Request lastRequest() {
		return last;
	}

	/** The last request of this action, whatever the app sent after it. */
	public Request lastRequest(String action) {
		synchronized (store) {
			return lastOfAction.get(action);
		}
	}

	/** Back to the data files' state. */
	public void reset() {
		synchronized (store) {
			store.reset();
		}
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			if (session.getMethod() == Method.POST && session.getUri().startsWith(PATH)) {
				return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8",
						GSON.toJson(post(session)));
			}
			if (session.getMethod() == Method.GET) {
				return get(session.getUri());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8",
					GSON.toJson(Actions.reply("1", "服务器错误：" + e, null)));
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
	}

	private JsonObject post(IHTTPSession session) throws Exception {
		// Multipart text parts are UTF-8 (the app's client marks each part, NanoHTTPD reads the request's charset).
		String type = session.getHeaders().get("content-type");
		if (type != null && type.startsWith("multipart/") && !type.contains("charset")) {
			session.getHeaders().put("content-type", type + "; charset=UTF-8");
		}
		Map<String, String> files = new HashMap<String, String>();
		session.parseBody(files);
		String host = session.getHeaders().get("host");
		Map<String, List<String>> params = new HashMap<String, List<String>>(session.getParameters());
		// A text part that carries a content type of its own (the app's client marks each one text/plain) is kept by
		// NanoHTTPD as a file without a name: its text is the param's value.
		for (String name : new java.util.ArrayList<String>(files.keySet())) {
			List<String> values = params.get(name);
			if (values != null && values.size() == 1 && values.get(0) == null) {
				params.put(name, java.util.Collections.singletonList(new String(
						java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(files.remove(name))), "UTF-8")));
			}
		}
		Request r = new Request(params.containsKey("action") ? params.get("action").get(0) : "", params, files,
				"http://" + (host != null ? host : serverSetting()));
		synchronized (store) {
			last = r;
			lastOfAction.put(r.action, r);
			Actions.Action action = actions.get(r.action);
			if (action == null) {
				return Actions.reply("1", "未知的操作：" + r.action, null);
			}
			if (!r.action.equals("partBUserLogin")) {
				JsonObject user = store.find("users", "userCode", r.p("username"));
				if (user == null || !Store.str(user, "password").equals(r.p("password"))) {
					return Actions.reply("500", "登录已过期，请重新登录", null);
				}
				r.user = user;
			}
			return action.run(r);
		}
	}

	private Response get(String uri) throws Exception {
		if (uri.startsWith("/page/")) {
			JsonObject page = store.object("pages").getAsJsonObject(uri.substring("/page/".length()));
			if (page != null) {
				StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
						.append(Store.str(page, "title")).append("</title></head><body><h3>")
						.append(Store.str(page, "title")).append("</h3>");
				for (JsonElement p : page.getAsJsonArray("body")) {
					html.append("<p>").append(p.getAsString()).append("</p>");
				}
				return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8",
						html.append("</body></html>").toString());
			}
		}
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		byte[] bytes = store.fileBytes(name);
		if (bytes == null) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
		}
		String mime = name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		return newFixedLengthResponse(Response.Status.OK, mime, new java.io.ByteArrayInputStream(bytes), bytes.length);
	}

	/** java backend.BackendServer [port] (default 8080; 0 = a free one). */
	public static void main(String[] args) throws Exception {
		BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
		System.out.println("Backend stand-in: http://" + server.serverSetting() + PATH);
		System.out.println("Run the app with -Dpartb.server=" + server.serverSetting());
		Thread.currentThread().join();
	}
}
