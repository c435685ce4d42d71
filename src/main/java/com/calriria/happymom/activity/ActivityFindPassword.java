/*
 * Password-reset screen that works in two steps. First it asks the server to send a verification
 * code by SMS to the typed phone number. Then it submits that number, the code and the new
 * password. One progress dialog is shared by both requests, and each request sets its own message
 * before showing it. When the code is sent, the code button is disabled and a countdown starts. A
 * Timer on a background thread posts one message per second to a main-thread Handler. The Handler
 * lowers the shared counter, shows it on the button, and restores the button once the counter
 * reaches zero.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityFindPassword extends Activity implements View.OnClickListener {

	private TextView textTitle;
	private Button butBack;
	private Button butGetCode;
	private Button butCommit;

	private EditText et_phoneNum;
	private EditText et_code;
	private EditText et_new_password;
	private EditText et_again_password;

	/**
	 * Shared by getCode and commitUpdate; each sets its message before show and dismisses the
	 * dialog in both of its callbacks.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		initView();
	}

	private void initView() {
		pDialog = new ProgressDialog(this);

		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("找回密码");

		butBack = (Button) findViewById(R.id.back);
		butGetCode = (Button) findViewById(R.id.find_send_realcore);
		butCommit = (Button) findViewById(R.id.find_commit);

		butBack.setOnClickListener(this);
		butGetCode.setOnClickListener(this);
		butCommit.setOnClickListener(this);

		et_phoneNum = (EditText) findViewById(R.id.find_phonenum);
		et_code = (EditText) findViewById(R.id.find_realcore);
		et_new_password = (EditText) findViewById(R.id.find_new_password);
		et_again_password = (EditText) findViewById(R.id.find_again_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.find_send_realcore:
			String phoneNum = et_phoneNum.getText().toString().trim();
			// The number is trimmed, so an entry of only spaces is rejected with the empty-number
			// toast.
			if (phoneNum != null && !TextUtils.isEmpty(phoneNum)) {
				getCode(phoneNum);
			} else {
				Toast.makeText(ActivityFindPassword.this, "电话号码不能为空!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.find_commit:
			// The phone number field is also sent as the userName for the reset.
			String userName = et_phoneNum.getText().toString().trim();
			String valideCode = et_code.getText().toString().trim();
			String pwd = et_new_password.getText().toString().trim();
			String pwd_again = et_again_password.getText().toString().trim();
			// The only client-side check is that the two trimmed passwords match, so two empty
			// fields are equal and still go to commitUpdate.
			if (pwd.equals(pwd_again)) {
				commitUpdate(userName, valideCode, pwd);
			} else {
				Toast.makeText(ActivityFindPassword.this, "两次的密码不一致!",
						Toast.LENGTH_LONG).show();
			}
		default:
			break;
		}
	}

	private void commitUpdate(String userName, String valideCode, String pwd) {
		pDialog.setMessage("密码修改中...");
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("valideCode", valideCode);
		params.put("pwd", pwd);
		client.post(MyApplication.updatePassword, params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onSuccess(String content) {
						pDialog.dismiss();
						try {
							JSONObject jsonObj = JSON.parseObject(content);
							// A non-200 status shows the server's own msg text; a reply with no
							// status at all shows nothing beyond the dismissed dialog.
							if (jsonObj.get("status") != null) {
								if (jsonObj.get("status").toString()
										.equals("200")) {
									Toast.makeText(ActivityFindPassword.this,
											"修改成功!", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(ActivityFindPassword.this,
											jsonObj.get("msg").toString(),
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(ActivityFindPassword.this, "修改失败!",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						pDialog.dismiss();
						Toast.makeText(ActivityFindPassword.this, "修改失败!",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Seconds left on the code button; it is lowered by the handler and reset to 120 when the
	 * countdown ends.
	 */
	private int time = 120;

	// Counts down the seconds on the code button, restoring it when done
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what == 0 is ever sent, by the TimerTask in startTime.
			if (msg.what == 0) {
				// Trace: the button shows 120 first, then 119 after one second, and so on down to
				// 0. The tick after that takes the else branch, so the button is re-enabled about
				// 121 seconds after the code was sent.
				if (time > 0) {
					butGetCode.setText(String.valueOf(--time));
				} else {
					// Cancelling stops further ticks, and resetting time means the next successful
					// getCode counts down from 120 again.
					stopTime();
					time = 120;
					butGetCode.setText("获取验证码");
					butGetCode.setEnabled(true);
				}
			}
		};
	};

	private void getCode(String phoneNum) {
		pDialog.setMessage("验证码获取中...");
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userName", phoneNum);
		client.post(MyApplication.sendCodeUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onSuccess(String content) {
						pDialog.dismiss();
						try {
							JSONObject jsonObj = JSON.parseObject(content);
							if (jsonObj.get("status") != null) {
								if (jsonObj.get("status").toString()
										.equals("200")) {
									Toast.makeText(ActivityFindPassword.this,
											"发送成功，请注意查收短信!", Toast.LENGTH_LONG)
											.show();
									// Shows the starting value at once, because the first timer
									// tick only arrives one second later.
									butGetCode.setText(String.valueOf(time));
									butGetCode.setEnabled(false);
									startTime();
								} else {
									Toast.makeText(ActivityFindPassword.this,
											jsonObj.get("msg").toString(),
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(ActivityFindPassword.this, "获取失败!",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						pDialog.dismiss();
						Toast.makeText(ActivityFindPassword.this, "获取失败!",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Replaced by a new Timer on every startTime call; stopTime cancels whichever one was assigned
	 * last.
	 */
	private Timer timer;

	private void startTime() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		// The first run comes after one second, then one run every second. The task only posts a
		// message, because the button may only be changed on the main thread, where the handler
		// runs.
		timer.schedule(task, 1000, 1000);
	}

	private void stopTime() {
		// Reached only from the handler, after startTime has already assigned timer.
		timer.cancel();
	}

}
