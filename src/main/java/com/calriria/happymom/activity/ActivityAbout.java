/*
 * Shows the about screen, where the title button closes the activity and tapping the web address
 * text opens that address in a browser. Both views send their clicks to the single onClick, which
 * picks the action by view id.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calriria.happymom.R;

/**
 * 关于我们
 */
public class ActivityAbout extends Activity implements View.OnClickListener {
	private Button butBack;
	private TextView text_www;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		butBack = (Button) findViewById(R.id.about_title);
		text_www = (TextView) findViewById(R.id.about_www);
		butBack.setOnClickListener(this);
		text_www.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_title:
			finish();
			break;
		case R.id.about_www:
			// 用浏览器打开网站
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://" + text_www.getText()));
			startActivity(intent);
			break;
		}
	}
}
