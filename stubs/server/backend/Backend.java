// Stand-in for the app's back-end (the HTTP API under baseUrl, the chat server under chatUrl), which cannot be had.
// One port serves both: baseUrl paths live under /klyb, chatUrl's under /api and /socket. State is in memory, seeded from stubs/seed.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
	/** An endpoint: returns the object answered as JSON (a File is sent as it is); r.status sets the HTTP status. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A group of endpoints, registered at start. */
	public interface Api {
		void register(Backend b);
	}

	public final JSONObject seed; // stubs/seed.json: sections hospitals, doctors, users, ...
	public final List<JSONObject> users = new ArrayList<JSONObject>(); // mothers: id, mobile, password, fullName, identity, avatar, roomId, doctorId, hospitalId, curMenstruation
	public final Map<String, String> tokens = new HashMap<String, String>(); // token -> user id
	final Map<String, String> codes = new HashMap<String, String>(); // phone -> last validation code
	public final Path files; // uploads, served under /klyb/public/files/
	private final HttpServer server;
	private final ExecutorService pool;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Set<String> free = new HashSet<String>(); // paths run without the state lock
	private final Chat chat;
	private int lastId = 10000;

	private Backend(int port) throws Exception {
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), UTF_8));
		files = Files.createTempDirectory("backend-files");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		on("/public/upload", r -> {
			if (r.files.isEmpty())
				return obj("error", "1", "message", "没有文件");
			String path = save(r.files.values().iterator().next());
			String id = path.replaceAll(".*/|\\..*", "");
			return obj("imageId", id, "url", url(path), "miniUrl", url(path.replace(id, id + "_mini")), "fileType", r.p("fileType"), "error", "0");
		});
		// stored files; "_mini" names give the same file; the app's placeholder art stands in for the seed's pictures
		on("/public/files", r -> {
			String n = r.seg.length > 0 ? r.seg[0] : "";
			for (File f : new File[] { files.resolve(n).toFile(), files.resolve(n.replace("_mini", "")).toFile(), new File("src/main/res/drawable", n) })
				if (!n.isEmpty() && f.isFile())
					return f;
			r.status = 404;
			return fail("404", "没有该文件");
		});
		JSONArray seedUsers = seed.getJSONArray("users");
		for (int i = 0; seedUsers != null && i < seedUsers.size(); i++)
			addUser(seedUsers.getJSONObject(i));
		chat = new Chat(this);
		for (Api api : new Api[] { new Users(), new Hospitals(), new HospitalInfo(), new Home(), new Goods(), new Informs(),
				new Record(), new Diary(), new Settings() })
			api.register(this);
	}

	public static Backend start(int port) throws IOException {
		try {
			Backend b = new Backend(port);
			b.server.start();
			return b;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("baseUrl: " + b.baseUrl());
		System.out.println("chatUrl: " + b.chatUrl());
	}

	public String chatUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String baseUrl() {
		return chatUrl() + "/klyb";
	}

	public void stop() {
		dropSockets();
		server.stop(0);
		pool.shutdownNow();
	}

	/** The last validation code made for that phone. */
	public String code(String phone) {
		synchronized (this) {
			return codes.get(phone);
		}
	}

	/** Forgets every socket session at once, as a dropped network would. */
	public void dropSockets() {
		chat.drop();
	}

	/** Registers an endpoint; path is without /klyb (a request's leading /klyb is dropped); longer paths give r.seg. */
	public void on(String path, Handler h) {
		handlers.put(path, h);
	}

	/** Like on(), but the handler runs without the lock that all other handlers share (for waiting). */
	void onFree(String path, Handler h) {
		handlers.put(path, h);
		free.add(path);
	}

	private void serve(HttpExchange ex) throws IOException {
		Req r = new Req(this, ex);
		String p = r.path.startsWith("/klyb/") ? r.path.substring(5) : r.path, k = p;
		Handler h;
		while ((h = handlers.get(k)) == null && k.lastIndexOf('/') > 0)
			k = k.substring(0, k.lastIndexOf('/'));
		Object out;
		if (h == null) {
			r.status = 404;
			out = fail("404", "没有该接口: " + p);
		} else {
			r.seg = p.length() > k.length() + 1 ? p.substring(k.length() + 1).split("/") : new String[0];
			try {
				if (free.contains(k))
					out = h.handle(r);
				else
					synchronized (this) {
						out = h.handle(r);
					}
			} catch (Exception e) {
				e.printStackTrace();
				r.status = 500;
				out = fail("500", String.valueOf(e));
			}
		}
		byte[] bytes;
		if (out instanceof File) {
			bytes = Files.readAllBytes(((File) out).toPath());
			String type = URLConnection.guessContentTypeFromName(((File) out).getName());
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		} else {
			bytes = JSON.toJSONString(out).getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		}
		ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** A request: params from the query string, urlencoded or multipart body; uploaded files; path segments. */
	public static class Req {
		public final String method, path;
		public String[] seg;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, Upload> files = new HashMap<String, Upload>();
		public final byte[] body;
		public int status = 200;
		private final Backend b;

		Req(Backend b, HttpExchange ex) throws IOException {
			this.b = b;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			body = ex.getRequestBody().readAllBytes();
			form(ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded"))
				form(new String(body, UTF_8));
			else if (ct != null && ct.startsWith("multipart/")) {
				String all = new String(body, ISO_8859_1);
				for (String part : all.split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
					int h = part.indexOf("\r\n\r\n");
					if (h < 0)
						continue;
					String head = part.substring(0, h), name = field(head, "name"), filename = field(head, "filename");
					byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
					if (filename == null)
						params.put(name, new String(data, UTF_8));
					else
						files.put(name, new Upload(filename, data));
				}
			}
		}

		private static String field(String head, String key) {
			Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private void form(String s) {
			if (s != null && !s.isEmpty())
				for (String kv : s.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0)
						params.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
				}
		}

		/** A param, "" when absent. */
		public String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		public int i(String k, int def) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The user of the token param, or null. */
		public JSONObject user() {
			return b.user(b.tokens.get(p("token")));
		}

		/** The body as JSON (the socket channel). */
		public Object json() {
			return JSON.parse(new String(body, UTF_8));
		}
	}

	public static class Upload {
		public final String name;
		public final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	// ---- answers ----

	/** {status:"200", msg, data} (data left out when null). */
	public static JSONObject ok(Object data) {
		JSONObject o = obj("status", "200", "msg", "成功");
		if (data != null)
			o.put("data", data);
		return o;
	}

	/** {status, msg}: the app shows msg. */
	public static JSONObject fail(String status, String msg) {
		return obj("status", status, "msg", msg);
	}

	/** A JSON object from key, value pairs. */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** A copy of the named fields of src. */
	public static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			o.put(k, src.get(k));
		return o;
	}

	/** Page number page (from 1) of size items. */
	public static <T> List<T> slice(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() || size <= 0 ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** {totalResults, results} of the page that the params pageNo (default 1) and pageSize (default 10) ask for. */
	public static JSONObject page(List<?> all, Req r) {
		return obj("totalResults", all.size(), "results", slice(all, r.i("pageNo", 1), r.i("pageSize", 10)));
	}

	// ---- state ----

	public String newId() {
		return String.valueOf(++lastId);
	}

	/** An absolute URL for a stored path such as /public/files/x.png (URLs are kept). */
	public String url(String path) {
		return path == null || path.startsWith("http") ? path : baseUrl() + path;
	}

	/** Stores an upload; answers its path (/public/files/ID.ext), which url() makes absolute. */
	public String save(Upload f) throws IOException {
		int dot = f.name.lastIndexOf('.');
		String name = newId() + (dot >= 0 ? f.name.substring(dot) : "");
		Files.write(files.resolve(name), f.data);
		return "/public/files/" + name;
	}

	/** The item of a seed section (hospitals, doctors, ...) with that id, or null. */
	public JSONObject find(String section, String id) {
		JSONArray a = seed.getJSONArray(section);
		for (int i = 0; a != null && id != null && i < a.size(); i++)
			if (id.equals(a.getJSONObject(i).getString("id")))
				return a.getJSONObject(i);
		return null;
	}

	public JSONObject user(String id) {
		for (JSONObject u : users)
			if (u.getString("id").equals(id))
				return u;
		return null;
	}

	public JSONObject userByPhone(String phone) {
		for (JSONObject u : users)
			if (u.getString("mobile").equals(phone))
				return u;
		return null;
	}

	public JSONObject userByRoom(String roomId) {
		for (JSONObject u : users)
			if (u.getString("roomId").equals(roomId))
				return u;
		return null;
	}

	/** Stores a new mother (mobile, password, fullName, identity, ...) with an id, her own room and no doctor yet. */
	public JSONObject addUser(JSONObject u) {
		String id = newId();
		u.put("id", id);
		u.put("roomId", "room" + id);
		u.put("type", "500");
		for (String k : new String[] { "fullName", "identity", "doctorId", "hospitalId", "curMenstruation" })
			if (u.getString(k) == null)
				u.put(k, "");
		if (u.getString("avatar") == null)
			u.put("avatar", "/public/files/tx_mr.png");
		String lmp = u.getString("curMenstruation");
		if (lmp.startsWith("-")) // seed: "-N" = N days ago
			u.put("curMenstruation", LocalDate.now().plusDays(Integer.parseInt(lmp)).toString());
		users.add(u);
		return u;
	}

	/** Puts gestationalAge ("weeks+days") and gapDays (days to the due date) when the user's last period is known. */
	public static void putGestation(JSONObject u, JSONObject out) {
		String lmp = u.getString("curMenstruation");
		if (lmp == null || lmp.isEmpty())
			return;
		long d = ChronoUnit.DAYS.between(LocalDate.parse(lmp, DateTimeFormatter.ofPattern("y-M-d")), LocalDate.now());
		out.put("gestationalAge", d / 7 + "+" + d % 7);
		out.put("gapDays", String.valueOf(Math.max(0, 280 - d)));
	}
}
