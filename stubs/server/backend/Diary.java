// Stand-in for the app's back-end, which cannot be had: the mood diary and the check-up reservations, kept per user (newest first).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

class Diary implements Backend.Api {
	interface UserHandler {
		Object handle(Backend.Req r, JSONObject u) throws Exception;
	}

	public void register(Backend b) {
		JSONArray seed = b.seed.getJSONArray("subscribes"); // sample reservations of the seed's users, by mobile
		for (int i = 0; seed != null && i < seed.size(); i++) {
			JSONObject s = (JSONObject) seed.getJSONObject(i).clone();
			s.put("suId", b.newId());
			list(b.userByPhone((String) s.remove("mobile")), "subscribes").add(s);
		}
		// 日记列表: pageNo, pageSize
		on(b, "/remote/assets/diary/list", (r, u) -> ok(Backend.slice(list(u, "diary"), r.i("pageNo", 1), r.i("pageSize", 10))));
		// 发布日记: a new note when id is empty, else an edit of that note; share "1"/"true" -> "true"
		on(b, "/remote/assets/diary/publish", (r, u) -> {
			if (r.p("pubContent").isEmpty())
				return fail("400", "日记内容不能为空");
			JSONObject n = r.p("id").isEmpty() ? null : find(list(u, "diary"), "id", r.p("id"));
			if (n == null && !r.p("id").isEmpty())
				return fail("404", "没有该日记");
			if (n == null)
				list(u, "diary").add(0, n = obj("id", b.newId()));
			n.put("pubDate", r.p("pubDate"));
			n.put("pubContent", r.p("pubContent"));
			n.put("gestationalAge", r.p("gestationalAge"));
			n.put("share", String.valueOf(r.p("share").equals("1") || r.p("share").equals("true")));
			return ok(n.getString("id"));
		});
		on(b, "/remote/assets/diary/del", (r, u) -> list(u, "diary").remove(find(list(u, "diary"), "id", r.p("id"))) ? ok(null) : fail("404", "没有该日记"));
		// 预约列表; 预约: suDate ("y-M-d H:mm:ss", after today), suContent
		on(b, "/remote/assets/subscribe/list", (r, u) -> ok(list(u, "subscribes")));
		on(b, "/remote/assets/subscribe/publish", (r, u) -> {
			if (r.p("suDate").isEmpty() || r.p("suContent").isEmpty())
				return fail("400", "请填写预约时间和检查项目");
			if (!LocalDate.parse(r.p("suDate").split(" ")[0], DateTimeFormatter.ofPattern("y-M-d")).isAfter(LocalDate.now()))
				return fail("400", "预约时间不能在今天和之前");
			list(u, "subscribes").add(0, obj("suId", b.newId(), "suDate", r.p("suDate"), "suContent", r.p("suContent"), "suRelpyContent", "",
					"pubDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "subIsreply", "0"));
			JSONObject o = ok(null);
			o.put("msg", "预约成功");
			return o;
		});
	}

	/** An endpoint for the user of the token. */
	private static void on(Backend b, String path, UserHandler h) {
		b.on(path, r -> r.user() == null ? fail("401", "请先登录") : h.handle(r, r.user()));
	}

	/** The user's list of that name (made when missing). */
	private static JSONArray list(JSONObject u, String k) {
		if (u.getJSONArray(k) == null)
			u.put(k, new JSONArray());
		return u.getJSONArray(k);
	}

	private static JSONObject find(JSONArray a, String k, String v) {
		for (int i = 0; i < a.size(); i++)
			if (v.equals(a.getJSONObject(i).getString(k)))
				return a.getJSONObject(i);
		return null;
	}
}
