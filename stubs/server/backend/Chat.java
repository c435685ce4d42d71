// Stand-in for the app's chat server, which cannot be had: the socket channel (its protocol is in README.md) and room history.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import static backend.Backend.obj;

class Chat {
	static class Session {
		String userId;
		boolean dead;
		final List<JSONObject> queue = new ArrayList<JSONObject>();
		final Set<Integer> unacked = new HashSet<Integer>();
	}

	private final Backend b;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, List<JSONObject>> rooms = new HashMap<String, List<JSONObject>>(); // roomId -> messages, oldest first
	private int lastEvent;

	Chat(Backend b) {
		this.b = b;
		b.on("/socket/connect", r -> {
			String sid = java.util.UUID.randomUUID().toString();
			sessions.put(sid, new Session());
			return obj("sid", sid);
		});
		b.on("/socket/emit", r -> {
			Session s = sessions.get(r.p("sid"));
			if (s == null)
				return gone(r);
			JSONObject e = (JSONObject) r.json();
			JSONArray args = e.getJSONArray("args");
			JSONObject a = args == null || args.isEmpty() ? new JSONObject() : args.getJSONObject(0);
			JSONArray ack = new JSONArray();
			if ("regist".equals(e.getString("event"))) {
				String id = a.getString("userId");
				if (b.user(id) != null || b.find("doctors", id) != null) {
					s.userId = id;
					ack.add("ok");
				} else
					ack.add("error");
			} else if ("c:send".equals(e.getString("event"))) {
				String room = a.getString("targetId");
				Set<String> members = members(room);
				if (s.userId == null || !members.contains(s.userId)) {
					ack.add("error");
				} else {
					JSONObject who = who(s.userId);
					JSONObject m = obj("msgId", b.newId(), "type", "room", "fromUserId", s.userId, "fromUserName", who.get("userName"),
							"fromUserType", who.get("userType"), "fromUserHeadImage", who.get("userHeadImage"), "msgType", a.getString("msgType"),
							"sendDate", String.valueOf(System.currentTimeMillis()), "msg", a.getString("msg"), "targetId", room);
					rooms.computeIfAbsent(room, k -> new ArrayList<JSONObject>()).add(m);
					ack.add(m);
					for (Session o : sessions.values())
						if (o != s && members.contains(o.userId))
							push(o, "s:send", "room", m);
				}
			}
			return obj("ack", ack);
		});
		b.onFree("/socket/poll", r -> {
			Session s = sessions.get(r.p("sid"));
			if (s == null)
				return gone(r);
			synchronized (s) {
				long end = System.currentTimeMillis() + 10000;
				while (s.queue.isEmpty() && !s.dead && System.currentTimeMillis() < end)
					s.wait(Math.max(1, end - System.currentTimeMillis()));
				if (s.dead)
					return gone(r);
				JSONArray events = new JSONArray(new ArrayList<Object>(s.queue));
				s.queue.clear();
				return obj("events", events);
			}
		});
		b.on("/socket/ack", r -> {
			Session s = sessions.get(r.p("sid"));
			if (s == null)
				return gone(r);
			synchronized (s) {
				s.unacked.remove(r.i("id", -1));
			}
			return new JSONObject();
		});
		b.on("/socket/disconnect", r -> {
			kill(sessions.remove(r.p("sid")));
			return new JSONObject();
		});
		// 历史消息: /{userId}/{project}/{room}/{page}/{size}, newest first
		b.on("/api/room/historydialogue", r -> {
			List<JSONObject> all = r.seg.length < 5 ? null : rooms.get(r.seg[2]);
			List<JSONObject> list = all == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(all);
			Collections.reverse(list);
			JSONArray context = new JSONArray();
			if (!list.isEmpty())
				for (JSONObject m : Backend.slice(list, Integer.parseInt(r.seg[3]), Integer.parseInt(r.seg[4])))
					context.add(obj("msgId", m.get("msgId"), "msgType", m.get("msgType"), "msg", m.get("msg"), "sendDate", m.get("sendDate"),
							"targetId", m.get("targetId"), "fromUserId", obj("id", m.get("fromUserId"), "userName", m.get("fromUserName"),
									"userType", m.get("fromUserType"), "userHeadImage", m.get("fromUserHeadImage"))));
			return obj("code", "1", "context", context);
		});
	}

	private static Object gone(Backend.Req r) {
		r.status = 404;
		return new JSONObject();
	}

	/** The room's mother and her linked doctor. */
	private Set<String> members(String room) {
		Set<String> m = new HashSet<String>();
		JSONObject u = room == null ? null : b.userByRoom(room);
		if (u != null) {
			m.add(u.getString("id"));
			m.add(u.getString("doctorId"));
		}
		return m;
	}

	/** userName, userType ("500" mother, the seed's type for staff), userHeadImage (absolute). */
	private JSONObject who(String id) {
		JSONObject u = b.user(id);
		if (u != null)
			return obj("userName", u.getString("fullName"), "userType", "500", "userHeadImage", b.url(u.getString("avatar")));
		u = b.find("doctors", id);
		return obj("userName", u.getString("fullName"), "userType", u.getString("type"), "userHeadImage", b.url(u.getString("avatar")));
	}

	private void push(Session s, String event, Object... args) {
		int id = ++lastEvent;
		synchronized (s) {
			s.queue.add(obj("id", id, "event", event, "args", args));
			s.unacked.add(id);
			s.notifyAll();
		}
		CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS).execute(() -> {
			synchronized (s) {
				if (s.unacked.contains(id))
					System.out.println("[chat] event " + id + " to " + s.userId + " not acknowledged");
			}
		});
	}

	private void kill(Session s) {
		if (s != null)
			synchronized (s) {
				s.dead = true;
				s.notifyAll();
			}
	}

	void drop() {
		for (String sid : new ArrayList<String>(sessions.keySet()))
			kill(sessions.remove(sid));
	}
}
