// Stands in for the app's backend (the real server cannot be had): one request to the replacement server,
// its form params, its file parts and the user named by username/password.
package backend;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The params of one action as the app sent them. */
public class Request {

	public final String action;
	/** Every form param (a File[] param sent by the app comes as name, name1, name2... holding file names). */
	public final Map<String, List<String>> params;
	/** File parts: field name (as NanoHTTPD numbers repeated ones) to the temporary file. */
	public final Map<String, String> files;
	/** "http://host:port", as the app reached the server. */
	public final String base;
	/** The signed-in user (null for partBUserLogin until checked). */
	public JsonObject user;

	public Request(String action, Map<String, List<String>> params, Map<String, String> files, String base) {
		this.action = action;
		this.params = params;
		this.files = files;
		this.base = base;
	}

	/** A param, "" when absent. */
	public String p(String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0);
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** The login name of the signed-in user. */
	public String me() {
		return Store.str(user, "userCode");
	}

	public String role() {
		return Store.str(user, "userRole");
	}

	/**
	 * Keeps every file sent under the given name (a File[] param is several parts of that name) and gives
	 * their paths in the order sent.
	 */
	public JsonArray keepFiles(Store store, String name) throws IOException {
		JsonArray paths = new JsonArray();
		for (int i = 0; files.containsKey(key(name, i)); i++) {
			paths.add(store.keepFile(files.get(key(name, i)), p(key(name, i))));
		}
		return paths;
	}

	private static String key(String name, int i) {
		return i == 0 ? name : name + i;
	}
}
