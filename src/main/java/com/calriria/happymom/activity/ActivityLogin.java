/*
 * Collects a new account's mobile number, password (typed twice), full name and identity value,
 * checks them on the device, then posts them to MyApplication.loginUrl and shows the server's
 * message. onClick checks in a fixed order: every field filled, then both passwords equal, then
 * the agreement box ticked. Only after all three pass does it call login. login shows the progress
 * dialog before the request, and both callbacks dismiss it. A reply whose status is "200" closes
 * the screen; any other reply leaves the form open for another try.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.appbean.LoginAppbean;
import com.calriria.happymom.application.MyApplication;

/**
 * 新用户注册
 */
public class ActivityLogin extends Activity implements View.OnClickListener {

	private Button butBack;
	private Button butSubmit;
	private EditText et_username;
	private EditText et_password;
	private EditText et_password_again;
	private EditText et_realname;
	private EditText et_code;
	private CheckBox checkbox;

	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		// The dialog is created once and reused for every submit, so repeated attempts show and
		// dismiss the same instance.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("注册中...");

		butBack = (Button) findViewById(R.id.login_back);
		butSubmit = (Button) findViewById(R.id.login_submit);
		butBack.setOnClickListener(this);
		butSubmit.setOnClickListener(this);

		et_username = (EditText) findViewById(R.id.login_username);
		et_password = (EditText) findViewById(R.id.login_password);
		et_password_again = (EditText) findViewById(R.id.login_password_again);
		et_realname = (EditText) findViewById(R.id.login_realname);
		et_code = (EditText) findViewById(R.id.login_code);
		checkbox = (CheckBox) findViewById(R.id.login_checkbox);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_submit:
			// Every field is trimmed, so input made only of spaces counts as empty in the check
			// below.
			String mobile = et_username.getText().toString().trim();
			String pwd = et_password.getText().toString().trim();
			String pwd_again = et_password_again.getText().toString().trim();
			String fullName = et_realname.getText().toString().trim();
			String identity = et_code.getText().toString().trim();
			// The repeated password is left out of this emptiness test on purpose. An empty repeat
			// still fails the equality check next, because pwd is already known to be non-empty
			// there.
			if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)
					|| TextUtils.isEmpty(fullName) || TextUtils.isEmpty(identity)) {
				Toast.makeText(ActivityLogin.this, "请将信息填写完整!",
						Toast.LENGTH_LONG).show();
			} else if (!pwd.equals(pwd_again)) {
				Toast.makeText(ActivityLogin.this, "两次的密码不一致!",
						Toast.LENGTH_LONG).show();
			} else if (!checkbox.isChecked()) {
				Toast.makeText(ActivityLogin.this, "请先阅读并同意使用协议!",
						Toast.LENGTH_LONG).show();
			} else {
				login(mobile, pwd, fullName, identity);
			}
			break;
		default:
			break;
		}
	}

	// 向服务器发送注册请求
	private void login(String mobile, String pwd, String fullName, String identity) {
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("password", pwd);
		params.put("fullName", fullName);
		params.put("identity", identity);
		client.post(MyApplication.loginUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onSuccess(String content) {
						pDialog.dismiss();
						try {
							// The reply body is mapped onto LoginAppbean, and its msg is shown
							// whatever the status, so the server's own text is the feedback for
							// both acceptance and rejection.
							LoginAppbean appbean = JSON.parseObject(content, LoginAppbean.class);
							Toast.makeText(ActivityLogin.this, appbean.msg,
									Toast.LENGTH_LONG).show();
							// Putting the literal first keeps the test false, rather than
							// throwing, when the reply has no status.
							if ("200".equals(appbean.status)) {
								// 注册成功,回到登录界面
								finish();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					@Deprecated
					public void onFailure(Throwable error, String content) {
						// A failed request ends here. Dismissing the dialog first makes the form
						// usable again, and the fields keep their input so the user can resubmit.
						pDialog.dismiss();
						Toast.makeText(ActivityLogin.this, "请检查网络后再重试!",
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
