/*
 * Shows the help page by loading the bundled help.html asset into a WebView. Any click sent to
 * onClick closes the activity.
 */
package com.calriria.happymom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.calriria.happymom.R;

/**
 * 好孕帮助
 */
public class ActivityHelp extends Activity implements View.OnClickListener {
	private Button butBack;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		butBack = (Button) findViewById(R.id.help_title);
		butBack.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.help_webview);
		webview.loadUrl("file:///android_asset/help.html");
	}

	@Override
	public void onClick(View v) {
		// No id check is needed, because the back button is the only view given this listener.
		finish();
	}
}
