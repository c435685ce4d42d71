/*
 * Displays one note from the intent extras date, content, status and id. The status row shows
 * unless status is "false". The edit button passes these values to ActivityChangeNote, sending
 * status as the "isShare" extra. When that returns result code 1, the new content and share flag
 * replace the local fields, the views update, and an ordered broadcast announces the change.
 * Because the fields are updated, a second edit starts from the already edited values.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.happymom.R;

public class ActivityNoteContent extends Activity implements View.OnClickListener{
	private Button butBack;
	private TextView textDate;
	private TextView textContent;
	private String date;
	private String content;
	private String status;
	private String id;
	private LinearLayout lin_status;
	private Button butEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_content);
		
		Intent intent = getIntent();
		date = intent.getStringExtra("date");
		content = intent.getStringExtra("content");
		status = intent.getStringExtra("status");
		id = intent.getStringExtra("id");
		
		initView();
	}
	
	private void initView() {
		butBack = (Button)findViewById(R.id.back);
		butEdit = (Button)findViewById(R.id.title_edit_note);
		butBack.setOnClickListener(this);
		butEdit.setOnClickListener(this);
		
		textDate = (TextView)findViewById(R.id.note_content_date);
		textContent = (TextView)findViewById(R.id.note_content_text);
		lin_status = (LinearLayout)findViewById(R.id.note_content_status);
		
		textDate.setText(date);
		textContent.setText(content);
		// status must not be null. Any value other than "false", including "true", shows the row.
		if (status.equals("false")) {
			lin_status.setVisibility(View.GONE);
		} else {
			lin_status.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.title_edit_note:
			Intent intent = new Intent();
			intent.putExtra("date", date);
			intent.putExtra("content", content);
			intent.putExtra("isShare", status);
			intent.putExtra("id", id);
			intent.setClass(ActivityNoteContent.this, ActivityChangeNote.class);
			// Request code 30 is not checked on return. Only the result code decides what happens.
			startActivityForResult(intent, 30);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On result 1, data must carry both "content_new" and "isShare", or the isShare check
		// throws. The date is never updated.
		if (resultCode == 1) {
			String content_new = data.getStringExtra("content_new");
			String isShare = data.getStringExtra("isShare");
			content = content_new;
			status = isShare;

			textContent.setText(content_new);
			if (isShare.equals("false")) {
				lin_status.setVisibility(View.GONE);
			} else {
				lin_status.setVisibility(View.VISIBLE);
			}
			
			Intent intent = new Intent();
			intent.setAction("com.calriria.happymom.refresh_note");
			// With a null permission, any receiver registered for this action gets the broadcast,
			// in priority order.
			sendOrderedBroadcast(intent, null);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
