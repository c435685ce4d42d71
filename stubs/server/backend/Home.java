// Stand-in for the app's back-end, which cannot be had: the home screen (pregnancy week, days left, the week's notice, ads) and weekly knowledge.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

class Home implements Backend.Api {
	public void register(Backend b) {
		// 首页: token -> gestationalAge, gapDays, warnInfo of that week (else of the last week before it that has one), ads
		b.on("/remote/assets/home/index", r -> {
			JSONObject u = r.user(), d = new JSONObject(true);
			if (u == null)
				return fail("401", "请先登录");
			Backend.putGestation(u, d);
			if (d.isEmpty())
				return fail("404", "请先关联医生并填写末次月经");
			JSONObject warn = b.seed.getJSONObject("warnInfo");
			for (int w = Integer.parseInt(d.getString("gestationalAge").split("\\+")[0]); w >= 0 && !d.containsKey("warnInfo"); w--)
				if (warn.containsKey(String.valueOf(w)))
					d.put("warnInfo", warn.getString(String.valueOf(w)));
			JSONArray ads = new JSONArray();
			for (Object path : b.seed.getJSONArray("ads"))
				ads.add(Backend.obj("url", b.url((String) path)));
			d.put("ads", ads);
			return ok(d);
		});
		// 每周知识: gestationalAge = the week (1-40) -> knowledge of that week
		b.on("/remote/assets/knowledge/index", r -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Object k : b.seed.getJSONArray("knowledge"))
				if (((JSONObject) k).getString("week").equals(r.p("gestationalAge")))
					items.add(Backend.pick((JSONObject) k, "title", "ico", "content"));
			return ok(Backend.obj("knowledge", items));
		});
	}
}
