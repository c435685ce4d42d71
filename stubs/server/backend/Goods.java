// Stand-in for the app's back-end, which cannot be had: life guidance (food categories, goods lists and details).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.pick;

class Goods implements Backend.Api {
	public void register(Backend b) {
		// 分类: the categories under id ("" = the top level), each with its number of sub-categories
		b.on("/remote/assets/goodstype/list", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject t : b.seed.getJSONArray("goodsTypes").toJavaList(JSONObject.class))
				if (t.getString("parentId").equals(r.p("id"))) {
					JSONObject o = pick(t, "id", "goodsTypeName", "webAdd");
					o.put("nextTypeNum", String.valueOf(children(b, t.getString("id"))));
					out.add(o);
				}
			return ok(out);
		});
		// 列表: goods of goodsTypeId, or whose name contains goodsName; paged
		b.on("/remote/assets/goodstype/goodslist", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject g : b.seed.getJSONArray("goods").toJavaList(JSONObject.class))
				if (r.params.containsKey("goodsName") ? g.getString("goodsName").contains(r.p("goodsName")) : g.getString("goodsTypeId").equals(r.p("goodsTypeId")))
					out.add(pick(g, "id", "goodsName", "aliasName", "webAdd"));
			return ok(Backend.page(out, r));
		});
		// 详情: goodsId
		b.on("/remote/assets/goodstype/goods", r -> {
			JSONObject g = b.find("goods", r.p("goodsId"));
			return g == null ? fail("404", "没有该食物") : ok(pick(g, "id", "goodsName", "aliasName", "goodsDetail"));
		});
	}

	private static int children(Backend b, String id) {
		int n = 0;
		for (JSONObject t : b.seed.getJSONArray("goodsTypes").toJavaList(JSONObject.class))
			if (t.getString("parentId").equals(id))
				n++;
		return n;
	}
}
