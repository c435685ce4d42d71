// Stand-in for the app's back-end, which cannot be had: the mother's profile (read, edit, avatar), her own check records and her doctor.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static backend.Backend.fail;
import static backend.Backend.ok;

class Record implements Backend.Api {
	public void register(Backend b) {
		// 用户信息: token -> InfoPage1Appbean.data; avatar is a path under baseUrl
		b.on("/remote/assets/userinfo/index", r -> {
			JSONObject u = r.user();
			if (u == null)
				return fail("401", "请先登录");
			JSONObject d = Backend.pick(u, "fullName", "identity", "avatar", "mobile", "nation", "liveAdress", "birthday", "curMenstruation");
			JSONObject doctor = b.find("doctors", u.getString("doctorId")), hospital = b.find("hospitals", u.getString("hospitalId"));
			d.put("doctorName", doctor == null ? null : doctor.getString("fullName"));
			d.put("hospitalName", hospital == null ? null : hospital.getString("name"));
			String lmp = u.getString("curMenstruation");
			if (!lmp.isEmpty())
				d.put("edc", LocalDate.parse(lmp, DateTimeFormatter.ofPattern("y-M-d")).plusDays(280).toString());
			d.put("vip", "false");
			Backend.putGestation(u, d);
			return ok(d);
		});
		// 修改用户信息: fullName, birthday, nation as sent; an avatar file becomes the new avatar
		b.on("/remote/assets/userinfo/merge", r -> {
			JSONObject u = r.user();
			if (u == null)
				return fail("401", "请先登录");
			for (String k : new String[] { "fullName", "birthday", "nation" })
				if (r.params.containsKey(k))
					u.put(k, r.p(k));
			if (r.files.containsKey("avatar"))
				u.put("avatar", b.save(r.files.get("avatar")));
			return ok(null);
		});
		// 初检, 复检, 抗体检查, 新生儿: the user's own records in the seed (by mobile), with the names of their doctors and hospitals; none: data null
		for (String k : new String[] { "firstcheck", "recheck", "antencheck", "fminfo" })
			b.on("/remote/assets/" + k + "/index", r -> {
				JSONObject u = r.user();
				if (u == null)
					return fail("401", "请先登录");
				JSONObject mine = b.seed.getJSONObject("records").getJSONObject(u.getString("mobile"));
				Object rec = mine == null ? null : JSON.parse(mine.getString(k));
				if (rec == null)
					return ok(null);
				for (Object o : rec instanceof JSONArray ? (JSONArray) rec : new JSONArray().fluentAdd(rec)) {
					JSONObject doctor = b.find("doctors", ((JSONObject) o).getString("doctorId"));
					((JSONObject) o).put("fullName", doctor.getString("fullName"));
					((JSONObject) o).put("hospitalName", b.find("hospitals", doctor.getString("hospitalId")).getString("name"));
				}
				return ok(rec);
			});
		// 医生信息: doctorId -> DoctorInfoAppbean.data; avatar as a full URL
		b.on("/remote/assets/hospital/doctor", r -> {
			JSONObject doctor = b.find("doctors", r.p("doctorId"));
			if (doctor == null)
				return fail("404", "没有该医生");
			JSONObject d = (JSONObject) doctor.clone();
			d.put("avatar", b.url(d.getString("avatar")));
			d.put("hospitalName", b.find("hospitals", d.getString("hospitalId")).getString("name"));
			return ok(d);
		});
	}
}
