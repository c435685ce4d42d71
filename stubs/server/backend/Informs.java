// Stand-in for the app's chat server, which cannot be had: the inform lists (notices "tongzhi", school articles "school")
// with each user's read marks, and one inform's body.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.Backend.obj;

class Informs implements Backend.Api {
	private final Set<String> read = new HashSet<String>(); // "informId/userId"

	public void register(Backend b) {
		// /api/inform/list/user/{userId}/{project}/2/{page}/{size}/{kind}: newest first
		b.on("/api/inform/list/user", r -> {
			if (r.seg.length < 6)
				return obj("code", "0", "msg", "参数错误");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject m : b.seed.getJSONArray("informs").toJavaList(JSONObject.class))
				if (m.getString("kind").equals(r.seg[5])) {
					JSONObject from = b.find("doctors", m.getString("sendUserId"));
					all.add(obj("_id", m.getString("id"), "title", m.getString("title"), "createDate", time(m.getString("date")),
							"sendUserId", obj("_id", from.getString("id"), "userName", from.getString("fullName")),
							"receive", new Object[] { obj("userId", r.seg[0], "isRead", String.valueOf(read.contains(m.getString("id") + "/" + r.seg[0]))) }));
				}
			all.sort(Comparator.comparing((JSONObject m) -> Long.parseLong(m.getString("createDate"))).reversed());
			return obj("code", "1", "context", Backend.slice(all, Integer.parseInt(r.seg[3]), Integer.parseInt(r.seg[4])));
		});
		// /api/inform/detail/{id}/{userId}/{project}: the body; marks it read for that user
		b.on("/api/inform/detail", r -> {
			JSONObject m = r.seg.length < 2 ? null : b.find("informs", r.seg[0]);
			if (m == null)
				return obj("code", "0", "msg", "没有该消息");
			read.add(m.getString("id") + "/" + r.seg[1]);
			return obj("code", "1", "context", obj("_id", m.getString("id"), "title", m.getString("title"), "msg", m.getString("msg")));
		});
	}

	private static String time(String date) {
		return String.valueOf(LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}
}
