// Stands in for the app's backend (the real server cannot be had): the data the replacement server keeps,
// loaded from the JSON files in stubs/backend/data/ and changed in memory for the life of the server.
package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The data tree: one JsonObject holding the members of every data file (users, clients, devices, orders...).
 * Files sent with a request are copied into a folder of the server's own and named by a number, so that
 * their paths ("/Asset/1001.jpg") carry the file id as their only digits, as the picture screens expect.
 */
public class Store {

	/** The data files, by subject; each is a JSON object whose members join the data tree. */
	public static final String[] FILES = { "company", "clients", "devices", "orders", "reports", "inbox" };

	private JsonObject data;
	private int nextId;
	/** Kept files are never forgotten by reset(), so their names never come again. */
	private int nextFileId = 5000;
	private final Path fileDir;

	public Store() {
		try {
			fileDir = Files.createTempDirectory("backend-files");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		reset();
	}

	/** Back to the state of the data files. */
	public synchronized void reset() {
		data = new JsonObject();
		for (String name : FILES) {
			JsonObject part = JsonParser.parseString(readText("/backend/data/" + name + ".json")).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : part.entrySet()) {
				if (!e.getKey().equals("_comment")) {
					data.add(e.getKey(), e.getValue());
				}
			}
		}
		nextId = 1000;
	}

	/** The whole data tree (tests read what was recorded here). */
	public JsonObject data() {
		return data;
	}

	public JsonArray array(String name) {
		return data.getAsJsonArray(name);
	}

	public JsonObject object(String name) {
		return data.getAsJsonObject(name);
	}

	/** The first object of the array whose member key has the given value, or null. */
	public JsonObject find(String array, String key, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonElement e : array(array)) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public List<JsonObject> list(String array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array(array)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** A new id with the given prefix ("w1000", "r1001"...). */
	public String newId(String prefix) {
		return prefix + (nextId++);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A member as text, "" when absent or null. */
	public static String str(JsonObject o, String key) {
		if (o == null) {
			return "";
		}
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Keeps an uploaded file and gives its path as the app reads it: "/Asset/<id>.<ext>". */
	public String keepFile(String tempPath, String fileName) throws IOException {
		String ext = "jpg";
		if (fileName != null && fileName.lastIndexOf('.') > 0) {
			ext = fileName.substring(fileName.lastIndexOf('.') + 1).replaceAll("[^A-Za-z]", "");
		}
		String name = (nextFileId++) + "." + (ext.isEmpty() ? "bin" : ext);
		Files.copy(new File(tempPath).toPath(), fileDir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		return "/Asset/" + name;
	}

	/** The bytes of a kept file or of a picture of the data (data/img/), by file name; null when unknown. */
	public byte[] fileBytes(String name) throws IOException {
		if (name.isEmpty() || name.contains("..")) {
			return null;
		}
		File kept = fileDir.resolve(name).toFile();
		if (kept.isFile()) {
			return Files.readAllBytes(kept.toPath());
		}
		return readBytes("/backend/data/img/" + name);
	}

	public Path fileDir() {
		return fileDir;
	}

	private static String readText(String resource) {
		try {
			byte[] bytes = readBytes(resource);
			if (bytes == null) {
				throw new IllegalStateException("missing data file " + resource);
			}
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** From the class path (/backend/data/...), else from stubs/backend/data/ under the working folder. */
	private static byte[] readBytes(String resource) throws IOException {
		InputStream in = Store.class.getResourceAsStream(resource);
		if (in == null) {
			File file = new File("stubs" + resource);
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
