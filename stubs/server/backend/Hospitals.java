// Stand-in for the app's back-end, which cannot be had: choosing a hospital (list with distances) and a doctor, and linking to them.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

class Hospitals implements Backend.Api {
	public void register(Backend b) {
		// 医院列表: name (part of it), local_lat/local_lng (the phone's position; nearest first), pageNo/pageSize
		b.on("/remote/assets/hospital/list", r -> {
			double lat = parse(r.p("local_lat")), lng = parse(r.p("local_lng"));
			boolean located = lat != 0 || lng != 0;
			List<JSONObject> hs = new ArrayList<JSONObject>(), all = new ArrayList<JSONObject>();
			for (Object h : b.seed.getJSONArray("hospitals"))
				if (((JSONObject) h).getString("name").contains(r.p("name")))
					hs.add((JSONObject) h);
			if (located)
				hs.sort(Comparator.comparingDouble(h -> meters(lat, lng, h)));
			for (JSONObject h : hs) {
				double m = meters(lat, lng, h);
				JSONObject o = Backend.pick(h, "id", "name", "logo", "grade", "tel");
				o.put("distance", !located ? "" : m < 1000 ? Math.round(m) + "m" : Math.round(m / 100) / 10.0 + "km");
				all.add(o);
			}
			return ok(Backend.page(all, r));
		});
		// 医院的医生: hospitalId, pageNo/pageSize
		b.on("/remote/assets/hospital/doctorlist", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Object d : b.seed.getJSONArray("doctors"))
				if (((JSONObject) d).getString("hospitalId").equals(r.p("hospitalId"))) {
					JSONObject o = Backend.pick((JSONObject) d, "id", "fullName", "avatar", "departments", "pt", "skills", "gender");
					o.put("avatar", b.url(o.getString("avatar")));
					all.add(o);
				}
			return ok(Backend.page(all, r));
		});
		// 关联医生: token, hospitalId, doctorId, curMenstruation (y-M-d, not after today)
		b.on("/remote/assets/hospital/relation", r -> {
			JSONObject u = r.user(), d = b.find("doctors", r.p("doctorId"));
			if (u == null)
				return fail("401", "请先登录");
			if (d == null || !d.getString("hospitalId").equals(r.p("hospitalId")))
				return fail("404", "该医院没有这位医生");
			LocalDate lmp;
			try {
				lmp = LocalDate.parse(r.p("curMenstruation"), DateTimeFormatter.ofPattern("y-M-d"));
			} catch (Exception e) {
				return fail("400", "末次月经日期有误");
			}
			if (lmp.isAfter(LocalDate.now()))
				return fail("400", "末次月经日期有误");
			u.put("hospitalId", r.p("hospitalId"));
			u.put("doctorId", r.p("doctorId"));
			u.put("curMenstruation", lmp.toString());
			return ok(null);
		});
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Great-circle distance in meters from lat1/lng1 to the hospital h. */
	private static double meters(double lat1, double lng1, JSONObject h) {
		double lat2 = parse(h.getString("lat")), lng2 = parse(h.getString("lng"));
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
