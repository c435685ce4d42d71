/*
 * Lets the user write a diary note for today, mark it as shared or private, and post it to the
 * server. The date label is filled once when the screen opens, and the same text is read back as
 * the note's date on commit. The request also carries the token and gestational age held in
 * MyApplication. Only a reply whose status is "200" closes the screen, and before closing it sends
 * an ordered broadcast so another part of the app can reload its notes.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calriria.happymom.R;
import com.calriria.happymom.appbean.NoteCommitAppbean;
import com.calriria.happymom.application.MyApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class ActivityEditNote extends Activity implements View.OnClickListener {

	private Button butBack;
	private Button butCommit;
	/**
	 * Shows the date stamped in initView; this label's text, not the time of commit, is what gets
	 * posted as pubDate.
	 */
	private TextView text_date;
	private EditText edit_content;
	
	private CheckBox check;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_note);
		initView();
	}
	
	private void initView(){
		butBack = (Button) findViewById(R.id.back);
		butCommit = (Button) findViewById(R.id.note_complete_commit);
		
		butBack.setOnClickListener(this);
		butCommit.setOnClickListener(this);
		
		text_date = (TextView) findViewById(R.id.note_edit_date);
		edit_content = (EditText) findViewById(R.id.note_edit_content);
		check = (CheckBox) findViewById(R.id.note_edit_checkbox);
		
		// Set only once here, so a note opened before midnight and committed after it still
		// carries the earlier day.
		text_date.setText(getTime(System.currentTimeMillis()));
	}
	
	private String getTime(long time) {
		// Formats as zero-padded year-month-day joined by dashes, using the device's default time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time);
		return format.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.note_complete_commit:
			String date = text_date.getText().toString().trim();
			String content = edit_content.getText().toString().trim();
			// Both strings were trimmed above, so content made only of spaces counts as empty and
			// shows the prompt toast instead.
			if(date!=null && content!=null && !date.equals("") && !content.equals("")){
				// "1" shares the note, "0" keeps it private
				if(check.isChecked()){
					commitNote(date, content, "1");
				}else{
					commitNote(date, content, "0");
				}
			}else{
				Toast.makeText(ActivityEditNote.this, "请输入内容！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	private void commitNote(String date,String note_content,String isShare){
		// The post runs asynchronously; the handler's callbacks show toasts and may finish this
		// activity once the reply arrives.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MyApplication.token);
		params.put("pubDate", date);
		params.put("gestationalAge", MyApplication.gestationalAge);
		params.put("pubContent", note_content);
		params.put("share", isShare);
		params.put("id", "");
		client.post(MyApplication.noteCompleteUrl, params, new AsyncHttpResponseHandler() {
			
			@Override
			@Deprecated
			public void onSuccess(String content) {
				// The body is mapped onto NoteCommitAppbean, and success is a string comparison of
				// its status field against "200".
				NoteCommitAppbean appbean = JSON.parseObject(content, NoteCommitAppbean.class);
				if(appbean.status.equals("200")){
					Toast.makeText(ActivityEditNote.this, "日记已保存!", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// This custom action lets any receiver registered for it know the note list
					// changed; the null permission puts no restriction on who receives it.
					intent.setAction("com.calriria.happymom.refresh_note");
					sendOrderedBroadcast(intent, null);
					finish();
				}else{
					Toast.makeText(ActivityEditNote.this, "日记保存失败!", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				// Called when the request itself fails, so the message asks the user to check the
				// network rather than blaming the server.
				Toast.makeText(ActivityEditNote.this, "保存失败，请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
		});
	}
}
