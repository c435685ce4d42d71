/*
 * Sends free-text feedback from the user to the server together with the session token from
 * MyApplication. A progress dialog covers the screen while the request is in flight, and both the
 * success and failure callbacks dismiss it. A reply counts as accepted only when its status field
 * reads 200; any other reply, or a failed request, gives the same retry message.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

public class ActivityFeedback extends Activity implements View.OnClickListener {

	private TextView text_title;
	private Button butBack;
	private Button butCommit;
	private EditText et_msg;

	/**
	 * Created once in initView and reused for every submission; CommitMsg shows it and each
	 * response callback hides it.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.title);
		text_title.setText("意见反馈");
		butBack = (Button) findViewById(R.id.back);
		butCommit = (Button) findViewById(R.id.feedback_commit);

		butBack.setOnClickListener(this);
		butCommit.setOnClickListener(this);

		et_msg = (EditText) findViewById(R.id.feedback_et);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("意见提交中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.feedback_commit:
			String feedback_msg = et_msg.getText().toString().trim();
			// The text was trimmed first, so input made only of whitespace is treated as empty and
			// never reaches the server.
			if (!TextUtils.isEmpty(feedback_msg)) {
				CommitMsg(feedback_msg);
			} else {
				Toast.makeText(ActivityFeedback.this, "请输入内容!", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

	private void CommitMsg(String msg_content) {
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("content", msg_content);
		client.post(MyApplication.feedbackUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						pDialog.dismiss();
						Toast.makeText(ActivityFeedback.this, "提交失败，请稍后重试!",
								Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						pDialog.dismiss();
						JSONObject jsonObj = JSONObject.parseObject(content);
						// Comparing through toString lets both a numeric 200 and the string "200"
						// count as success; a missing status falls to the failure toast.
						if (jsonObj.get("status") != null
								&& jsonObj.get("status").toString().equals("200")) {
							Toast.makeText(ActivityFeedback.this,
									"意见已提交,谢谢!", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ActivityFeedback.this,
									"提交失败，请稍后重试!", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}
}
