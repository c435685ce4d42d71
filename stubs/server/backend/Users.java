// Stand-in for the app's back-end, which cannot be had: the user endpoints (register, sign in, validation code, reset password).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

import static backend.Backend.fail;
import static backend.Backend.ok;

class Users implements Backend.Api {
	public void register(Backend b) {
		// 注册: mobile (or userName), password, fullName, identity; data = the new user's id
		b.on("/remote/user/regist", r -> {
			String phone = r.params.containsKey("mobile") ? r.p("mobile") : r.p("userName");
			if (phone.isEmpty() || r.p("password").isEmpty())
				return fail("400", "手机号和密码不能为空");
			if (b.userByPhone(phone) != null)
				return fail("409", "该手机号已注册");
			JSONObject u = b.addUser(Backend.obj("mobile", phone, "password", r.p("password"), "fullName", r.p("fullName"), "identity", r.p("identity")));
			return ok(u.getString("id"));
		});
		// 登录: userName, password -> SignAppbean.data with a new token
		b.on("/remote/user/login", r -> {
			JSONObject u = b.userByPhone(r.p("userName"));
			if (u == null)
				return fail("404", "用户不存在");
			if (!u.getString("password").equals(r.p("password")))
				return fail("401", "密码错误");
			String token = UUID.randomUUID().toString().replace("-", "");
			b.tokens.put(token, u.getString("id"));
			JSONObject d = Backend.pick(u, "id", "fullName", "mobile", "identity", "avatar", "roomId", "doctorId", "hospitalId", "curMenstruation", "type");
			JSONObject doctor = b.find("doctors", u.getString("doctorId")), hospital = b.find("hospitals", u.getString("hospitalId"));
			d.put("userName", u.getString("mobile"));
			d.put("token", token);
			d.put("vip", false);
			d.put("projectName", b.seed.getString("projectName"));
			d.put("doctorName", doctor == null ? "" : doctor.getString("fullName"));
			d.put("hospitalName", hospital == null ? "" : hospital.getString("name"));
			Backend.putGestation(u, d);
			return ok(d);
		});
		// 发送验证码: userName; the code goes to the log (the SMS gateway's stand-in)
		b.on("/remote/user/sendvalidate", r -> {
			String phone = r.p("userName");
			if (b.userByPhone(phone) == null)
				return fail("404", "该手机号未注册");
			String code = String.format("%06d", new Random().nextInt(1000000));
			b.codes.put(phone, code);
			System.out.println("[短信] " + phone + " 验证码: " + code);
			return ok(null);
		});
		// 找回密码: userName, valideCode, pwd
		b.on("/remote/user/resetpwd", r -> {
			JSONObject u = b.userByPhone(r.p("userName"));
			if (u == null)
				return fail("404", "用户不存在");
			if (r.p("valideCode").isEmpty() || !r.p("valideCode").equals(b.codes.get(r.p("userName"))))
				return fail("400", "验证码错误");
			if (r.p("pwd").isEmpty())
				return fail("400", "密码不能为空");
			u.put("password", r.p("pwd"));
			b.codes.remove(r.p("userName"));
			return ok(null);
		});
	}
}
