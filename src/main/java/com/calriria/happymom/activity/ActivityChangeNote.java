/*
 * Edits an existing note handed over through intent extras and posts the changed text and share
 * flag to the server. onCreate reads the date, content, isShare and id extras, then initView fills
 * the editor and checkbox from them. Pressing commit sends the trimmed text through commitNote. A
 * reply status of "200" returns the new text and flag to the caller with result code 1 and closes
 * the screen.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.appbean.NoteCommitAppbean;
import com.calriria.happymom.application.MyApplication;

public class ActivityChangeNote extends Activity implements View.OnClickListener {
	private Button butBack;
	private Button butCommit;
	private EditText edit;
	private CheckBox check;
	private Intent intent;
	private String date;
	private String content;
	private String content_new;
	private String isShare;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_note);

		// All four extras are read before initView, which relies on content and isShare already
		// being set.
		intent = getIntent();
		date = intent.getStringExtra("date");
		content = intent.getStringExtra("content");
		isShare = intent.getStringExtra("isShare");
		id = intent.getStringExtra("id");

		initView();

	}

	private void initView() {
		butBack = (Button) findViewById(R.id.back);
		butCommit = (Button) findViewById(R.id.note_complete_commit);

		butBack.setOnClickListener(this);
		butCommit.setOnClickListener(this);

		edit = (EditText) findViewById(R.id.note_edit_content);
		edit.setText(content);
		check = (CheckBox) findViewById(R.id.note_edit_checkbox);

		// Only the exact string "true" checks the box; any other value leaves it unchecked.
		if (isShare.equals("true")) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.note_complete_commit:
			// Blank or whitespace-only text sends nothing, so the screen stays open with no
			// message.
			content_new = edit.getText().toString().trim();
			if (content_new == null || content_new.equals("")) {
			} else {
				// 网络保存内容
				if (check.isChecked()) {
					// The field is overwritten here so the success handler later returns the same
					// flag that was sent.
					isShare = "true";
				} else {
					isShare = "false";
				}

				commitNote(date, content_new, isShare, id);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * 修改日志到网络
	 */
	private void commitNote(String date, String content, String share, String id) {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Token and gestational age come from static fields of MyApplication and are read when the
		// request is built.
		params.put("token", MyApplication.token);
		params.put("pubDate", date);
		params.put("gestationalAge", MyApplication.gestationalAge);
		params.put("pubContent", content);
		params.put("share", share);
		params.put("id", id);
		client.post(MyApplication.noteCompleteUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable error, String errorContent) {
						Toast.makeText(ActivityChangeNote.this, "保存失败，请检查网络后重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(String contentJson) {

						NoteCommitAppbean appbean = JSON.parseObject(contentJson,
								NoteCommitAppbean.class);
						// The returned extras are the fields set in onClick, so the caller
						// receives exactly what was posted.
						if (appbean.status.equals("200")) {

							Intent intent = new Intent();
							intent.putExtra("content_new", content_new);
							intent.putExtra("isShare", isShare);
							setResult(1, intent);
							finish();

						} else {
							Toast.makeText(ActivityChangeNote.this, "日记修改失败!",
									Toast.LENGTH_LONG).show();
						}

					}
				});

	}

}
