// Stand-in for the app's back-end, which cannot be had: the settings endpoints (version check, feedback).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;

import static backend.Backend.fail;
import static backend.Backend.ok;

class Settings implements Backend.Api {
	public void register(Backend b) {
		// 检测版本: version; data = the download URL of the seed's latestVersion when it is newer, else no data
		b.on("/remote/assets/userinfo/checkVersion", r -> {
			JSONObject v = b.seed.getJSONObject("latestVersion");
			return ok(older(r.p("version"), v.getString("version")) ? b.url(v.getString("url")) : null);
		});
		// 意见反馈: token, content; stored in the section feedbacks
		b.on("/remote/assets/userinfo/insertFeedBack", r -> {
			JSONObject u = r.user();
			if (u == null)
				return fail("401", "请先登录");
			if (r.p("content").trim().isEmpty())
				return fail("400", "内容不能为空");
			if (b.seed.getJSONArray("feedbacks") == null)
				b.seed.put("feedbacks", new JSONArray());
			b.seed.getJSONArray("feedbacks").add(Backend.obj("id", b.newId(), "userId", u.getString("id"), "content", r.p("content"), "createDate", LocalDateTime.now().toString()));
			return ok(null);
		});
	}

	/** Whether dotted version a is below b (numerically, part by part). */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && x[i].matches("\\d+") ? Long.parseLong(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return p < q;
		}
		return false;
	}
}
