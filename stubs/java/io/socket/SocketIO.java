// Stand-in for io.socket.SocketIO of the socket.io Java client library, which is not served: only the members the app
// calls. It talks to the chat back-end stand-in over plain HTTP (its protocol is in README.md): a handshake gives a
// session, emit posts an event and hands the server's ack args to the caller's ack, one daemon thread long-polls pushed
// events and passes them to on(...). A session the server no longer knows is an interrupted link: onDisconnect(), and
// isConnected() then answers false until the caller asks for reconnect() (a new handshake).
package io.socket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketIO {

	private final String url;
	private IOCallback callback;
	private volatile String sid; // 当前会话, null 表示未连接

	public SocketIO(String url) throws MalformedURLException {
		this.url = new URL(url).toString().replaceAll("/+$", "");
	}

	public synchronized void connect(IOCallback callback) {
		this.callback = callback;
		// The handshake runs here on the caller's thread, so onConnect or onError comes before
		// connect returns; the library connects on a thread of its own.
		handshake();
	}

	public synchronized boolean isConnected() {
		return sid != null;
	}

	public synchronized void reconnect() {
		disconnect();
		handshake();
	}

	public synchronized void disconnect() {
		String s = sid;
		sid = null;
		if (s != null) {
			try {
				call("POST", "/socket/disconnect?sid=" + s, "");
			} catch (IOException e) {
			}
		}
	}

	public void emit(String event, IOAcknowledge ack, Object... args) {
		String s = sid;
		if (s == null) {
			return;
		}
		Object[] acked;
		try {
			String res = call("POST", "/socket/emit?sid=" + s, new JSONObject().put("event", event)
					.put("args", toJson(args)).toString());
			acked = res == null ? null : toArgs(new JSONObject(res).optJSONArray("ack"));
		} catch (Exception e) {
			acked = null;
		}
		if (acked == null) {
			lost(s);
		} else if (ack != null) {
			ack.ack(acked);
		}
	}

	private void handshake() {
		try {
			sid = new JSONObject(call("POST", "/socket/connect", "")).getString("sid");
		} catch (Exception e) {
			callback.onError(new SocketIOException("handshake failed: " + url, e));
			return;
		}
		final String s = sid;
		Thread t = new Thread(new Runnable() {
			public void run() {
				poll(s);
			}
		}, "SocketIO-poll");
		t.setDaemon(true);
		t.start();
		callback.onConnect();
	}

	private void poll(final String s) {
		while (s.equals(sid)) {
			JSONArray events = null;
			try {
				String res = call("GET", "/socket/poll?sid=" + s, null);
				if (res != null) {
					events = new JSONObject(res).getJSONArray("events");
				}
			} catch (Exception e) {
			}
			if (events == null) {
				lost(s);
				return;
			}
			for (int i = 0; i < events.length() && s.equals(sid); i++) {
				JSONObject ev = events.optJSONObject(i);
				final long id = ev.optLong("id");
				// Every pushed event goes to on(...); onMessage is never called here, whereas the
				// library passes message and JSON frames to it.
				callback.on(ev.optString("event"), new IOAcknowledge() {
					public void ack(Object... args) {
						try {
							call("POST", "/socket/ack?sid=" + s + "&id=" + id, toJson(args).toString());
						} catch (IOException e) {
						}
					}
				}, toArgs(ev.optJSONArray("args")));
			}
		}
	}

	// 会话已失效: 连接中断
	private void lost(String s) {
		synchronized (this) {
			if (!s.equals(sid)) {
				return;
			}
			sid = null;
		}
		callback.onDisconnect();
	}

	private static JSONArray toJson(Object[] args) {
		JSONArray a = new JSONArray();
		for (Object o : args) {
			a.put(o);
		}
		return a;
	}

	private static Object[] toArgs(JSONArray a) {
		Object[] args = new Object[a == null ? 0 : a.length()];
		for (int i = 0; i < args.length; i++) {
			args[i] = a.opt(i);
		}
		return args;
	}

	// 返回应答正文; 404(会话不存在)返回 null
	private String call(String method, String path, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(30000);
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int code = c.getResponseCode();
		if (code == 404) {
			return null;
		} else if (code != 200) {
			throw new IOException("HTTP " + code + " " + path);
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
