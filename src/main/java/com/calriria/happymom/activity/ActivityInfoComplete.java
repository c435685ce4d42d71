/*
 * Collects the user's name, nation and birthday and sends them to the user-update endpoint with
 * the session token and user id. The birthday can only be set through a date picker, whose
 * listener writes it into a TextView. The commit button checks that all three fields are non-empty
 * before completeEdit posts them.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.application.MyApplication;

public class ActivityInfoComplete extends Activity implements View.OnClickListener {
	// 控件
	private TextView text_birthday;
	private EditText edit_name, edit_mz;
	private Button butBack, butComplete;
	private ProgressDialog pDialog;
	// 日期
	private DatePickerDialog dialog;
	private DatePickerDialog.OnDateSetListener dateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_complete);

		initView();
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("信息更新中...");
		butBack = (Button) findViewById(R.id.back);
		butComplete = (Button) findViewById(R.id.info_complete_commit);
		butBack.setOnClickListener(this);
		butComplete.setOnClickListener(this);

		text_birthday = (TextView) findViewById(R.id.info_complete_birthday);
		text_birthday.setOnClickListener(this);
		edit_name = (EditText) findViewById(R.id.info_complete_name);
		edit_mz = (EditText) findViewById(R.id.info_complete_mz);

		dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int day) {
				// DatePicker months are zero-based, so one is added. For example, year 1980, month
				// 2 and day 23 give "1980-3-23"; no zero padding is added, so the 5th of March
				// gives "1980-3-5".
				int month_1 = month + 1;
				text_birthday.setText(year + "-" + month_1 + "-" + day);
				System.out.println("1");
			}
		};
		// Opens on month index 2 (March) 1980, 23rd, until the user picks another date.
		dialog = new DatePickerDialog(this, dateListener, 1980, 2, 23);
		dialog.setTitle("请选择您的生日：");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.info_complete_commit:
			String name = edit_name.getText().toString().trim();
			String mz = edit_mz.getText().toString().trim();
			// The birthday text is only filled in by the date listener, so this is empty until a
			// date has been picked.
			String birthday = text_birthday.getText().toString().trim();
			// The trimmed strings are never null, so in practice the form is rejected when any of
			// the three is empty.
			if (name == null
					|| name.equals("")
					|| (mz == null || mz.equals("") || (birthday == null || birthday
							.equals("")))) {
				Toast.makeText(this, "请输入完整信息!", Toast.LENGTH_LONG).show();
			} else {
				completeEdit(name, birthday, mz);
			}
			break;
		case R.id.info_complete_birthday:
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the three values as fullName, birthday and nation; the dialog covers the request, and
	 * both callbacks dismiss it.
	 */
	private void completeEdit(String name, String birthday, String mz) {
		pDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("id", MyApplication.id);
		params.put("fullName", name);
		params.put("birthday", birthday);
		params.put("nation", mz);
		System.out.println(name + "/" + birthday + "/" + mz);
		client.post(MyApplication.updateUserInfoUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable error, String content) {
						pDialog.dismiss();
						Toast.makeText(ActivityInfoComplete.this, "请检查网络后重试!",
								Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String content) {
						// The response is only printed; the activity stays open and the screen
						// does not change.
						pDialog.dismiss();
						System.out.println(content);
					}

				});
	}
}
