// Stand-in for the app's back-end, which cannot be had: one hospital's details.
package backend;

import com.alibaba.fastjson.JSONObject;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.pick;

class HospitalInfo implements Backend.Api {
	public void register(Backend b) {
		// 医院信息: hospitalId
		b.on("/remote/assets/hospital/index", r -> {
			JSONObject h = b.find("hospitals", r.p("hospitalId"));
			return h == null ? fail("404", "没有该医院") : ok(pick(h, "id", "name", "logo", "introduction", "address", "tel", "grade", "lat", "lng"));
		});
	}
}
